/*
 * Lets a signed-in user add a front, side or back body photo from the camera or the gallery, and
 * browse past photos on a month calendar. The four session values arrive as intent extras in
 * onCreate and are forwarded to every screen opened from here. Each pose button stores its pose in
 * frontSideBack and opens a chooser dialog. onActivityResult then sends the camera thumbnail or
 * the gallery file path, with that pose, to BodyshotsDataEntryActivity. The past-photos button
 * posts the session once through BodyshotTask; parseJson turns the reply into dateArrList, marks
 * those days and attaches the calendar, and only a tap on a marked day opens
 * PastBodyPhotoActivity.
 */
package com.Project.abbbconline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Project.abbbconline.util.MyProgressDialogActivity;
import com.Project.abbbconline.util.Util;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyshotsActivity extends FragmentActivity {
	/**
	 * Built in onCreate but added to the layout only in parseJson. Its state is saved and restored
	 * under the key "CALDROID_SAVED_STATE".
	 */
	private CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;
	/**
	 * Request code for the gallery pick. It differs from CAMERA_PIC_REQUEST (1337), which lets
	 * onActivityResult tell the two results apart.
	 */
	private static int RESULT_LOAD_IMG = 1334;
	/**
	 * File path taken from the MediaStore DATA column of the picked image, or null when the query
	 * yields no row.
	 */
	String imgDecodableString;
	String key = "";
	String userSessionId = "";
	String userId = "";
	String userName = "";
	/**
	 * Whole history reply re-serialized by parseJson and handed to PastBodyPhotoActivity on each
	 * date tap. It stays empty until the first reply arrives.
	 */
	String jsonPastBodyshot = "";
	int CAMERA_PIC_REQUEST = 1337;
	/**
	 * One of "FRONT", "SIDE" or "BACK". It is set when a pose button is pressed and read later in
	 * onActivityResult, so the photo is tagged with whichever pose button was pressed last.
	 */
	String frontSideBack = "";
	/**
	 * Counts clicks on the past-photos button. An even count shows the panel and an odd count
	 * hides it: the first click sees 0 and shows it, the second sees 1 and hides it.
	 */
	int pastPhotosFlag = 0;
	
	/**
	 * Becomes true once a history request has started and is never reset here, so history is
	 * fetched at most once per activity instance. When the device is offline it stays false, so a
	 * later click tries again.
	 */
	boolean foodHistoryClickflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content;
		// otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_bodyshot);
		
		// The extras are stored as given, possibly null, and passed unchanged to each screen
		// started from here.
		key = getIntent().getStringExtra("key");
		userSessionId = getIntent().getStringExtra("usersessionid");
		userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");
		
		TextView btn_front_text = (TextView) this.findViewById(R.id.btn_front_text);
		TextView btn_side_text = (TextView) this.findViewById(R.id.btn_side_text);
		TextView btn_back_text = (TextView) this.findViewById(R.id.btn_back_text);
		TextView btn_past_photos_text = (TextView) this.findViewById(R.id.btn_past_photos_text);
		TextView btn_home_text = (TextView) this.findViewById(R.id.btn_home_text);
		
		ArrayList<Object> arrObj = new ArrayList<Object>();
		arrObj.add(btn_front_text);
		arrObj.add(btn_side_text);
		arrObj.add(btn_back_text);
		arrObj.add(btn_past_photos_text);
		arrObj.add(btn_home_text);
		new Util().setFontNewsGothic(arrObj, this);
		
		ImageView ivLogo = (ImageView) this.findViewById(R.id.ivBanner);
		ivLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Reopens HomeActivity with the same four session extras. finish() removes
					// this screen, so Back does not return to it.
					Intent intent = new Intent(BodyshotsActivity.this,HomeActivity.class);
					intent.putExtra("key", key);
					intent.putExtra("usersessionid", userSessionId);
					intent.putExtra("userid", userId);
					intent.putExtra("username", userName);
					startActivity(intent);
					finish();

			}
		});
		
		// Setup caldroid fragment
		caldroidFragment = new CaldroidFragment();

		// Setup arguments
		if (savedInstanceState != null) {
			// After recreation the calendar keeps the month it was showing; on a fresh start it
			// opens on the current month.
			caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from 0, while the value passed here counts from 1, so March
			// (2) is sent as 3.
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
			caldroidFragment.setArguments(args);
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
		
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		
		LinearLayout calendar1 = (LinearLayout) findViewById(R.id.calendar1);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) calendar1.getLayoutParams();
		
		// Portrait gives 60% of the screen height; a 1920-pixel-tall screen gets 1152. Landscape
		// gives 135% of the shorter height, so 1080 becomes 1458, taller than the screen. The
		// params object is changed in place.
		if(height > width){
			lp.height = (int) (height * (.6));
		}else{
			lp.height = (int) (height * (1.35));
		}
		
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(final Date date, View view) {
				// The calendar is attached only after parseJson has filled dateArrList, so the
				// list exists whenever a date can be tapped.
				boolean flag = false;
				Date result = null;
				
				Calendar cal = Calendar.getInstance();
				for(int i = 0; i < dateArrList.size(); i++)
	        	{
					// Each photo time is cut to midnight by formatting with a day-only pattern and
					// parsing it back, so 14:30 on a day becomes 00:00 of that day. The tapped
					// date must equal that value exactly to count as a match.
					cal.setTime(dateArrList.get(i));
					Date date1 = cal.getTime();
					
					// Creating date format
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
					// Formatting the given date in to String 
					String strDate = sdf.format(date1);
					try {

					  // Parsing the String to date, which drops the time of day
					  result = sdf.parse(strDate);

					} catch (ParseException e)
					{
					  e.printStackTrace();
					}
					if(date.compareTo(result) == 0){
						flag = true;
						break;
					}
				}
				
				if(flag){
					Intent intent = new Intent(BodyshotsActivity.this, PastBodyPhotoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("key", key);
					bundle.putString("usersessionid", userSessionId);
					bundle.putString("userid", userId);
					bundle.putString("username", userName);
					bundle.putString("jsonpastbodyshot", jsonPastBodyshot );
					// The tapped day goes to the next screen as epoch milliseconds.
					bundle.putLong("day", date.getTime());
					
					// CLEAR_TOP together with NEW_TASK means an existing PastBodyPhotoActivity
					// above this screen in the task is brought forward rather than stacked again.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(BodyshotsActivity.this, "Sorry! No data found.", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onChangeMonth(int month, int year) {
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				if (caldroidFragment.getLeftArrowButton() != null) {
				}
			}

		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);

		// The side and back buttons below repeat this handler and differ only in the pose string.
		// Touching outside the dialog does not close it, so the user must pick Browse, Take Photo
		// or Cancel.
		RelativeLayout btn_front = (RelativeLayout) findViewById(R.id.btn_front);
		btn_front.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				frontSideBack = "FRONT";

				final Dialog camDialog = new Dialog(BodyshotsActivity.this, R.style.NewDialog);
				camDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				camDialog.setContentView(R.layout.dialog_gallerybrowse);
				camDialog.setCanceledOnTouchOutside(false);

				RelativeLayout rlBrowse = (RelativeLayout) camDialog.findViewById(R.id.rlBrowse);

				RelativeLayout rlTakePhoto = (RelativeLayout) camDialog.findViewById(R.id.rlTakePhoto);
				
				RelativeLayout rlCancel = (RelativeLayout) camDialog.findViewById(R.id.rlCancel);
				
				rlBrowse.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
						// ACTION_PICK on external images returns the content Uri of the chosen
						// image in data.getData(), which onActivityResult resolves to a file path.
						Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						// Start the Intent
						startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
					}
				});
				
				rlTakePhoto.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
						Log.i("frontSideBack12", frontSideBack + ":" + key + ":" + userId);
						
						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap,
						// in the "data" extra.
						startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
					}
				});
								
				rlCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
					}
				});

				camDialog.show();

			}
		});

		RelativeLayout btn_side = (RelativeLayout) findViewById(R.id.btn_side);
		btn_side.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same chooser flow as the front button, with the pose set to "SIDE".
				frontSideBack = "SIDE";

				final Dialog camDialog = new Dialog(BodyshotsActivity.this, R.style.NewDialog);
				camDialog.setCanceledOnTouchOutside(false);
				camDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				camDialog.setContentView(R.layout.dialog_gallerybrowse);

				RelativeLayout rlBrowse = (RelativeLayout) camDialog.findViewById(R.id.rlBrowse);

				RelativeLayout rlTakePhoto = (RelativeLayout) camDialog.findViewById(R.id.rlTakePhoto);
				
				RelativeLayout rlCancel = (RelativeLayout) camDialog.findViewById(R.id.rlCancel);
				
				rlBrowse.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
						Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						// Start the Intent
						startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
					}
				});
				
				rlTakePhoto.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
						Log.i("frontSideBack12", frontSideBack + ":" + key + ":" + userId); 
						
						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
					}
				});

				rlCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
					}
				});

				camDialog.show();
			}
		});

		RelativeLayout btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same chooser flow as the front button, with the pose set to "BACK".
				frontSideBack = "BACK";

				final Dialog camDialog = new Dialog(BodyshotsActivity.this, R.style.NewDialog);
				camDialog.setCanceledOnTouchOutside(false);
				camDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				camDialog.setContentView(R.layout.dialog_gallerybrowse);

				RelativeLayout rlBrowse = (RelativeLayout) camDialog.findViewById(R.id.rlBrowse);

				RelativeLayout rlTakePhoto = (RelativeLayout) camDialog.findViewById(R.id.rlTakePhoto);
				
				RelativeLayout rlCancel = (RelativeLayout) camDialog.findViewById(R.id.rlCancel);
				
				rlBrowse.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
						Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

						// Start the Intent
						startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
					}
				});
				
				rlTakePhoto.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
						Log.i("frontSideBack12", frontSideBack + ":" + key + ":" + userId);
						
						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
					}
				});

				rlCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
					}
				});

				camDialog.show();
			}
		});

		RelativeLayout btn_home = (RelativeLayout) findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Same navigation as the banner tap: back to HomeActivity with the session
					// extras, then this screen closes.
					Intent intent = new Intent(BodyshotsActivity.this, HomeActivity.class);
					intent.putExtra("key", key);
					intent.putExtra("usersessionid", userSessionId);
					intent.putExtra("userid", userId);
					intent.putExtra("username", userName);
					startActivity(intent);
					finish();
			}
		});

		RelativeLayout btn_past_photos = (RelativeLayout) findViewById(R.id.btn_past_photos);
		btn_past_photos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The photo history is fetched only on the first click
				if(!foodHistoryClickflag){
					if(new Util().isOnline(BodyshotsActivity.this)){
						
						MyProgressDialogActivity progress = new MyProgressDialogActivity(BodyshotsActivity.this);
		
						JSONObject json = new JSONObject();
		
						try {
							// The server expects the key, the user id and the session id under
							// these exact field names.
							json.put("Key", key);
							json.put("UserID", userId);
							json.put("UserSessionID", userSessionId);
		
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
		
						// The task shows the progress dialog before the request and closes it when
						// the reply arrives.
						new BodyshotTask(progress, json).execute();
						
						// Set as soon as the task starts, not when it succeeds, so clicking again
						// while the request is running does not start a second one.
						foodHistoryClickflag = true;
					}else{
						Toast.makeText(BodyshotsActivity.this, "Please check network connection.", Toast.LENGTH_LONG).show();
					}
				}	
				
				// Each click toggles the calendar panel
				LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
				// The panel toggles on every click, even when no request was sent, so the calendar
				// area can open before any dates have arrived.
				if(pastPhotosFlag % 2 == 0){
					
					ll.setVisibility(View.VISIBLE);
					
				}else{
					ll.setVisibility(View.GONE);
				}
				
				pastPhotosFlag++;
			}
		});
	}
	
	
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving here is what lets onCreate restore the month when the activity is recreated.
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result is used only when it carries the "data" thumbnail. Otherwise control
		// falls through to the gallery check and ends in the "haven't picked" toast.
		if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK && data != null && data.hasExtra("data")) {

			Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
			
			Intent intent = new Intent(BodyshotsActivity.this, BodyshotsDataEntryActivity.class);
			intent.putExtra("key", key);
			intent.putExtra("usersessionid", userSessionId);
			intent.putExtra("userid", userId);
			intent.putExtra("username", userName);
			// The Bitmap is Parcelable and travels as the "bmp" extra. A gallery pick sends a
			// "path" extra instead, so the receiving screen gets one or the other.
			intent.putExtra("bmp", thumbnail);
			intent.putExtra("frontsideback", frontSideBack);
			Log.i("frontSideBack", frontSideBack + ":" + key + ":" + userId);
			startActivity(intent);
		}
		else
		{
			if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && data != null) { 
				 	
				 	Log.e("PICTURE GET---->","123");
					
	                // Get the Image from data

	                Uri selectedImage = data.getData();
	                // The DATA column holds the image's path on the filesystem, which
	                // BitmapFactory.decodeFile needs.
	                String[] filePathColumn = { MediaStore.Images.Media.DATA };

	                // Get the cursor
	                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	                // Move to first row; with no cursor or no row there is no path
	                imgDecodableString = null;
	                if (cursor != null && cursor.moveToFirst()) {
	                	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                	imgDecodableString = cursor.getString(columnIndex);
	                }
	                if (cursor != null) cursor.close();
	                Log.e("Print path------->", "" + imgDecodableString);
	                // Decoding here confirms that the path points to a readable image before the
	                // data-entry screen is opened.
	                Bitmap thumbnail = BitmapFactory.decodeFile(imgDecodableString);
	     		    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	     		    if(thumbnail != null){
	     		    	thumbnail.compress(Bitmap.CompressFormat.JPEG, Util.imageCompress, bytes);
	     		    }
	     		    
	     		   if(imgDecodableString == null || thumbnail == null){
	     			  Log.e("Print nulll---->","true");
	     			  // No path, or no image at it: there is nothing to show or send
	     			  Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
	     			  return;
	     		    }else{
	     			  Log.e("Print nulll---->","false"); 
	     		    }
	                
	    			Intent intent = new Intent(BodyshotsActivity.this, BodyshotsDataEntryActivity.class);
	    			intent.putExtra("key", key);
	    			intent.putExtra("usersessionid", userSessionId);
	    			intent.putExtra("userid", userId);
	    			intent.putExtra("username", userName);
	    			// Only the path is forwarded; the receiving screen loads the image itself.
	    			intent.putExtra("path", imgDecodableString);
	 	    			
	    			intent.putExtra("frontsideback", frontSideBack);
	    			Log.i("frontSideBack", frontSideBack + ":" + key + ":" + userId);
	    			startActivity(intent);

	            } else {
	                
	                // Also reached when the camera is cancelled or returns no data.
	                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
	            }
		}

	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread. The request body comes from the constructor, not from execute(), which is called
	 * with no arguments.
	 */
	public class BodyshotTask extends AsyncTask<MyProgressDialogActivity, JSONObject, String> {

		private MyProgressDialogActivity progress;

		private JSONObject ajson;

		public BodyshotTask(MyProgressDialogActivity progress, JSONObject json) {
			this.progress = progress;
			this.ajson = json;
		}

		@Override
		protected void onPreExecute() {
			if (progress != null) {
				progress.show(BodyshotsActivity.this, "", "", progress);
			}
		}

		@Override
		protected String doInBackground(MyProgressDialogActivity... params) {

			String url = Util.urlBodyshot;
			// Only the field names are logged, the request carries the session id
			Log.v("ajson", ajson.names() + "--");
			// Returns the server's response text, which onPostExecute checks.
			String line = new Util().sendJsonToServer(ajson, url);

			return line;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("RESULT", result + "-->");
			// If the reply contains Util.logoutTest, in any letter case, the session is treated as
			// rejected: the reply text is shown and OK opens LoginActivity, closing this screen.
			if (result.toLowerCase().contains(Util.logoutTest.toLowerCase())) {
				progress.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(BodyshotsActivity.this);
				builder.setTitle("Authentication failed!!");
				builder.setMessage(result);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
						Intent intent = new Intent(BodyshotsActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// The reply is parsed, and the calendar attached, before the progress dialog is
				// closed.
				parseJson(result);
				progress.dismiss();
			}
		}
	}
	
	
	/**
	 * Null until the first reply; each parse replaces it with a new list.
	 */
	ArrayList<Date> dateArrList = null;
	private void parseJson(String result){
		// A new list is created before any parsing, so even a failed parse leaves an empty list
		// and the calendar still attaches with no marked days.
		dateArrList = new ArrayList<Date>();
		
		try {
			JSONObject jsonObj = new JSONObject(result);
			// Re-serializing the reply checks that it is a JSON object before it is stored for
			// later screens.
			jsonPastBodyshot = jsonObj.toString();
			
			// PhotoList is read as a string and parsed again, which works whether the value is a
			// JSON array or a string holding one.
			JSONArray jsonArr = new JSONArray(jsonObj.getString("PhotoList"));
			
			  Date date = new Date();
			  // DateTaken values look like yyyy-MM-ddTHH:mm:ss; replacing T with a space fits them
			  // to this pattern.
			  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			 
			  
			
			for(int i = 0; i < jsonArr.length(); i++){
				
				// A bad entry is logged and skipped, and the rest of the list is still read.
				try {
					JSONObject jObjInner = jsonArr.getJSONObject(i);
					String strDateTaken = jObjInner.getString("DateTaken").replaceAll("T", " ");

					 		date = formatter.parse(strDateTaken);
					 		dateArrList.add(date);
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		setCustomResourceForDates(dateArrList);
		
		// The calendar is attached only here, so it appears only after the first history response
		// arrives.
		// The reply may arrive after the screen has stopped and saved its state.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commitAllowingStateLoss();
	}
	
	
	
	
	private void setCustomResourceForDates(ArrayList<Date> dateArr) {
		Calendar cal = Calendar.getInstance();
			
		for(int i = 0; i < dateArr.size(); i++)
    	{
			// Passing each date through the Calendar yields a Date with the same instant, which is
			// what the calendar marks.
			cal.setTime(dateArr.get(i));
	    		
			Date blueDate = cal.getTime();
	
			// Gray text on blue for days that have photos
			if (caldroidFragment != null) {
				// A color resource loaded with getDrawable gives a solid-color drawable. These
				// marks are set on the fragment before parseJson attaches it.
				caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.color.caldroid_holo_blue_dark), blueDate);
				caldroidFragment.setTextColorForDate(R.color.caldroid_gray, blueDate);
			}
    	}

	}

}
