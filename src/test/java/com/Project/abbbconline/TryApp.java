/*
 * Runs the app by hand from LuncherActivity instead of asserting anything. It follows each started
 * activity into a newly built one, types login details from system properties when the login
 * screen appears, and prints the final screen with its extras. next is the step that waits for the
 * following screen and builds it.
 */
package com.Project.abbbconline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not part of the suite: the README's way to start the app in its host at LuncherActivity, against
 * the server that -Dabbbconline.url names. A login screen gets -Demail, -Dpassword and -Dkey typed in.
 */
@RunWith(RobolectricTestRunner.class)
public class TryApp {

	@Test
	public void launch() throws Exception {
		Activity screen = Robolectric.buildActivity(LuncherActivity.class).setup().get();
		screen = next(screen);
		if (screen instanceof LoginActivity) {
			((EditText) screen.findViewById(R.id.email_txt)).setText(System.getProperty("email", ""));
			((EditText) screen.findViewById(R.id.password_txt)).setText(System.getProperty("password", ""));
			((EditText) screen.findViewById(R.id.key_txt)).setText(System.getProperty("key", ""));
			screen.findViewById(R.id.btnLogin).performClick();
			Activity login = screen;
			screen = next(screen);
			if (screen == login)
				System.out.println("Login says: " + ((TextView) login.findViewById(R.id.fail_msg)).getText());
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " " + screen.getIntent().getExtras());
	}

	/**
	 * Polls up to 500 times for a queued activity start, idling the main looper and sleeping 20 ms
	 * each round, which is about 10 s in all. If no start comes, it returns the same activity, and
	 * launch takes that as a failed login.
	 */
	static Activity next(Activity from) throws Exception {
		for (int i = 0; i < 500 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			return from;
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}
}
