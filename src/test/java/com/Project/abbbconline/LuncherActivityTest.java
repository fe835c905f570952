/*
 * Checks the launcher's three ways out. With nothing saved, it opens the login screen. With a
 * saved correct login, it logs in by itself and opens HomeActivity with the session extras. With a
 * refused login, it shows an error dialog whose OK button leads back to login.
 */
package com.Project.abbbconline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Launch. */
public class LuncherActivityTest extends AppTestBase {

	/**
	 * Writes the same Installation preferences that the login test expects to be saved. commit
	 * writes them synchronously, so they are in place before the launcher starts.
	 */
	static void saveLogin(String email, String password, String key) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Installation", Context.MODE_PRIVATE).edit()
				.putString("email", email).putString("password", password).putString("key", key).commit();
	}

	@Test
	public void withoutSavedLoginOpensLogin() {
		follow(start(LuncherActivity.class, new Intent()), LoginActivity.class);
	}

	@Test
	public void savedLoginLogsInByItself() {
		String[] user = newUser();
		saveLogin(user[0], user[1], user[2]);
		LuncherActivity launcher = start(LuncherActivity.class, new Intent());
		waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		HomeActivity home = follow(launcher, HomeActivity.class);
		Intent extras = home.getIntent();
		assertEquals(user[2], extras.getStringExtra("key"));
		assertEquals(user[3], extras.getStringExtra("username"));
		assertEquals(String.valueOf(users.get()), extras.getStringExtra("userid"));
		// The session id must be 36 characters long, which is the length of a hyphenated UUID
		// string.
		assertEquals(36, extras.getStringExtra("usersessionid").length());
	}

	@Test
	public void refusedSavedLoginAsksToLogInAgain() {
		String[] user = newUser();
		saveLogin(user[0], "wrong", user[2]);
		LuncherActivity launcher = start(LuncherActivity.class, new Intent());
		waitForDialog("Error occured during login.Please login again.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		follow(launcher, LoginActivity.class);
	}
}
