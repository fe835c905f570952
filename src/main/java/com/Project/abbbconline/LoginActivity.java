/*
 * Shows a login form with email, password and key fields and, on a button click while online,
 * sends them as JSON to the login URL through LoginTask. LoginTask shows a progress dialog, posts
 * on a background thread, copies the session fields from the reply into the activity, and saves
 * the entered email, password and key to the "Installation" preferences that LuncherActivity reads
 * at start. Back on the UI thread it opens HomeActivity with key, session id, user id and user
 * name extras. If the reply lacks those fields, it shows the raw reply and clears the password.
 */
package com.Project.abbbconline;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Project.abbbconline.util.MyProgressDialogActivity;
import com.Project.abbbconline.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/**
	 * Raw server reply, written by LoginTask.doInBackground and returned as the task result.
	 */
	String line = "";
	String userId = "";
	String userSessionId = "";
	String userName = "";
	TextView fail_msg;
	EditText email_text;
	EditText password_text;
	EditText key_text;
	/**
	 * One object is reused across clicks; each put overwrites the same three keys, so a retry
	 * sends only the latest values.
	 */
	JSONObject json = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the title has to happen before setContentView, or the platform rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_login);
		ArrayList<Object> arrObj = new ArrayList<Object>();
		TextView tvEmail = (TextView) findViewById(R.id.tvEmail);
		TextView tvPassword = (TextView) findViewById(R.id.tvPassword);
		TextView tvKey = (TextView) findViewById(R.id.tvKey);
		email_text = (EditText) findViewById(R.id.email_txt);
		password_text = (EditText) findViewById(R.id.password_txt);
		key_text = (EditText) findViewById(R.id.key_txt);
		Button loginbtn = (Button) findViewById(R.id.btnLogin);
		fail_msg = (TextView) findViewById(R.id.fail_msg);
		arrObj.add(tvEmail);
		arrObj.add(tvPassword);
		arrObj.add(tvKey);
		arrObj.add(email_text);
		arrObj.add(password_text);
		arrObj.add(key_text);
		arrObj.add(fail_msg);
		// The list is reused: first the labels and inputs get the regular font, then it is cleared
		// and refilled with only the button for the bold font.
		new Util().setFontNewsGothic(arrObj, this);
		arrObj.clear();
		arrObj.add(loginbtn);
		new Util().setFontNewsGothicBold(arrObj, this);
		arrObj.clear();

		loginbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only email and password are checked for blank here, so a login with an empty key
				// is still sent; it can succeed but is never saved, because saving needs a
				// non-blank key.
				String key = key_text.getText().toString();
				if (!email_text.getText().toString().equals("")
						&& !password_text.getText().toString().equals("")) {
					if (new Util().isOnline(LoginActivity.this)) {
						try {
							json.put("EmailAddress", email_text.getText()
									.toString());
							json.put("Password", password_text.getText()
									.toString());
							json.put("Key", key);
							Log.e("Json LOgin", "" + json.optString("EmailAddress"));
							MyProgressDialogActivity progress = new MyProgressDialogActivity(
									LoginActivity.this);
							new LoginTask(progress, json, key)
									.execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(LoginActivity.this,
								"Please check network connection.",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(LoginActivity.this,
							"Fields should not be left blank!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the whole task goes to the background instead of
		// revealing an earlier screen.
		moveTaskToBack(true);
	}

	@Override
	protected void onResume() {
		// Clears an error left from a failed attempt when the screen comes back.
		fail_msg.setText("");
		super.onResume();
	}

	/**
	 * Errors are swallowed, so fields set before a missing one keep their new values. For example,
	 * with no "UserID", userSessionId is updated but userId and userName keep their old values.
	 */
	private void jsonParse(JSONObject jsonObj) {
		try {
			userSessionId = jsonObj.getString("UserSessionID");
			userId = jsonObj.getString("UserID");
			userName = jsonObj.getString("UserName");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class LoginTask extends
			AsyncTask<MyProgressDialogActivity, JSONObject, String> {
		private MyProgressDialogActivity progress;
		private JSONObject ajson;
		String key = "";

		public LoginTask(MyProgressDialogActivity progress, JSONObject ajson,
				String key) {
			this.progress = progress;
			this.ajson = ajson;
			this.key = key;
		}

		protected void onPreExecute() {
			if (progress != null) {
				progress.show(LoginActivity.this, "", "", progress);
			}
		}

		protected String doInBackground(MyProgressDialogActivity... arg0) {

			String url = Util.urlLogin;
			Log.e("My log in url---->", url);
			// The network call runs here, off the UI thread; the reply string is both stored in
			// line and returned.
			line = new Util().sendJsonToServer(ajson, url);
			Log.e("Result from log in---->", line);

			try {

				JSONObject jsonObj = new JSONObject(line);
				jsonParse(jsonObj); // Global name UserName, user ID, session
									// ID.
				EditText email_text = (EditText) findViewById(R.id.email_txt);
				EditText password_text = (EditText) findViewById(R.id.password_txt);

				EditText key_text = (EditText) findViewById(R.id.key_txt);

				// Saving happens whenever the reply parses as JSON, whatever it contains. The
				// trimmed checks are stricter than the click check: a password of only spaces is
				// sent but not remembered.
				if (!email_text.getText().toString().trim().equals("")
						&& !password_text.getText().toString().trim()
								.equals("")
						&& !key_text.getText().toString().trim().equals("")) {
					SharedPreferences prefs = getSharedPreferences(
							"Installation", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("email", email_text.getText().toString());
					editor.putString("password", password_text.getText()
							.toString());
					editor.putString("key", key_text.getText().toString());
					editor.commit();
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			Log.i("Success test", line);
			return line;
		}

		protected void onPostExecute(String result) {
			// Dismissed before parsing, so the dialog closes on success and on failure alike.
			progress.dismiss();
			try {
				JSONObject json = new JSONObject(result);

				Intent intent = new Intent(LoginActivity.this,
						HomeActivity.class);
				// The key captured at click time is forwarded, not the current field text.
				intent.putExtra("key", key);
				// A reply without the session fields throws here and counts as a failed login.
				intent.putExtra("usersessionid", json.getString("UserSessionID"));
				intent.putExtra("userid", json.getString("UserID"));
				intent.putExtra("username", json.getString("UserName"));
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so back from
				// HomeActivity does not return here.
				finish();
			} catch (Exception e) {
				// The raw reply is shown as is, for example a server error message or a JSON
				// object without session fields.
				fail_msg.setText(result);
				EditText password_text = (EditText) findViewById(R.id.password_txt);
				password_text.setText("");
				e.printStackTrace();
			}
		}
	}

}
