/*
 * Shared setup and drivers for the Robolectric UI tests. The static block starts one StubServer
 * for the whole JVM and publishes its URL in the "abbbconline.url" system property before any test
 * runs. newUser and session create accounts and log in over HTTP, and post signs a request with a
 * session's key and ids. start and follow build activities, follow picking up whatever the
 * previous screen launched. waitFor and its variants pump the main looper until asynchronous
 * results appear.
 */
package com.Project.abbbconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.Project.abbbconline.util.Util;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Starts the server stand-in once for the tests' JVM and points Util.urlBasic at it before Util
 * loads; helpers drive the app's screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * One server for every test class in the JVM, so accounts from earlier tests remain on it; the
	 * users counter keeps new ones distinct.
	 */
	static final StubServer server;
	static final AtomicInteger users = new AtomicInteger();

	static {
		try {
			// url() is read afterwards rather than building the address from the 0 passed in.
			server = new StubServer(0);
		} catch (Exception e) {
			// A static initializer cannot throw a checked exception, so a startup failure is
			// wrapped, which makes the class fail to initialize and every test in it fail.
			throw new IllegalStateException(e);
		}
		// Done in the static block, so the property is set before any test method first uses Util.
		System.setProperty("abbbconline.url", server.url());
	}

	/** A new user on the stand-in: email, password, key, name. */
	static String[] newUser() {
		int n = users.incrementAndGet();
		String[] user = { "user" + n + "@example.com", "secret" + n, "KEY" + n, "User " + n };
		server.addUser(user[0], user[1], user[2], user[3]);
		return user;
	}

	/** Logs the user in on the stand-in and returns the four session extras, as HomeActivity gets them. */
	static Intent session(String[] user) throws Exception {
		// getString throws a JSONException if the login reply lacks UserSessionID, UserID or
		// UserName, which fails the test at this point.
		JSONObject reply = new JSONObject(new Util().sendJsonToServer(new JSONObject().put("EmailAddress", user[0])
				.put("Password", user[1]).put("Key", user[2]), Util.urlLogin));
		return new Intent().putExtra("key", user[2]).putExtra("usersessionid", reply.getString("UserSessionID"))
				.putExtra("userid", reply.getString("UserID")).putExtra("username", reply.getString("UserName"));
	}

	static String post(Intent session, String url, JSONObject json) throws Exception {
		// The Key, UserID and UserSessionID fields are put into the caller's own JSONObject, which
		// is then sent.
		return new Util().sendJsonToServer(json.put("Key", session.getStringExtra("key"))
				.put("UserID", session.getStringExtra("userid")).put("UserSessionID", session.getStringExtra("usersessionid")), url);
	}

	static <T extends Activity> T start(Class<T> type, Intent extras) {
		// The extras are copied onto a fresh Intent, and setup() takes the activity through
		// create, start and resume until it is visible.
		return Robolectric.buildActivity(type, new Intent().putExtras(extras)).setup().get();
	}

	/** Starts the activity that the screen started last, checking its class. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Runs pending main-thread tasks first, so an activity start that was posted rather than
		// made directly is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// Taking the intent removes it from the shadow's queue, so the next follow on the same
		// screen sees the next launch.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The activity is built from the exact intent that was started, so it receives the extras
		// the previous screen put on it.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Each round pumps the main looper so that results posted by background work get
			// handled before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				// The short sleep lets background threads progress between checks; a condition
				// still false after 20 seconds fails the test.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static AlertDialog waitForDialog(String message) {
		// The dialog must be showing and carry this message, so a dialog that was already
		// dismissed does not satisfy the wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static boolean shown(Activity a, int id) {
		// INVISIBLE and GONE both count as not shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
