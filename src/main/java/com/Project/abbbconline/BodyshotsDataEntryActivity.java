/*
 * Lets the user add a note and a date to one front, side or back body photo and upload it.
 * onCreate reads the picture (a bitmap extra or a file path), the category and the session values
 * from the intent. It then shows a preview and wires up the buttons. Tapping the date block opens
 * the date picker and then the time picker, which together rewrite the shown date and photo_dateN.
 * Save builds json_img from these fields and hands it to ImageSaveTask, which posts it off the
 * main thread and then sends the user to the home or login screen depending on the reply.
 */
package com.Project.abbbconline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Project.abbbconline.util.MyProgressDialogActivity;
import com.Project.abbbconline.util.Util;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class BodyshotsDataEntryActivity extends Activity {
	private TextView top_text1;
	/**
	 * These hold the last values picked in the date and time dialogs, and they also seed those
	 * pickers. hour and minute stay 0 until a time is picked, because onCreate only sets locals of
	 * the same name.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	LinearLayout dtBlock;
	/**
	 * Stays 0 when the frontsideback extra is none of FRONT, SIDE or BACK.
	 */
	int categoryId = 0;
	
	Bitmap bmp = null;
	JSONObject json_img = new JSONObject();
	EditText note_text = null;
	String key = "", userId = "", userSessionId = "", userName = "";
	/**
	 * photo_dateN is the DateTaken value sent to the server, in yyyy-MM-dd'T'HH:mm:ss form, while
	 * photo_date is only the display form. line receives the last server reply.
	 */
	String photo_date = "", line = "", base64_img = "", photo_dateN = "";
	String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_bodyshot_dataentry);

		ImageView top_image = (ImageView) findViewById(R.id.top_image);
		dtBlock = (LinearLayout) findViewById(R.id.dtBlock);
		
		if (getIntent().hasExtra("path")) {
			path = getIntent().getStringExtra("path");
		}
		if (getIntent().hasExtra("bmp")) {
			bmp = getIntent().getParcelableExtra("bmp");
		}
		String frontSideBack = getIntent().getStringExtra("frontsideback");
		// Matching is exact and case-sensitive, so "front" leaves categoryId at 0.
		if (frontSideBack.equals("FRONT")) {
			categoryId = Util.frontId;
		}else if (frontSideBack.equals("SIDE")) {
			categoryId = Util.sideId;
		}else if (frontSideBack.equals("BACK")) {
			categoryId = Util.backId;
		} 		
		
		key = getIntent().getStringExtra("key");
		userSessionId = getIntent().getStringExtra("usersessionid");
		userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");
		RelativeLayout.LayoutParams rlp;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// The preview box is half the width and 40% of the height in portrait, so 1080x1920 gives
		// 540x768. In landscape it is 30% of the width by 70% of the height.
		if(height > width){
			rlp = new RelativeLayout.LayoutParams((int)(width * 0.5), (int)(height * 0.4));
		}else{
			rlp = new RelativeLayout.LayoutParams((int)(width * 0.3), (int)(height * 0.7));
		}
		rlp.setMargins(0, 10, 2, 0);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		top_image.setLayoutParams(rlp);
		
		// A bitmap passed in the intent wins; otherwise the preview is decoded from the file at
		// path.
		if (bmp != null) {
			top_image.setImageBitmap(bmp);
		} else {
			Bitmap myBitmap = BitmapFactory.decodeFile(path);
			top_image.setImageBitmap(myBitmap);
		}

		dtBlock.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(final View v) {
				// Id 1 is the date picker. Its listener opens the time picker (id 2) once a date
				// is set.
				showDialog(1);
			}
		});

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March (2) is shown as 3.
		int month = c.get(Calendar.MONTH)+1;
		
		int AM_orPM = c.get(Calendar.AM_PM);
		
		// Calendar.HOUR runs 0 to 11, so adding 12 in the afternoon gives a 24-hour value. For
		// example, 3 PM becomes 15, shown as "15", and 9 AM is padded to "09".
		int hour = c.get(Calendar.HOUR);
		
		if (hour < 12 && AM_orPM == Calendar.PM) {
			hour = hour + 12;
		}
		String strHour = hour + "";
		if (hour < 10) {
			strHour = "0" + hour;
		}
		int minute = c.get(Calendar.MINUTE);
		String strMinute = minute + "";
		if (minute < 10 ) {
			strMinute = "0" + minute;
		}
		photo_date = c.get(Calendar.DATE) + "/" + (month) + "/"
				+ c.get(Calendar.YEAR) + "-" + strHour + ":" + (strMinute);
		String date;
		date = "Date:" + photo_date;
		// DateTaken defaults to the moment the screen opened, in device local time, until a time
		// is picked.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date nowDate = new Date();
		photo_dateN = sdf.format(nowDate);

		top_text1 = (TextView) findViewById(R.id.top_text1);
		top_text1.setText(date);

		TextView top_text2 = (TextView) findViewById(R.id.top_text2);
		top_text2.setText(frontSideBack);

		note_text = (EditText) findViewById(R.id.note_txt);

		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btnBack);
		RelativeLayout btn_save = (RelativeLayout) findViewById(R.id.btn_save);

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util util = new Util();
				boolean isConn = util.isOnline(BodyshotsDataEntryActivity.this);
				if (isConn) {
					// When a file path was passed, the full file is decoded again for upload
					// instead of reusing the preview. Otherwise the bitmap from the intent is
					// sent.
					if (getIntent().hasExtra("path")) {
						bmp = BitmapFactory.decodeFile(path);
					}
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					// JPEG quality comes from Util.imageCompress. DEFAULT Base64 inserts line
					// breaks into the string sent as PhotoDetail.
					bmp.compress(Bitmap.CompressFormat.JPEG, Util.imageCompress, byteArrayOutputStream);
					byte[] byteArray = byteArrayOutputStream.toByteArray();
					base64_img = Base64.encodeToString(byteArray, Base64.DEFAULT);
					
					try {
						// json_img is a field reused on every tap. put overwrites the same keys,
						// so a second save resends the current values.
						json_img.put("UserID", userId);
						json_img.put("BodyCategoryID", categoryId);
						json_img.put("ChallengeID", Util.ChallengeID);
						json_img.put("PhotoDetail", base64_img);
						json_img.put("Notes", note_text.getText().toString());
						json_img.put("DateTaken", photo_dateN);
						json_img.put("UserSessionID", userSessionId);
						json_img.put("Key", key);
						
						MyProgressDialogActivity progress = new MyProgressDialogActivity(BodyshotsDataEntryActivity.this);
						// The progress dialog is handed to the task, which shows it before the
						// upload and dismisses it when the reply arrives.
						new ImageSaveTask(progress, json_img).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(
							BodyshotsDataEntryActivity.this,
							"Please check network connection.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		TextView tvnote = (TextView)findViewById(R.id.tvnote);
		
		// One list is reused: first it holds the regular-font views, then, after clearing, the
		// save button for the bold font.
		ArrayList<Object> arrObj = new ArrayList<Object>();
		arrObj.add(note_text);
		arrObj.add(top_text1);
		arrObj.add(top_text2);
		arrObj.add(tvnote);
		arrObj.add(btnBack);
		
		Util util = new Util();
		util.setFontNewsGothic(arrObj, BodyshotsDataEntryActivity.this);
		arrObj.clear();
		
		arrObj.add(btn_save);
		util.setFontNewsGothicBold(arrObj, BodyshotsDataEntryActivity.this);
		
		arrObj.clear();
		
	}

	/**
	 * Backs the deprecated showDialog calls. Android creates each id's dialog once and reuses it,
	 * so the date picker's starting day and the time picker's starting time are read only on first
	 * show. The max date is now, so future days cannot be picked. Any other id returns null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			Log.e("Chk id---->", "" + id);
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(this,
					datePickerListener, year, month, day);
			dialog.getDatePicker().setMaxDate(new Date().getTime());
			return dialog;
		} else if (id == 2) {
			Log.e("Chk id time---->", "" + id);
			return new TimePickerDialog(this, timePickerListener, hour, minute,
					false);
		}
		return null;
	}

	/**
	 * Appends HH:mm to the date text left by the date listener. It then parses the combined text
	 * with dd-MM-yyyyHH:mm and reformats it into photo_dateN. On a ParseException, photo_dateN
	 * keeps its earlier value.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {

			hour = selectedHour;
			minute = selectedMinute;

			String preText = top_text1.getText().toString();
			top_text1.setText(preText + pad(hour) + ":" + pad(minute));

			SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyyHH:mm");
			Date myDate;
			try {
				myDate = myFormat.parse(top_text1.getText().toString());
				SimpleDateFormat reqFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");

				photo_dateN = reqFormat.format(myDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Stores the pick and writes d-M-yyyy plus a trailing space, so 5 March 2024 (month 2 + 1)
	 * gives "5-3-2024 ". It then opens the time picker, whose listener appends the time.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			top_text1.setText(day + "-" + (month + 1) + "-" + year + " ");

			showDialog(2);
		}
	};

	/**
	 * Gives a two-digit form for 0 to 99: 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	// Image save task to upload image
	public class ImageSaveTask extends AsyncTask<MyProgressDialogActivity, JSONObject, String> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, both on the main thread.
		 */
		private MyProgressDialogActivity progress;
		private JSONObject ajson;
		public ImageSaveTask(MyProgressDialogActivity progressDialog,
				JSONObject json) {
			progress = progressDialog;
			ajson = json;
		}

		@Override
		protected void onPreExecute() {
			if (progress != null) {
				progress.show(BodyshotsDataEntryActivity.this, "", "",progress);
			}
		}

		@Override
		protected String doInBackground(MyProgressDialogActivity... urls) {
			Log.e("URL------->", Util.urlAddBodyshot);

			// Runs off the main thread. The reply text is also kept in the activity's line field
			// and passed to onPostExecute.
			line = new Util().sendJsonToServer(ajson,Util.urlAddBodyshot);

			Log.i("Success test", line);

			return line;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("Body shot", result + "--");
			progress.dismiss();
			int savedId = -1;
			try {
				// Only a positive integer reply, the new photo's id, counts as success. Non-numeric
				// replies leave savedId at -1.
				savedId = Integer.parseInt(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					BodyshotsDataEntryActivity.this);
			builder.setTitle("Message");

			if (savedId > 0) {
				builder.setMessage("Bodyshot image saved successfully.");
			} else {
				// A reply containing Util.logoutTest, ignoring case, means the session was
				// rejected. A separate dialog is shown whose OK opens the login screen, and the
				// main dialog below is not shown.
				if (result.toLowerCase().contains(Util.logoutTest.toLowerCase())) {
					
					AlertDialog.Builder builder11 = new AlertDialog.Builder(
							BodyshotsDataEntryActivity.this);
					builder11.setTitle("Authentication failed!!");
					builder11.setMessage(result);
					
					builder11.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int id) {
									// User clicked OK button
									Intent intent = new Intent(
											BodyshotsDataEntryActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();

								}
							});
					AlertDialog dialog = builder11.create();
					dialog.show();
				} else {
					builder.setMessage(result);
				}
			}

			// OK on the success or error message opens the home screen, carrying the key, session
			// id, user id and name forward, and closes this screen.
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int id) {
							// User clicked OK button
							Intent intent = new Intent(
									BodyshotsDataEntryActivity.this,
									HomeActivity.class);
							intent.putExtra("key", key);
							intent.putExtra("usersessionid",
									userSessionId);
							intent.putExtra("userid", userId);
							intent.putExtra("username",
									userName);
							startActivity(intent);
							finish();

						}
					});
			// Uses the same check as above so that only one of the two dialogs appears.
			if (!result.toLowerCase().contains(Util.logoutTest.toLowerCase())) {
				AlertDialog dialog = builder.create();
				dialog.show();

			}
		}
	}

}
