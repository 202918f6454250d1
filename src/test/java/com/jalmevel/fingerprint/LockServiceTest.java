/*
 * Checks LockService and the boot receiver against Robolectric's shadows. Keyguard state is read
 * through the shadow of a freshly made keyguard lock. Started activities and services come from
 * the application's shadow, and each read takes the next recorded entry. Broadcasts go through the
 * main looper, so every send is followed by an idle.
 */
package com.jalmevel.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalmevel.fingerprint.data.SettingsValus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

/** The lock on screen off and the start at boot. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean keyguardEnabled() {
		KeyguardManager.KeyguardLock lock = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
				.newKeyguardLock("test");
		return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled();
	}

	@Test
	public void screenOffShowsTheLockScreenWhileTheServiceRuns() {
		ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
		// create() alone runs onCreate, which disables the keyguard.
		assertFalse(keyguardEnabled());
		screenOff();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), shown.getComponent().getClassName());
		assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		service.destroy();
		// destroy re-enables the keyguard and unregisters the receiver, so a later screen-off
		// starts nothing.
		assertTrue(keyguardEnabled());
		screenOff();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootStartsTheLockOnlyWithTheBootSwitchOn() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// With no settings saved, both switches read their default of true, so boot starts the
		// service.
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Turning off only the boot switch is enough to stop the start.
		SettingsValus.setValusBoolean(app, MainActivity.BOOT_KEY, false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
