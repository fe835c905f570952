/*
 * Entry screen with no layout that logs in again from credentials saved in the "Installation"
 * preferences. If email, password or key is empty, it hands over to LoginActivity at once.
 * Otherwise, when online, LoginTask posts the same JSON shape as LoginActivity to the login URL
 * and, on success, opens HomeActivity with the same four extras. A failed reply shows an alert
 * whose button opens LoginActivity. Offline, only a toast is shown and no other screen is started.
 */
package com.Project.abbbconline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.Project.abbbconline.util.MyProgressDialogActivity;
import com.Project.abbbconline.util.Util;

import org.json.JSONObject;

public class LuncherActivity extends Activity {
	String userId = "";
	String userSessionId = "";
	String userName = "";
	String key = "";
	String email = "";
	String password = "";
	JSONObject json = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Same preference file and keys that LoginActivity writes after a login reply.
		SharedPreferences prfs = getSharedPreferences("Installation", MODE_PRIVATE);
		email = prfs.getString("email", "");
		password = prfs.getString("password", "");
		key = prfs.getString("key", "");

		Log.i("<<entry>>", email);

		// Any one missing value forces a manual login; for example, a saved email and password
		// with an empty key still goes to LoginActivity.
		if (email.equals("") || password.equals("") || key.equals("")) {
			Intent intent = new Intent(LuncherActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			Log.i("<<entry>>", email);
			if (new Util().isOnline(LuncherActivity.this)) {
				try {
					json.put("EmailAddress", email);
					json.put("Password", password);
					json.put("Key", key);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				MyProgressDialogActivity progress = new MyProgressDialogActivity(LuncherActivity.this);
				// The key is handed to the task so it can be forwarded to HomeActivity.
				new LoginTask(progress, json, key).execute();
			} else {
				Toast.makeText(LuncherActivity.this, "Please check network connection.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Unlike LoginActivity's version, this throws, so the caller treats a missing field as a
	 * failed login.
	 */
	private void jsonParse(JSONObject jsonObj) throws Exception{
		userSessionId = jsonObj.getString("UserSessionID");
		userId = jsonObj.getString("UserID");
		userName = jsonObj.getString("UserName");
	}

	public class LoginTask extends AsyncTask<MyProgressDialogActivity, JSONObject, String> {
		private MyProgressDialogActivity progress;
		private JSONObject ajson;
		String key = "";

		public LoginTask(MyProgressDialogActivity progress, JSONObject ajson, String key) {
			this.progress = progress;
			this.ajson = ajson;
			this.key = key;
		}

		protected void onPreExecute() {
			if (progress != null) {
				progress.show(LuncherActivity.this, "", "", progress);
			}
		}

		protected String doInBackground(MyProgressDialogActivity... arg0) {

			String url = Util.urlLogin;
			String line = new Util().sendJsonToServer(ajson, url);

			try {
				JSONObject jsonObj = new JSONObject(line);
				// A failure here is only logged; onPostExecute parses the reply again and makes
				// the decision there.
				jsonParse(jsonObj); // Global name UserName, user ID, session
									// ID.
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("<<RETURN>>", line);
			return line;
		}

		protected void onPostExecute(String result) {
			progress.dismiss();
			try {
				JSONObject json = new JSONObject(result);
				// A reply without the session fields throws here and counts as a failed login.
				jsonParse(json);
				Intent intent = new Intent(LuncherActivity.this, HomeActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
				// Finishing keeps this launcher off the back stack once HomeActivity is showing.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				AlertDialog.Builder builder1 = new AlertDialog.Builder(LuncherActivity.this);
				builder1.setMessage("Error occured during login.Please login again.").setTitle("Message");
				// The button opens LoginActivity without finishing this activity, so it stays
				// beneath it.
				builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(LuncherActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				});
				AlertDialog alert11 = builder1.create();
				alert11.show();
			}
		}
	}
}
