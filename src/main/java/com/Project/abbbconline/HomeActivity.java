/*
 * Main menu after login: reads the session extras, applies the NewsGothic font to five labels, and
 * opens the body, food, water-intake and change-password screens with the same four extras. Logout
 * first checks connectivity, then LogOutTask posts the session to the server. A "true" reply
 * blanks the stored credentials and returns to LoginActivity; an authentication-failure reply
 * shows a dialog that also leads to login; any other reply is shown as a toast.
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
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Project.abbbconline.util.MyProgressDialogActivity;
import com.Project.abbbconline.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeActivity extends Activity {
	/**
	 * Only ever set here, to null, on successful logout.
	 */
	JSONObject user_json;
	String key = "", userId = "", userSessionId = "", userName = "";
	/**
	 * Holds the last logout reply; it is written from LogOutTask's background thread.
	 */
	String line = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_home);

		RelativeLayout btn_body = (RelativeLayout) findViewById(R.id.btn_body);

		key = getIntent().getStringExtra("key");
		userSessionId = getIntent().getStringExtra("usersessionid");
		userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");
		
		// The five menu labels collected so setFontNewsGothic can style them in one call.
		ArrayList<Object> arrObj=new ArrayList<Object>();
		
		TextView btn_food_text=(TextView) findViewById(R.id.btn_food_text);
		TextView btn_body_text=(TextView) findViewById(R.id.btn_body_text);
		TextView btn_waterintake_text=(TextView) findViewById(R.id.btn_waterintake_text);
		TextView btn_changepassword_text=(TextView) findViewById(R.id.btn_changepassword_text);
		TextView btn_logout_text=(TextView) findViewById(R.id.btn_logout_text);
		arrObj.add(btn_food_text);
		arrObj.add(btn_body_text);
		arrObj.add(btn_waterintake_text);
		arrObj.add(btn_changepassword_text);
		arrObj.add(btn_logout_text);
		
		new Util().setFontNewsGothic(arrObj, HomeActivity.this);

		btn_body.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						BodyshotsActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent); 
			}
		});

		RelativeLayout btn_food = (RelativeLayout) findViewById(R.id.btn_food);

		btn_food.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						FoodDiaryActivity.class);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				intent.putExtra("key", key);
				startActivity(intent);
			}
		});

		RelativeLayout btn_logout = (RelativeLayout) findViewById(R.id.btn_logout);

		btn_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No request is built while offline; the user gets a toast instead.
				if (new Util().isOnline(HomeActivity.this)) {
					try {

						JSONObject logout_json = new JSONObject();
						logout_json.put("UserID", userId);
						logout_json.put("UserSessionID", userSessionId);
						logout_json.put("Key", key);

						MyProgressDialogActivity progress = new MyProgressDialogActivity(
								HomeActivity.this);
						// The task shows this progress dialog in onPreExecute and dismisses it in
						// onPostExecute.
						new LogOutTask(progress, logout_json)
								.execute();
					} catch (Exception e) {

						e.printStackTrace();
					}

				} else {
					Toast.makeText(HomeActivity.this,
							"Please check network connection.",
							Toast.LENGTH_LONG).show();

				}
			}
		});

		RelativeLayout btn_changepassword = (RelativeLayout) findViewById(R.id.btn_changepassword);

		btn_changepassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						ChangePasswordActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
			}
		});

		RelativeLayout btn_waterintake = (RelativeLayout) findViewById(R.id.btn_waterintake);
		btn_waterintake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HomeActivity.this,
						WaterHome.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The default handling finishes this activity, and moveTaskToBack(true) then sends the
		// whole task to the background.
		super.onBackPressed();
		moveTaskToBack(true);

	}

	/**
	 * Sends the logout JSON to Util.urlLogout in the background and acts on the text reply on the
	 * UI thread.
	 */
	public class LogOutTask extends
			AsyncTask<MyProgressDialogActivity, JSONObject, String> {
		private JSONObject ajson;
		private MyProgressDialogActivity progress;

		public LogOutTask(MyProgressDialogActivity progress, JSONObject ajson) {
			this.ajson = ajson;
			this.progress = progress;
		}

		@Override
		protected void onPreExecute() {
			if (progress != null) {
				progress.show(HomeActivity.this, "", "", progress);
			}
		}

		@Override
		protected String doInBackground(MyProgressDialogActivity... params) {

			String url = Util.urlLogout;

			// The reply is kept both in the field line and as the task result.
			line = new Util().sendJsonToServer(ajson, url);

			Log.i("Success test", line);
			return line;
		}

		@Override
		protected void onPostExecute(String result) {

			progress.dismiss();

			boolean log_test = false;

			// Only a reply equal to "true", in any letter case, counts as success; for example,
			// "TRUE" gives true, while "true " with a trailing space falls through to the other
			// branches.
			if (result.equalsIgnoreCase("true")) {
				log_test = Boolean.valueOf(result);
			}
			if (log_test) {

				// The "Installation" preferences hold the stored email, password and key; each is
				// overwritten with an empty string.
				SharedPreferences prefs = getSharedPreferences("Installation",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("email", "");
				editor.putString("password", "");
				editor.putString("key", "");
				editor.commit();

				user_json = null;
				Intent logout_intent = new Intent(HomeActivity.this,
						LoginActivity.class);
				startActivity(logout_intent);
				finish();
				Toast.makeText(getApplicationContext(),
						"Successfully logged out", Toast.LENGTH_LONG).show();
			} else if (result.toLowerCase().contains(
					Util.logoutTest.toLowerCase())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HomeActivity.this);
				builder.setTitle("Authentication failed!!");
				builder.setMessage(result);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(HomeActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// Any other reply is shown as-is and the user stays on the menu.
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_LONG).show();

			}
		}
	}
}
