/*
 * Drives log out, password change and the home screen's buttons against StubServer, using the
 * AppTestBase helpers. Each test makes a fresh user and a logged-in session Intent, starts a
 * screen with that Intent, acts on its views, then follows the screen it opened. Local login state
 * in the "Installation" preferences must end up blanked after logout and after a password change.
 * Server state is checked by posting directly or by logging in again. assertSession is reused by
 * the other test classes to confirm the four session extras are handed on.
 */
package com.Project.abbbconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.Project.abbbconline.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Log out, change password, and the home screen's entries. */
public class AccountTest extends AppTestBase {

	/**
	 * The app-private preferences file named "Installation", whose email, password and key entries
	 * these tests inspect.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Installation", Context.MODE_PRIVATE);
	}

	/**
	 * The default "x" makes an absent entry fail, so each entry must exist and hold an empty
	 * string.
	 */
	static void assertLoginBlanked() {
		assertEquals("", prefs().getString("email", "x"));
		assertEquals("", prefs().getString("password", "x"));
		assertEquals("", prefs().getString("key", "x"));
	}

	/**
	 * True only when the login endpoint answers with text starting with "{", a JSON object; any
	 * other reply counts as a refused login. user has the newUser layout: [0] email, [2] key.
	 */
	static boolean logsIn(String[] user, String password) throws Exception {
		return new Util().sendJsonToServer(new JSONObject().put("EmailAddress", user[0]).put("Password", password)
				.put("Key", user[2]), Util.urlLogin).startsWith("{");
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		String[] user = newUser();
		Intent session = session(user);
		// The login is stored first so that assertLoginBlanked proves logout clears it, rather
		// than finding it empty from the start.
		LuncherActivityTest.saveLogin(user[0], user[1], user[2]);
		HomeActivity home = start(HomeActivity.class, session);
		click(home, R.id.btn_logout);
		// waitForToast polls for up to 20 seconds, so the toast may come from work that finishes
		// after the click returns.
		waitForToast("Successfully logged out");
		follow(home, LoginActivity.class);
		assertLoginBlanked();
		// The session is ended on the server as well: a later body-shot request with the same
		// extras gets the Util.logoutTest reply.
		assertEquals(Util.logoutTest, post(session, Util.urlBodyshot, new JSONObject()));
	}

	@Test
	public void endedSessionLeadsToLogin() throws Exception {
		Intent session = session(newUser());
		// The session is ended on the server before the screen starts, so the app's own logout
		// request carries a session the server no longer knows.
		post(session, Util.urlLogout, new JSONObject());
		HomeActivity home = start(HomeActivity.class, session);
		click(home, R.id.btn_logout);
		// The dialog is found by its message, the same Util.logoutTest text the server sends back;
		// its title is checked on the next line.
		AlertDialog dialog = waitForDialog(Util.logoutTest);
		assertEquals("Authentication failed!!", String.valueOf(shadowOf(dialog).getTitle()));
		// Confirming the dialog is what must open LoginActivity; follow fails if no screen was
		// started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		follow(home, LoginActivity.class);
	}

	@Test
	public void endedSessionOnHistoryScreensLeadsToLogin() throws Exception {
		Intent session = session(newUser());
		post(session, Util.urlLogout, new JSONObject());
		android.support.v4.app.FragmentActivity[] screens = { start(BodyshotsActivity.class, session),
				start(FoodDiaryActivity.class, session) };
		// history[i] is the history button of screens[i]; both arrays must keep the same order.
		int[] history = { R.id.btn_past_photos, R.id.btn_foodHistory };
		for (int i = 0; i < screens.length; i++) {
			click(screens[i], history[i]);
			AlertDialog dialog = waitForDialog(Util.logoutTest);
			assertEquals("Authentication failed!!", String.valueOf(shadowOf(dialog).getTitle()));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			follow(screens[i], LoginActivity.class);
		}
	}

	@Test
	public void changePasswordTakesTheNewOne() throws Exception {
		String[] user = newUser();
		LuncherActivityTest.saveLogin(user[0], user[1], user[2]);
		ChangePasswordActivity change = start(ChangePasswordActivity.class, session(user));
		type(change, R.id.oldpassword_txt, user[1]);
		type(change, R.id.newpassword_txt, "fresh-one");
		click(change, R.id.btn_changepwd);
		// waitForToast compares with equals, so this text must match the app's toast exactly.
		waitForToast("Password changed successfully.Pleace Login again.");
		follow(change, LoginActivity.class);
		assertLoginBlanked();
		// The new password must log in and the old one must fail, which shows the server changed
		// and not only the local login.
		assertEquals(true, logsIn(user, "fresh-one"));
		assertEquals(false, logsIn(user, user[1]));
	}

	@Test
	public void wrongOldPasswordChangesNothing() throws Exception {
		String[] user = newUser();
		ChangePasswordActivity change = start(ChangePasswordActivity.class, session(user));
		type(change, R.id.oldpassword_txt, "not-it");
		type(change, R.id.newpassword_txt, "fresh-one");
		click(change, R.id.btn_changepwd);
		waitForToast("The old password is not correct.");
		// getNextStartedActivity gives null when the screen started nothing, so a rejected change
		// must not leave the screen.
		assertNull(shadowOf(change).getNextStartedActivity());
		assertEquals(true, logsIn(user, user[1]));
	}

	@Test
	public void backAndHomeEntriesPassTheSession() throws Exception {
		Intent session = session(newUser());
		ChangePasswordActivity change = start(ChangePasswordActivity.class, session);
		// The back button on the password screen must return to HomeActivity with the same session
		// extras.
		click(change, R.id.btn_backpwd);
		assertSession(session, follow(change, HomeActivity.class));
		HomeActivity home = start(HomeActivity.class, session);
		int[] buttons = { R.id.btn_body, R.id.btn_food, R.id.btn_waterintake, R.id.btn_changepassword };
		// buttons[i] opens screens[i]; the two arrays are read by the same index.
		Class<?>[] screens = { BodyshotsActivity.class, FoodDiaryActivity.class, WaterHome.class, ChangePasswordActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			// asSubclass turns the Class<?> entry into a Class of Activity so follow can check and
			// build it.
			assertSession(session, follow(home, screens[i].asSubclass(Activity.class)));
		}
	}

	/**
	 * A missing extra on both sides compares null with null and passes; only a difference fails.
	 */
	static void assertSession(Intent session, Activity screen) {
		for (String extra : new String[] { "key", "usersessionid", "userid", "username" })
			assertEquals(session.getStringExtra(extra), screen.getIntent().getStringExtra(extra));
	}
}
