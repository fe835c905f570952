/*
 * Runs the food diary screen: it shows a month calendar, fetches the user's food photo history
 * from a server, marks the days that have entries, and routes taps and new photos to other
 * screens. A history or favourite click starts FoodHistoryTask, which posts the key, user id and
 * session id off the main thread. Its reply goes to parseJson, which fills foodHistoryArr and
 * dateArrList, colours those days and puts the calendar on screen. Calendar taps are checked
 * against dateArrList, and gallery or camera results go to FoodDiaryDataEntryActivity. The four
 * session strings read in onCreate are forwarded in every intent this screen starts.
 */
package com.Project.abbbconline;

import android.app.Activity;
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

import com.Project.abbbconline.util.FoodHistoryModel;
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

/**
 * Holds the session strings, the parsed history and the calendar fragment that onCreate,
 * onActivityResult, parseJson and FoodHistoryTask all read or write.
 */
public class FoodDiaryActivity extends FragmentActivity{
	private CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;
	/**
	 * File path of the last gallery pick, set in onActivityResult; it is null when the media query
	 * gives no row.
	 */
	String imgDecodableString;
	/**
	 * Counts history-button clicks: an even count shows the history panel and an odd count hides
	 * it.
	 */
	int foodHistoryFlag=0;
	/**
	 * Request code that onActivityResult uses to tell a camera capture apart from a gallery pick
	 * (RESULT_LOAD_IMG).
	 */
	int CAMERA_PIC_REQUEST = 1337; 
	private static int RESULT_LOAD_IMG = 1334;
	String key = "";
	String userSessionId = "";
	String userId = "";
	String userName = "";
	/**
	 * String form of the last reply object that parseJson parsed.
	 */
	String jsonFoodHistory=null;
	/**
	 * Becomes true once the history button has started a fetch, so later clicks only toggle the
	 * panel and do not fetch again.
	 */
	boolean foodHistoryClickflag=false;
	/**
	 * Dates of the parsed entries, in reply order. It stays null until parseJson runs, and each
	 * parse replaces it with a new list.
	 */
	ArrayList<Date> dateArrList=null;
	/* Whole json array*/
	ArrayList<FoodHistoryModel> foodHistoryArr=new ArrayList<FoodHistoryModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_fooddiary);
		// The session values come from the launching intent and are passed on unchanged to every
		// screen started from here.
		key = this.getIntent().getStringExtra("key");
		userSessionId = this.getIntent().getStringExtra("usersessionid");
		userId = this.getIntent().getStringExtra("userid");
		userName = this.getIntent().getStringExtra("username");
		// Collects the label views so that one Util call can set their font together.
		ArrayList<Object> vwLst = new ArrayList<Object>();
		TextView btn_photo_text=(TextView)findViewById(R.id.btn_photo_text);
		TextView txtFavouriteMeal=(TextView)findViewById(R.id.txtFavouriteMeal);
		TextView txtFoodHistory=(TextView)findViewById(R.id.txtFoodHistory);
		TextView txtFoodHome=(TextView)findViewById(R.id.txtFoodHome);
		ImageView bodyshot_top_image=(ImageView)findViewById(R.id.bodyshot_top_image);
		// The top image acts like the home button: it opens HomeActivity with the session extras
		// and finishes this screen.
		bodyshot_top_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FoodDiaryActivity.this,HomeActivity.class);
				intent.putExtra("key",key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
				FoodDiaryActivity.this.finish();
			}
		});
		vwLst.add(btn_photo_text);
		vwLst.add(txtFavouriteMeal);
		vwLst.add(txtFoodHistory);
		vwLst.add(txtFoodHome);
		new Util().setFontNewsGothicBold(vwLst, this);
		// Setup caldroid fragment
		caldroidFragment = new CaldroidFragment();

		// A recreated screen restores the calendar state saved in onSaveInstanceState under the
		// same key. A fresh screen opens on the current month instead. Calendar.MONTH counts from
		// 0, so March is 2, and the +1 passes 3.
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
			args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
			args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
			args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
			caldroidFragment.setArguments(args);
		}
		// The screen size sets the calendar container's height below.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		LinearLayout calendar1=(LinearLayout)findViewById(R.id.calendar1);
		LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) calendar1.getLayoutParams();
		// Portrait uses 60% of the height, so 1920 pixels gives 1152. Landscape uses 1.35 times
		// the height, so 1080 gives 1458, which is taller than the screen.
		if (height > width) {
		    lp.height = (int) (height * 0.60);
		}else{
			lp.height = (int) (height * 1.35);
		}
		// Only onSelectDate acts; the other callbacks do nothing.
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				boolean flag=false;
				Calendar cal = Calendar.getInstance();     
				Date clicked_date = null;

				// Each stored date is formatted to day-month-year and parsed back, which drops the
				// time of day. An entry taken at 14:30 becomes 00:00 of that day in the default
				// time zone. The tapped date matches only if compareTo finds it exactly equal to
				// that midnight value.
				for(int i=0;i<dateArrList.size();i++){
					cal.setTime(dateArrList.get(i)); // sets calendar time/date
					clicked_date=cal.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
					String givenDateString  = sdf.format(clicked_date);
					Date d = null;
					try {
						d = sdf.parse(givenDateString);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(date.compareTo(d)==0){
						flag=true;
						break;
					}
				}
				// On a match, the tapped day goes out as epoch milliseconds with the whole parsed
				// list and "dialog" set to "false". Narrowing the list to that day is left to
				// FoodHistoryActivity.
				if(flag){
					Intent intent=new Intent(FoodDiaryActivity.this, FoodHistoryActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("key", key);
					bundle.putString("usersessionid", userSessionId);
					bundle.putString("userid",userId);
					bundle.putString("username", userName);
					bundle.putLong("day",date.getTime());
					bundle.putParcelableArrayList("foodhistoryarr", foodHistoryArr);
					bundle.putString("dialog", "false");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(FoodDiaryActivity.this,"Sorry! No data found.",Toast.LENGTH_LONG).show();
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

		// The listener is attached here, but the fragment is only added to the layout later, in
		// parseJson.
		caldroidFragment.setCaldroidListener(listener);
		/* Favourite meals: fetch the food history, then open it in favourite mode.*/ 
		 RelativeLayout btn_favouriteMeal=(RelativeLayout)findViewById(R.id.btn_favouriteMeal);
			// Favourite meals: when online, each click sends a new request, with no guard flag.
			// The task's true flag makes parseJson open FoodHistoryActivity in favourite mode.
			btn_favouriteMeal.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(new Util().isOnline(FoodDiaryActivity.this)){
						MyProgressDialogActivity progress = new MyProgressDialogActivity(
								FoodDiaryActivity.this);
						// The request body carries Key, UserID and UserSessionID. A JSONException
						// is only printed, so the request still goes out with whatever was put.
						JSONObject json = new JSONObject();
						try {
							json.put("Key", key);
							json.put("UserID", userId);
							json.put("UserSessionID",userSessionId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						FoodHistoryTask foodHistoryTask=new FoodHistoryTask(progress,json,true);
						foodHistoryTask.execute();	 
					}else{
						Toast.makeText(FoodDiaryActivity.this, "Please check network connection.", Toast.LENGTH_LONG).show();
					}
					 
				}
			});
		RelativeLayout btn_foodHistory=(RelativeLayout)findViewById(R.id.btn_foodHistory);
		btn_foodHistory.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first online click fetches. The flag is set after execute and not in
				// the offline branch, so an offline click leaves a later click free to try again.
				if(foodHistoryClickflag==false){
					if(new Util().isOnline(FoodDiaryActivity.this)){
						MyProgressDialogActivity progress = new MyProgressDialogActivity(
								FoodDiaryActivity.this);
						JSONObject json = new JSONObject();
						try {
							json.put("Key", key);
							json.put("UserID", userId);
							json.put("UserSessionID",userSessionId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						FoodHistoryTask foodHistoryTask=new FoodHistoryTask(progress,json,false);
						foodHistoryTask.execute();	
						foodHistoryClickflag=true;
					}else{
						Toast.makeText(FoodDiaryActivity.this, "Please check network connection.", Toast.LENGTH_LONG).show();
					}
				}
					// The panel toggles on every click, whether or not a fetch started: click one
					// (count 0) shows it, click two (count 1) hides it.
					LinearLayout ll=(LinearLayout)findViewById(R.id.ll);	
					if(foodHistoryFlag%2==0){
						ll.setVisibility(View.VISIBLE);
						
					}else{
						ll.setVisibility(View.GONE);
						
					}
					foodHistoryFlag++;
				
			}
		});
		RelativeLayout btn_foodHome=(RelativeLayout)findViewById(R.id.btn_foodHome);
		btn_foodHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FoodDiaryActivity.this, HomeActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
				FoodDiaryActivity.this.finish();
			}
		});
		RelativeLayout btn_photo=(RelativeLayout)findViewById(R.id.btn_photo);
		btn_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offers browse, take photo or cancel. Each choice dismisses the dialog before it
				// acts.
				final Dialog camDialog;	// Declaring dialog
				camDialog	=	new Dialog(FoodDiaryActivity.this,R.style.NewDialog);			// Assigning context
				camDialog.setCanceledOnTouchOutside(false);									// disabling touch outside of dialog
				camDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);					// removing title of dialog
				camDialog.setContentView(R.layout.dialog_gallerybrowse);						// assigning view to the dialog
				RelativeLayout rlBrowse = (RelativeLayout)camDialog.findViewById(R.id.rlBrowse);	// finding id of browse relative layout
				RelativeLayout rlTakePhoto = (RelativeLayout)camDialog.findViewById(R.id.rlTakePhoto);	// finding id of take photo relative layout
				RelativeLayout rlCancel = (RelativeLayout)camDialog.findViewById(R.id.rlCancel);		// finding id of cancel relative layout

				rlBrowse.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
						// Picks from external image storage; the result arrives in
						// onActivityResult under RESULT_LOAD_IMG.
						Intent galleryIntent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
						

					}
				});
				rlTakePhoto.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
						// No output URI is given, so the capture result carries only a thumbnail
						// bitmap in its "data" extra.
						Intent CameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(CameraIntent,CAMERA_PIC_REQUEST);
					}
				});
				rlCancel.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						camDialog.dismiss();
					}
				});
				// Showing dialog
				camDialog.show();

			}
		});

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key must match the one onCreate restores from. Each fragment is saved only if it
		// exists.
		super.onSaveInstanceState(outState);
		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		 // The "data" extra from ACTION_IMAGE_CAPTURE is the small preview bitmap, which is handed
		 // on directly. A cancelled capture, or one with no data, falls through to the toast.
		 if(requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK && null != data && data.hasExtra("data")){
			 // The camera thumbnail travels as the "bmp" extra, while the gallery branch below
			 // sends a "path" extra.
			 Bitmap thumbnail = (Bitmap) data.getExtras().get("data"); 
			 Intent intent=new Intent(this,FoodDiaryDataEntryActivity.class);
			 intent.putExtra("bmp", thumbnail);
			 intent.putExtra("key", key);
			 intent.putExtra("usersessionid", userSessionId);
			 intent.putExtra("userid", userId);
			 intent.putExtra("username", userName);
			 startActivity(intent);
			
		 } else if (requestCode == RESULT_LOAD_IMG && resultCode == Activity.RESULT_OK
                && null != data) {
			 Log.e("PICTURE GET---->","123");
           // Get the Image from data
           Uri selectedImage = data.getData();
           // Asks the media provider for the DATA column of the picked Uri to get a file path.
           String[] filePathColumn = { MediaStore.Images.Media.DATA };
           // Get the cursor
           Cursor cursor = getContentResolver().query(selectedImage,
                   filePathColumn, null, null, null);
           // Move to first row; with no cursor or no row there is no path
           imgDecodableString = null;
           if (cursor != null && cursor.moveToFirst()) {
               int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
               imgDecodableString = cursor.getString(columnIndex);
           }
           if (cursor != null) cursor.close();
           Log.e("Print path------->", "" + imgDecodableString);
           // decodeFile yields null when the path is null or the file can't be decoded, and the
           // check below catches that case.
           Bitmap thumbnail = BitmapFactory.decodeFile(imgDecodableString);

			
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// Compression runs only on a decoded bitmap, at quality Util.imageCompress.
			if (thumbnail != null) {
				thumbnail.compress(Bitmap.CompressFormat.JPEG,
						Util.imageCompress, byteArrayOutputStream);
			}

			if (imgDecodableString == null || thumbnail == null) {
				Log.e("Print nulll---->","true");
				// No path, or no image at it: there is nothing to show or send
				Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
				return;
			} else {
				Log.e("Print nulll---->","false");
			}
			// Only the file path is passed on, so the data entry screen has to load the image
			// itself.
			Intent intent=new Intent(this,FoodDiaryDataEntryActivity.class);
			 intent.putExtra("key", key);
			 intent.putExtra("usersessionid", userSessionId);
			 intent.putExtra("userid", userId);
			 intent.putExtra("username", userName);
			 intent.putExtra("path", imgDecodableString);
			 startActivity(intent);
		 }
		 else {
			 // This runs for any other outcome, including a cancelled pick or capture, or a result
			 // with no data.
			 Toast.makeText(this, "You haven't picked Image",
					 Toast.LENGTH_LONG).show();
		 }
	}
	
	/**
	 * Gives each listed day the blue background and gray text. A repeated date is simply set
	 * again, and nothing happens if the fragment is null.
	 */
	private void setCustomResourceForDates(ArrayList<Date> dateArrayList) {
		Calendar cal = Calendar.getInstance();

		for(int i=0;i<dateArrayList.size();i++){
			cal.setTime(dateArrayList.get(i)); // sets calendar time/date
			Date selectedDate=cal.getTime();
			//Blue color for dates
			if (caldroidFragment != null) {
				//Background color
				caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.color.caldroid_holo_blue_dark),
						selectedDate);
				
				//Text color
				caldroidFragment.setTextColorForDate(R.color.caldroid_gray,
						selectedDate);
			}

		}
	}
	/**
	 * Clears the shared list and makes a new date list before parsing, so old entries never mix
	 * with new ones. The reply must be an object whose "PhotoList" holds an array. If that outer
	 * parse fails, both lists stay empty, yet the calendar is still shown and favourite mode still
	 * opens.
	 */
	private void parseJson(String result,boolean isFavouriteFlag){
		 foodHistoryArr.clear();
		 dateArrList=new ArrayList<Date>();
		try{
			FoodHistoryModel foodHistoryModel=null;
			JSONObject jsonObj=new JSONObject(result);
			jsonFoodHistory=jsonObj.toString();
			JSONArray jsonArr=new JSONArray(jsonObj.getString("PhotoList"));
			// The server puts a T between date and time. replaceAll swaps every T for a space so
			// that this pattern can read the value.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date date = null;
			for(int i=0;i<jsonArr.length();i++){
				try{
					// A bad array element, a missing DateTaken or an unparsable date skips the
					// whole entry. Because the date is added first and each field after it is
					// guarded, dateArrList and foodHistoryArr stay the same length and in the same
					// order.
					JSONObject innerJsonObj=jsonArr.getJSONObject(i);
					Log.i("DebaJson", ""+innerJsonObj);
					String strDateTaken=innerJsonObj.getString("DateTaken");
					Log.e("Date Rcvd------>", strDateTaken);
					strDateTaken=strDateTaken.replaceAll("T", " ");
					 date = formatter.parse(strDateTaken);
					dateArrList.add(date);
					// Each field is read in its own try block, so a missing or mistyped field
					// leaves that setter uncalled and the model keeps its default.
					foodHistoryModel=new FoodHistoryModel();
					try{
						foodHistoryModel.setPhotoUrl(innerJsonObj.getString("Photo"));
					}catch(Exception e){
						
					}
					try{
						Log.e("Exact date from json---->", innerJsonObj.getString("DateTaken"));
						foodHistoryModel.setDateTaken(innerJsonObj.getString("DateTaken"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setEnergyInCalories(innerJsonObj.getInt("EnergyInCalories"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setEnergyInKiloJoules(innerJsonObj.getInt("EnergyInKiloJoules"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setFoodRecipeName(innerJsonObj.getString("FoodRecipeName"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setIngredients(innerJsonObj.getString("Ingredients"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setMacroCarbs(innerJsonObj.getInt("MacroCarbs"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setMacroFat(innerJsonObj.getInt("MacroFat"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setMacroProtein(innerJsonObj.getInt("MacroProtein"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setMacroSugars(innerJsonObj.getInt("MacroSugars"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setMacroAlcohol(innerJsonObj.getInt("MacroAlcohol"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setMealCategoryID(innerJsonObj.getInt("MealCategoryID"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setMealQualityLevel(innerJsonObj.getInt("MealQualityLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setMealQuantityLevel(innerJsonObj.getInt("MealQuantityLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setNotes(innerJsonObj.getString("Notes"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPostConsumptionBloatLevel(innerJsonObj.getInt("PostConsumptionBloatLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPostConsumptionCravingLevel(innerJsonObj.getInt("PostConsumptionCravingLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPostConsumptionEnergyLevel(innerJsonObj.getInt("PostConsumptionEnergyLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPostConsumptionMoodLevel(innerJsonObj.getInt("PostConsumptionMoodLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPostConsumptionRegretLevel(innerJsonObj.getInt("PostConsumptionRegretLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPostConsumptionSatietyLevel(innerJsonObj.getInt("PostConsumptionSatietyLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionCravingLevel(innerJsonObj.getInt("PreConsumptionCravingLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionAngry(innerJsonObj.getBoolean("PreConsumptionEmotionAngry"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionAnxious(innerJsonObj.getBoolean("PreConsumptionEmotionAnxious"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionBored(innerJsonObj.getBoolean("PreConsumptionEmotionBored"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionDepressed(innerJsonObj.getBoolean("PreConsumptionEmotionDepressed"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionHappy(innerJsonObj.getBoolean("PreConsumptionEmotionHappy"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionProcrastinating(innerJsonObj.getBoolean("PreConsumptionEmotionProcrastinating"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionStressed(innerJsonObj.getBoolean("PreConsumptionEmotionStressed"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionTired(innerJsonObj.getBoolean("PreConsumptionEmotionTired"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionUpset(innerJsonObj.getBoolean("PreConsumptionEmotionUpset"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEnergyLevel(innerJsonObj.getInt("PreConsumptionEnergyLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionMoodLevel(innerJsonObj.getInt("PreConsumptionMoodLevel"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setRecipeDetails(innerJsonObj.getString("RecipeDetails"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setUserFoodPhotoID(innerJsonObj.getInt("UserFoodPhotoID"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setFavourite(innerJsonObj.getBoolean("Favourite"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionGuilty(innerJsonObj.getBoolean("PreConsumptionEmotionGuilty"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionFeelingGreat(innerJsonObj.getBoolean("PreConsumptionEmotionFeelingGreat"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionLazy(innerJsonObj.getBoolean("PreConsumptionEmotionLazy"));
					}catch(Exception e){
						
					}
					try{
						foodHistoryModel.setPreConsumptionEmotionWorthless(innerJsonObj.getBoolean("PreConsumptionEmotionWorthless"));
					}catch(Exception e){
						
					}
					foodHistoryArr.add(foodHistoryModel);
					
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Colours the days before the fragment goes in, whether the parse worked or not.
		setCustomResourceForDates(dateArrList);
		// Replacing rather than adding means repeated fetches never stack several calendars in the
		// container. The reply may arrive after the screen has stopped and saved its state.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// Replacing instead of adding means repeated fetches never stack several calendars in the
		// container.
		t.replace(R.id.calendar1, caldroidFragment);
		t.commitAllowingStateLoss();
		
		/* Favourite mode: open the food history with the parsed list.*/ 
		
		if(isFavouriteFlag){
			// Favourite mode sends "isfavourite" and the whole list, with no "day" or "dialog"
			// extras as the calendar-tap path has.
			Intent intent=new Intent(FoodDiaryActivity.this,FoodHistoryActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("key", key);
			bundle.putString("usersessionid", userSessionId);
			bundle.putString("userid",userId);
			bundle.putString("username", userName);
			bundle.putBoolean("isfavourite", isFavouriteFlag);
			bundle.putParcelableArrayList("foodhistoryarr", foodHistoryArr);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**
	 * Runs one history request: it shows the progress dialog, posts the JSON in the background,
	 * then handles the reply on the main thread. The flag given at construction decides whether
	 * parseJson goes on to the favourite screen.
	 */
	public class FoodHistoryTask extends
			AsyncTask<MyProgressDialogActivity, JSONObject, String> {
		private MyProgressDialogActivity progress;
		private JSONObject ajson;
		boolean isFavouriteFlag=false;
		public FoodHistoryTask(MyProgressDialogActivity progress, JSONObject ajson,boolean isFavouriteFlag) {
			this.progress = progress;
			this.ajson = ajson;
			this.isFavouriteFlag=isFavouriteFlag;
		}
		@Override
		protected void onPreExecute() {
			if (progress != null) {
				// Shows the dialog before the background work starts.
				progress.show(FoodDiaryActivity.this, "", "", this.progress);
			}
		}

		@Override
		protected String doInBackground(MyProgressDialogActivity... params) {
			String line = "";
			String url =Util.urlFoodHistory;
			Util util = new Util();
			// The server's reply string is returned as-is for onPostExecute to inspect.
			line = util.sendJsonToServer(ajson, url);

			return line;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that contains Util.logoutTest, compared without case, counts as a failed
			// login. The progress dialog is closed, the reply is shown, and Ok opens LoginActivity
			// and finishes this screen.
			if (result.toLowerCase().contains(Util.logoutTest.toLowerCase())) {
				progress.dismiss();
				AlertDialog.Builder builder1 = new AlertDialog.Builder(FoodDiaryActivity.this);
				// set dialog message
				builder1.setTitle("Authentication failed!!");
				builder1.setMessage(result);
				builder1.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// go back to login and close current activity
								Intent intent = new Intent(FoodDiaryActivity.this,LoginActivity.class);
								startActivity(intent);
								FoodDiaryActivity.this.finish();
							}
						});

				AlertDialog dialog = builder1.create();
				dialog.show();
			} else {
				Log.e("REsult json---->", result);
				// Otherwise the reply is parsed first and the progress dialog is dismissed
				// afterwards, so it stays up while the calendar is attached and any favourite
				// screen is started.
				parseJson(result,isFavouriteFlag);
				progress.dismiss();
			}
		}
	}
}
