/*
 * Lets a signed-in user change their password and routes them to login or home afterwards.
 * onCreate takes the session values from the launching intent and styles the views. It also wires
 * two buttons. The change button, when the device is online, fills the shared json object and runs
 * ChangePwdTask, which sends it to Util.urlChangePassword off the UI thread. The task handles the
 * reply on the UI thread: "true" wipes the stored login and opens LoginActivity, a reply
 * containing Util.logoutTest shows a dialog leading to login, and anything else is shown as a
 * toast. The back button reopens HomeActivity with the same session extras.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Project.abbbconline.util.MyProgressDialogActivity;
import com.Project.abbbconline.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChangePasswordActivity extends Activity {
	String line = "";
	String key = "";
	String userId = "";
	String userSessionId = "";
	String userName = "";
	EditText oldpassword_txt = null;
	EditText newpassword_txt = null;
	/**
	 * One object reused on every click; each put overwrites the same five keys, so a later click
	 * sends the current field values.
	 */
	JSONObject json = new JSONObject();

	TextView pwd_msg;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_changepassword);

		key = getIntent().getStringExtra("key");
		userSessionId = getIntent().getStringExtra("usersessionid");
		userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");

		TextView tvOldPassword = (TextView) findViewById(R.id.tvOldPassword);

		TextView tvNewPassword = (TextView) findViewById(R.id.tvNewPassword);

		oldpassword_txt = (EditText) findViewById(R.id.oldpassword_txt);

		newpassword_txt = (EditText) findViewById(R.id.newpassword_txt);

		Button pwdbtn = (Button) findViewById(R.id.btn_changepwd);

		Button backnbtn = (Button) findViewById(R.id.btn_backpwd);

		pwd_msg = (TextView) findViewById(R.id.pwd_msg);

		ArrayList<Object> arrObj = new ArrayList<Object>();
		arrObj.add(tvOldPassword);
		arrObj.add(tvNewPassword);
		arrObj.add(tvNewPassword);
		arrObj.add(oldpassword_txt);
		arrObj.add(newpassword_txt);
		arrObj.add(pwd_msg);
		arrObj.add(backnbtn);
		new Util().setFontNewsGothic(arrObj, ChangePasswordActivity.this);

		arrObj.clear();
		arrObj.add(pwdbtn);
		new Util().setFontNewsGothicBold(arrObj, ChangePasswordActivity.this);

		arrObj.clear();

		pwdbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no connection no request is built and only the toast is shown.
				if (new Util().isOnline(ChangePasswordActivity.this)) {

					try {
						json.put("UserID", userId);
						json.put("OldPassword", oldpassword_txt.getText()
								.toString());
						json.put("NewPassword", newpassword_txt.getText()
								.toString());
						json.put("UserSessionID", userSessionId);
						json.put("Key", key);

						// The task shows this dialog in onPreExecute and dismisses it in
						// onPostExecute.
						MyProgressDialogActivity progress = new MyProgressDialogActivity(
								ChangePasswordActivity.this);
						new ChangePwdTask(progress, json)
								.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ChangePasswordActivity.this,
							"Please check network connection.",
							Toast.LENGTH_LONG).show();

				}

			}
		});

		backnbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent home_intent = new Intent(ChangePasswordActivity.this,
						HomeActivity.class);
				// Uses the same extra keys read in onCreate, so HomeActivity gets the session back
				// unchanged.
				home_intent.putExtra("key", key);
				home_intent.putExtra("usersessionid", userSessionId);
				home_intent.putExtra("userid", userId);
				home_intent.putExtra("username", userName);
				startActivity(home_intent);

				finish();

			}
		});

	}

	@Override
	protected void onResume() {

		// Clears any message left from a previous attempt each time the screen returns to the
		// foreground.
		pwd_msg.setText("");

		super.onResume();
	}

	public class ChangePwdTask extends
			AsyncTask<MyProgressDialogActivity, JSONObject, String> {
		private MyProgressDialogActivity progress;
		private JSONObject ajson;

		public ChangePwdTask(MyProgressDialogActivity progress, JSONObject ajson) {
			this.progress = progress;
			this.ajson = ajson;
		}

		@Override
		protected void onPreExecute() {
			if (progress != null) {
				progress.show(ChangePasswordActivity.this, "", "", progress);
			}
		}

		/**
		 * Runs on a background thread and sends the json given to the constructor; the reply
		 * string decides the branch in onPostExecute.
		 */
		protected String doInBackground(MyProgressDialogActivity... progress) {
			String url = Util.urlChangePassword;

			// The reply is also kept in the outer line field before being returned.
			line = new Util().sendJsonToServer(ajson, url);
			Log.i("Success test", line);
			return line;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();

			boolean log_test = false;

			// Only a case-insensitive "true" counts as success: "True" gives true, while "ok" or
			// "true " with a trailing space leaves log_test false.
			if (result.equalsIgnoreCase("true"))
				log_test = Boolean.valueOf(result);

			if (log_test) {

				// Clear stored credentials so the user has to log in again
				SharedPreferences prefs = getSharedPreferences("Installation",
						Activity.MODE_PRIVATE);

				SharedPreferences.Editor editor = prefs.edit();

				// Keys are overwritten with empty strings rather than removed; commit writes them
				// before the login screen opens.
				editor.putString("email", "");
				editor.putString("password", "");
				editor.putString("key", "");

				editor.commit();

				Toast.makeText(getApplicationContext(),
						"Password changed successfully.Pleace Login again.",
						Toast.LENGTH_LONG).show();

				// LoginActivity is started with no extras, and finish drops this screen from the
				// back stack.
				Intent intent = new Intent(ChangePasswordActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();

			} else {
				// Case-insensitive substring match against Util.logoutTest; the whole reply
				// becomes the dialog message.
				if (result.toLowerCase().contains(
						Util.logoutTest.toLowerCase())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChangePasswordActivity.this);
					builder.setTitle("Authentication failed!!");
					builder.setMessage(result);

					builder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,

								int id) {
									// Only the dialog's Ok button leaves this screen; until then
									// it stays open behind the dialog.
									Intent intent = new Intent(
											ChangePasswordActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}
							});

					AlertDialog dialog = builder.create();
					dialog.show();
				} else
					Toast.makeText(getApplicationContext(), result,
							Toast.LENGTH_LONG).show();
			}

		}

	}
}
