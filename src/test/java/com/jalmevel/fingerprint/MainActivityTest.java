/*
 * Exercises MainActivity through touches and clicks, then reads the results back from
 * SettingsValus and from Robolectric's records of started activities, services and dialogs.
 * Confirmations go through CustomDialogActivity. answerDialog takes main's pending request, runs
 * the dialog activity itself, presses a button and feeds the dialog's result code back to main.
 */
package com.jalmevel.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalmevel.fingerprint.data.SettingsValus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: switches, scan count, lock service, ads, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void tap(View view) {
		// A down and an up at 5,5 with no move between them, so slide switches take it as a tap,
		// not a slide.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Opens the dialog that main asked for, presses one of its buttons and hands back its result. */
	private static void answerDialog(MainActivity main, int contentId, int buttonId) {
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CustomDialogActivity.class.getName(), request.getComponent().getClassName());
		assertEquals(main.getString(contentId), request.getStringExtra("content"));
		Activity dialog = Robolectric.buildActivity(CustomDialogActivity.class, request).setup().get();
		dialog.findViewById(buttonId).performClick();
		assertTrue(dialog.isFinishing());
		// OK sets result 1 and cancel sets none, so main gets either 1 or the unset code and
		// decides from that.
		shadowOf(main).receiveResult(request, shadowOf(dialog).getResultCode(), null);
	}

	@Test
	public void eachSwitchIsSavedByTouchAndShownSoOnTheNextStart() {
		int[] ids = { R.id.fingerprint_unlock_on, R.id.unlock_sound, R.id.unlock_shock, R.id.show_status_bar,
				R.id.show_signal, R.id.show_battery, R.id.boot, R.id.unlock_prompt, R.id.help };
		String[] keys = { MainActivity.UNLOCKON_KEY, MainActivity.UNLOCK_SOUND_KEY, MainActivity.UNLOCK_SHOCK_KEY,
				MainActivity.SHOW_STATUSBAR_KEY, MainActivity.SHOW_SIGNAL_KEY, MainActivity.SHOW_BATTERY_KEY,
				MainActivity.BOOT_KEY, MainActivity.UNLOCK_PROMPT_KEY, MainActivity.HELP_KEY };
		MainActivity main = start();
		for (int i = 0; i < ids.length; i++) {
			// The first eight switches show on by default and the last, help, shows off, so each
			// tap must save the opposite value.
			boolean shownDefault = i < 8;
			tap(main.findViewById(ids[i]));
			assertEquals(keys[i], !shownDefault, SettingsValus.getValusBoolean(app, keys[i], shownDefault));
		}
		// A tap flips what is shown, so flipping back proves the next start showed the saved state.
		main = start();
		for (int i = 0; i < ids.length; i++) {
			tap(main.findViewById(ids[i]));
			// Reading with a default of false proves the value is really stored: the first eight
			// are back to true and help to false.
			assertEquals(keys[i], i < 8, SettingsValus.getValusBoolean(app, keys[i], false));
		}
	}

	@Test
	public void scanCountPickedInTheDialogIsSavedAsItsPosition() {
		MainActivity main = start();
		main.findViewById(R.id.scan_count).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.formcustomspinner_list);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("1", list.getAdapter().getItem(0));
		assertEquals("9", list.getAdapter().getItem(8));
		shadowOf(list).performItemClick(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Row 5, labelled "6", is stored as 5, the position rather than the label; the read
		// default of 2 rules out a default answer.
		assertEquals(5, SettingsValus.getValusInt(app, MainActivity.SCAN_COUNT_KEY, 2));
	}

	@Test
	public void unlockSwitchRunsAndStopsTheLockService() {
		MainActivity main = start();
		// Main starts the lock service on creation while the unlock switch is at its default of
		// on.
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		tap(main.findViewById(R.id.fingerprint_unlock_on));
		assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		start();
		// With the switch saved off, the next start does not start the service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void adsShowUntilSixtyPointsClearThem() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		MainActivity main = start();
		// While ads are on, each of the two ad containers holds one view.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.AdLinearLayout)).getChildCount());
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.miniAdLinearLayout)).getChildCount());
		// The stand-in answers 0 points: the ads stay.
		assertFalse(SettingsValus.getValusBoolean(app, MainActivity.CLEAR_AD, false));

		main.findViewById(R.id.main_clear_ad).performClick();
		answerDialog(main, R.string.clear_ad_confirm, R.id.dialog_ok);
		// Confirming the clear-ad dialog opens the WebView screen.
		assertEquals(WebView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Reporting 60 points sets CLEAR_AD and makes main ask for the success dialog.
		main.getUpdatePoints("points", 60);
		assertTrue(SettingsValus.getValusBoolean(app, MainActivity.CLEAR_AD, false));
		answerDialog(main, R.string.clear_ad_succeed, R.id.dialog_ok);

		main = start();
		// On the next start, the clear button is hidden and the main ad container is empty.
		assertEquals(View.GONE, main.findViewById(R.id.main_clear_ad).getVisibility());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.AdLinearLayout)).getChildCount());
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity main = start();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Cancel leaves main running; only OK on the exit prompt finishes it.
		answerDialog(main, R.string.dialog_exit_confirm, R.id.dialog_cancel);
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answerDialog(main, R.string.dialog_exit_confirm, R.id.dialog_ok);
		assertTrue(main.isFinishing());
	}
}
