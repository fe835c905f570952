/*
 * Drives the login screen against the server. A correct login must open HomeActivity with the key
 * and user name and store the credentials. A wrong password, no network or a blank field must keep
 * the user on the screen, and the last two must send no request at all. Each test begins with
 * typeLogin.
 */
package com.Project.abbbconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Log in. */
public class LoginActivityTest extends AppTestBase {

	/**
	 * Starts a fresh LoginActivity, fills the three fields and taps login. It returns at once
	 * without waiting, so callers wait on whatever the activity does next.
	 */
	static LoginActivity typeLogin(String email, String password, String key) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.email_txt, email);
		type(login, R.id.password_txt, password);
		type(login, R.id.key_txt, key);
		click(login, R.id.btnLogin);
		return login;
	}

	@Test
	public void rightLoginOpensHomeAndIsSaved() {
		String[] user = newUser();
		LoginActivity login = typeLogin(user[0], user[1], user[2]);
		// Home opens only after the server has answered, so the test waits until an activity start
		// has been queued before following it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeActivity home = follow(login, HomeActivity.class);
		assertEquals(user[2], home.getIntent().getStringExtra("key"));
		assertEquals(user[3], home.getIntent().getStringExtra("username"));
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Installation", Context.MODE_PRIVATE);
		assertEquals(user[0], prefs.getString("email", ""));
		assertEquals(user[1], prefs.getString("password", ""));
		assertEquals(user[2], prefs.getString("key", ""));
		// allowBackup must be off, so that Android backup does not copy out the saved email,
		// password and key.
		assertEquals(0, RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
	}

	@Test
	public void nonLatinPasswordLogsIn() {
		// The accented and Chinese characters must reach the server unchanged, or this user would
		// not match and the login would fail.
		server.addUser("zoe@example.com", "pässwörd 密码", "KEYZ", "Zoe");
		LoginActivity login = typeLogin("zoe@example.com", "pässwörd 密码", "KEYZ");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		follow(login, HomeActivity.class);
	}

	@Test
	public void wrongPasswordShowsTheServersSentence() {
		String[] user = newUser();
		LoginActivity login = typeLogin(user[0], "wrong", user[2]);
		TextView failMsg = login.findViewById(R.id.fail_msg);
		waitFor(() -> failMsg.getText().length() > 0);
		assertEquals("The email address, password or key is not correct.", failMsg.getText().toString());
		// The failed attempt clears the password field and starts no activity.
		assertEquals("", ((EditText) login.findViewById(R.id.password_txt)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void offlineLoginSendsNothing() {
		android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the activity must refuse before sending anything, so the server's
		// request count stays the same.
		shadowOf(network).setActiveNetworkInfo(null);
		String[] user = newUser();
		int before = server.requests();
		typeLogin(user[0], user[1], user[2]);
		waitForToast("Please check network connection.");
		assertEquals(before, server.requests());
	}

	@Test
	public void blankFieldSendsNothing() {
		int before = server.requests();
		typeLogin("someone@example.com", "", "KEY");
		waitForToast("Fields should not be left blank!");
		assertEquals(before, server.requests());
	}
}
