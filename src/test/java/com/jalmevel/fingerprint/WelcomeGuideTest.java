/*
 * Runs the welcome and guide screens under Robolectric and follows which activity each one starts
 * next. Delayed forwarding and page scrolls are posted to the main looper, so idle advances its
 * clock before each check.
 */
package com.jalmevel.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jalmevel.fingerprint.data.SettingsValus;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The welcome screen and the guide. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideTest {

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Takes the next recorded start, so each call consumes one entry.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void welcomeShowsTheBarFirstThenForwardsUnlessHelpIsOn() {
		WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// On the first start the bar is shown, and welcome_stu opens the guide.
		assertEquals(View.VISIBLE, first.findViewById(R.id.welcome_bar).getVisibility());
		first.findViewById(R.id.welcome_stu).performClick();
		assertEquals(GuideActivity.class.getName(), next(first));

		// On a later start the bar is hidden, and the screen forwards to main within a second on
		// its own.
		WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.GONE, later.findViewById(R.id.welcome_bar).getVisibility());
		idle(1000);
		assertTrue(later.isFinishing());
		assertEquals(MainActivity.class.getName(), next(later));

		// With help on, the screen stays and waits for welcome_use instead of forwarding.
		SettingsValus.setValusBoolean(later, MainActivity.HELP_KEY, true);
		WelcomeActivity help = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle(1000);
		assertFalse(help.isFinishing());
		assertEquals(View.VISIBLE, help.findViewById(R.id.welcome_bar).getVisibility());
		help.findViewById(R.id.welcome_use).performClick();
		assertEquals(MainActivity.class.getName(), next(help));
	}

	private static void swipe(View view, float fromX, float toX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		// Events 10 ms apart across 250 px give a velocity far above the 600 px/s snap speed, so
		// the page turns by fling. The 2 s idle lets the snap run and report its page.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 100, 0));
		idle(2000);
	}

	@Test
	public void guidePagesByNextAndSwipeAndLeadsToMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ProgressBar progress = (ProgressBar) guide.findViewById(R.id.guide_progress);
		Button next = (Button) guide.findViewById(R.id.guide_next);
		View pages = guide.findViewById(R.id.guide_item);
		// Progress counts pages from 1, with a maximum of 3.
		assertEquals(3, progress.getMax());
		assertEquals(1, progress.getProgress());

		next.performClick();
		idle(2000);
		assertEquals(2, progress.getProgress());
		assertEquals(guide.getString(R.string.guide_next), next.getText().toString());

		swipe(pages, 300, 50);
		assertEquals(3, progress.getProgress());
		// The third page sits at twice the width, and the next button becomes the use button.
		assertEquals(pages.getWidth() * 2, pages.getScrollX());
		assertEquals(guide.getString(R.string.guide_use), next.getText().toString());

		swipe(pages, 50, 300);
		assertEquals(2, progress.getProgress());
		assertEquals(guide.getString(R.string.guide_next), next.getText().toString());

		next.performClick();
		idle(2000);
		// From page 2, next only pages on to 3; pressing it again on page 3 finishes the guide and
		// opens main.
		assertNull(shadowOf(guide).getNextStartedActivity());
		next.performClick();
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(), next(guide));
	}
}
