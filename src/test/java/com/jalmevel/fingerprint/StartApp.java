/*
 * Launches the activity that the package manager names as the launcher entry, using the launch
 * intent. It then prints the text of every shown TextView under that activity's window, so a run
 * reveals what the first screen says. It asserts nothing and fails only if something throws.
 */
package com.jalmevel.fingerprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher would: `mvn -B test -Dtest=StartApp`. Surefire's default
 * run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Without a launcher entry this is null, and the component lookup below throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		StringBuilder shown = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), shown);
		System.out.println("Showing " + activity.getClass().getSimpleName() + ":" + shown);
	}

	private static void collectText(View view, StringBuilder shown) {
		// isShown also checks the ancestors, so text inside a hidden group is skipped, yet the
		// walk still descends into that group.
		if (view.isShown() && view instanceof TextView) {
			shown.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectText(((android.view.ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
