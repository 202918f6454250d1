/*
 * Drives LauncherActivity under Robolectric and checks the fingerprint unlock, the hint toast and
 * the settings that tune them, plus the clock, arrow, status bar icons and back key. The scanner
 * keeps drawing while the test thread sleeps and counts time by the wall clock. Fingerprint tests
 * therefore hand it a proxy surface, hold the finger with real sleeps, and then idle the main
 * looper so the posted UI work runs. tearDown destroys any surface that was given, so drawing
 * stops before the next test.
 */
package com.jalmevel.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmevel.fingerprint.data.SettingsValus;
import com.jalmevel.fingerprint.view.ScanningView;
import com.jalmevel.fingerprint.view.ShowTimeView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The lock screen and the fingerprint unlock. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private ActivityController<LauncherActivity> controller;
	private LauncherActivity activity;
	private ScanningView scanning;
	private SurfaceHolder surface;
	/**
	 * Counts unlockCanvasAndPost calls on the proxy surface; it is atomic because frames are
	 * posted while the test thread sleeps.
	 */
	private final AtomicInteger posts = new AtomicInteger();

	private void start() {
		controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		activity = controller.get();
		scanning = (ScanningView) activity.findViewById(ScanningView.VIEW_ID);
		// Runs one second of main-looper work, so delayed work posted during setup has run before
		// any check.
		idle(1000);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@After
	public void tearDown() {
		// Only tests that called giveSurface have a surface to destroy.
		if (surface != null) {
			scanning.surfaceDestroyed(surface);
		}
	}

	/** Plays the device: hands the scanner a surface that counts the frames posted to it. */
	private void giveSurface() throws InterruptedException {
		// The 420 x 335 size matches what surfaceChanged reports below; lockCanvas always hands
		// back this one canvas, and every other proxied method returns null.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(420, 335, Bitmap.Config.ARGB_8888));
		surface = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if ("unlockCanvasAndPost".equals(method.getName())) {
						posts.incrementAndGet();
					}
					return "lockCanvas".equals(method.getName()) ? canvas : null;
				});
		scanning.surfaceChanged(surface, 0, 420, 335);
		scanning.surfaceCreated(surface);
		// Gives drawing time to start before a finger goes down.
		Thread.sleep(300);
	}

	/**
	 * Holds a finger on the icon for the given real time (the scanner counts sweeps by the wall
	 * clock), then lifts it.
	 */
	private void holdFingerprint(long millis) throws InterruptedException {
		giveSurface();
		View fingerprint = activity.findViewById(R.id.fingerprint);
		fingerprint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(millis);
		fingerprint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Runs whatever the lift posted to the main looper, whether that is the unlock or the hint
		// toast.
		idle(1000);
	}

	@Test
	public void liftingAtTheThirdSweepUnlocks() throws Exception {
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fingerprint).getVisibility());
		// Sweeps last 700 ms: the default count of 3 is reached at 1400 ms.
		holdFingerprint(1750);
		assertEquals(View.GONE, activity.findViewById(R.id.fingerprint).getVisibility());
		assertTrue(activity.isFinishing());
		// A successful scan shows no hint toast, unlike an early lift.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liftingEarlyFailsWithTheHint() throws Exception {
		start();
		holdFingerprint(350);
		assertFalse(activity.isFinishing());
		// 350 ms is half a sweep and falls short of the default count; the toast string takes the
		// required count, 3, as its argument.
		assertEquals(activity.getString(R.string.help_1, 3), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSweepCountFollowsTheSetting() throws Exception {
		// With the stored value 0, the same 350 ms hold that fails by default unlocks.
		SettingsValus.setValusInt(RuntimeEnvironment.getApplication(), MainActivity.SCAN_COUNT_KEY, 0);
		start();
		holdFingerprint(350);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noHintWhenTheHintIsOff() throws Exception {
		// With the hint off, a failed scan stays silent but still does not unlock.
		SettingsValus.setValusBoolean(RuntimeEnvironment.getApplication(), MainActivity.UNLOCK_PROMPT_KEY, false);
		start();
		holdFingerprint(350);
		assertFalse(activity.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theScannerStopsDrawingBeforeItsSurfaceGoes() throws Exception {
		start();
		giveSurface();
		// After each destroy, no frame may be posted in the next 30 ms; running three rounds
		// checks that drawing restarts and halts again every time.
		for (int i = 0; i < 3; i++) {
			scanning.surfaceDestroyed(surface);
			int posted = posts.get();
			Thread.sleep(30);
			assertEquals(posted, posts.get());
			scanning.surfaceCreated(surface);
			Thread.sleep(100);
		}
	}

	@Test
	public void theClockStopsWithTheScreen() throws Exception {
		start();
		// The date text is the sixth child of the clock, and the clock is the first child of the
		// arrow image's parent.
		TextView date = (TextView) ((ShowTimeView) ((ViewGroup) activity.findViewById(R.id.image_view).getParent()).getChildAt(0)).getChildAt(5);
		controller.pause().stop().destroy();
		idle(0);
		// Once the activity is destroyed, the clock must not write again: the blanked text must
		// still be blank after more than a second.
		date.setText("");
		Thread.sleep(1200);
		idle(0);
		assertEquals("", date.getText().toString());
	}

	@Test
	public void showsClockArrowAndStatusBarAndSwallowsBack() throws Exception {
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.status_tar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_signal).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_battery).getVisibility());

		AnimationDrawable arrow = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.image_view)).getDrawable();
		assertEquals(2, arrow.getNumberOfFrames());
		assertTrue(arrow.isRunning());

		ShowTimeView clock = (ShowTimeView) ((ViewGroup) activity.findViewById(R.id.image_view).getParent()).getChildAt(0);
		Thread.sleep(200);
		idle(0);
		// A yyyy-MM-dd date, then two spaces, then further text.
		assertTrue(((TextView) clock.getChildAt(5)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d  .+"));
		for (int digit = 1; digit <= 4; digit++) {
			// Children 1 and 2 must come from hour_ digit drawables and children 3 and 4 from
			// minute_ ones.
			int id = shadowOf(((ImageView) clock.getChildAt(digit)).getDrawable()).getCreatedFromResId();
			assertTrue(activity.getResources().getResourceEntryName(id).matches(digit < 3 ? "hour_\\d" : "minute_\\d"));
		}

		// onKeyDown returns true for back, so the key is consumed and the lock screen stays open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void statusBarHonoursItsSwitches() {
		Context context = RuntimeEnvironment.getApplication();
		SettingsValus.setValusBoolean(context, MainActivity.SHOW_STATUSBAR_KEY, false);
		SettingsValus.setValusBoolean(context, MainActivity.SHOW_SIGNAL_KEY, false);
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.status_tar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.icon_signal).getVisibility());
		// The battery switch keeps its default, so only the two items switched off disappear.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_battery).getVisibility());
	}

	private int iconOf(int viewId) {
		return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void batteryIconFollowsTheLevel() {
		start();
		int[][] levelToIcon = { { 100, R.drawable.battery_8 }, { 50, R.drawable.battery_4 },
				{ 5, R.drawable.battery_0 } };
		for (int[] pair : levelToIcon) {
			activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", pair[0]).putExtra("scale", 100));
			// The broadcast is delivered through the main looper, so the looper is idled before
			// each check.
			idle(0);
			assertEquals(pair[1], iconOf(R.id.icon_battery));
		}
	}

	@Test
	public void signalIconFollowsTheStrength() {
		start();
		PhoneStateListener listener = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getListener();
		int[][] asuToIcon = { { -1, R.drawable.signal_0 }, { 3, R.drawable.signal_1 }, { 6, R.drawable.signal_2 },
				{ 12, R.drawable.signal_3 }, { 17, R.drawable.signal_4 }, { 31, R.drawable.signal_4 } };
		for (int[] pair : asuToIcon) {
			// The listener is called directly on the test thread, so no idle is needed before the
			// check.
			listener.onSignalStrengthChanged(pair[0]);
			assertEquals(pair[1], iconOf(R.id.icon_signal));
		}
	}
}
