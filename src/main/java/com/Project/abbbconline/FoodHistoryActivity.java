/*
 * Shows the food entries passed in by the launching intent and lets the user narrow them by meal
 * category. Entries are kept either when they were taken on the chosen day and have no photo
 * object, or when they are marked favourite. parseJson runs first, in onCreate, and fills two sets
 * of index-aligned lists: the "al" lists hold the full selection and the "bkp" lists hold what the
 * list adapter shows. getMealCategory then loads the categories from the server, fills the
 * spinner, and binds the first adapter. Each spinner choice after that rebuilds the bkp lists and
 * binds a new adapter.
 */
package com.Project.abbbconline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.Project.abbbconline.adapter.FoodHistoryAdapter;
import com.Project.abbbconline.util.FoodHistoryModel;
import com.Project.abbbconline.util.MyProgressDialogActivity;
import com.Project.abbbconline.util.Util;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodHistoryActivity extends Activity {
	/**
	 * Session values read from the launching intent; they are forwarded unchanged to HomeActivity
	 * and to every FoodHistoryAdapter.
	 */
	String key = "", userName = "", userSessionId = "", userId = "";
	/**
	 * Day to match in date mode, built from the "day" extra in epoch milliseconds; parseJson
	 * compares it against each entry's date reduced to midnight.
	 */
	Date clickDate = null;
	boolean isFavourite = false;
	/**
	 * Each "al"/"bkp" pair is filled in step, so the same index in every list describes the same
	 * entry; "al" is the full selection and "bkp" is the filtered view handed to the adapter.
	 */
	ArrayList<Date> alDateTaken = new ArrayList<Date>(),bkpalDateTaken=new ArrayList<Date>();
	ArrayList<String> alFoodRecipeName = new ArrayList<String>(),bkpalFoodRecipeName=new ArrayList<String>();
	ArrayList<Integer> alFoodCategoryId = new ArrayList<Integer>(),bkpalFoodCategoryId=new ArrayList<Integer>();
	ArrayList<String> alRecipeDetails=new ArrayList<String>();
	
	ArrayList<String> alBitmapImageLink = new ArrayList<String>(),bkpalBitmapImageLink=new ArrayList<String>();
	FoodHistoryAdapter adapter;
	ListView lvFoodHistory;
	ArrayList<FoodHistoryModel> foodHistoryArr = new ArrayList<FoodHistoryModel>();
	/**
	 * Models that passed parseJson's filter, index-aligned with the "al" lists; the bkp copy is
	 * the displayed subset.
	 */
	ArrayList<FoodHistoryModel> foodHistoryArrSelectDate = new ArrayList<FoodHistoryModel>(), bkpfoodHistoryArrSelectDate = new ArrayList<FoodHistoryModel>();
	private Spinner spFoodItem;
	ArrayList<String> arrFoodId = new ArrayList<String>(), arrFoodDesc = new ArrayList<String>();
	/**
	 * flg becomes 1 once the current category filter matches any entry; chk becomes 1 after a real
	 * category is picked, so the spinner's first "All" selection does not rebuild anything.
	 */
	int flg = 0 ,chk=0;
	String searchFood;
	/**
	 * Passed to the adapter as-is: 1 by default, 0 when the intent carries a "dialog" extra.
	 */
	int dialogchk = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_foodhistory);
		RelativeLayout btn_foodHome = (RelativeLayout) findViewById(R.id.btn_foodHome);
		Bundle bundle = getIntent().getExtras();
		key = bundle.getString("key");
		userSessionId = bundle.getString("usersessionid");
		userId = bundle.getString("userid");
		userName = bundle.getString("username");
		
		if (bundle.containsKey("day")) {

			clickDate = new Date(bundle.getLong("day"));

		}
		if(bundle.containsKey("isfavourite")){
			isFavourite = bundle.getBoolean("isfavourite");
		}
		if(bundle.containsKey("dialog")){
			dialogchk = 0;
		}
		// The full entry list parseJson iterates over.
		foodHistoryArr = bundle.getParcelableArrayList("foodhistoryarr");
		lvFoodHistory = (ListView) findViewById(R.id.lvFoodHistory);

		spFoodItem = (Spinner) findViewById(R.id.spFoodItem);

		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		ivLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FoodHistoryActivity.this,
						HomeActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
				finish();
			}
		});
		
		// The progress dialog only spans the synchronous parseJson call on the UI thread.
		final MyProgressDialogActivity progress = new MyProgressDialogActivity(
				this);
		progress.show(this, "", "", progress);
		
		parseJson();
		
		progress.dismiss();
		
		spFoodItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the "All" entry added first in onPostExecute, so any other
				// position is also a valid index into arrFoodId.
				if (position != 0) {
					
					searchFood = arrFoodId.get(position);

					bkpfoodHistoryArrSelectDate.clear();
					bkpalFoodRecipeName.clear();
					bkpalBitmapImageLink.clear();
					bkpalFoodCategoryId.clear();
					bkpalDateTaken.clear();
					
					flg = 0;
					chk = 1;
					for (int count = 0; count < foodHistoryArrSelectDate.size(); count++) {
						
						Log.e("SEarch food ----->", searchFood);
						
						// Category ids from the server are stored as strings, so the model's id is
						// turned into a string to compare; for example, searchFood "3" matches an
						// entry whose getMealCategoryID() is 3.
						if (searchFood.equals(String.valueOf(foodHistoryArrSelectDate.get(count).getMealCategoryID()))) {
							
							bkpfoodHistoryArrSelectDate.add(foodHistoryArrSelectDate.get(count));
							bkpalFoodRecipeName.add(foodHistoryArrSelectDate.get(count).getFoodRecipeName());
							bkpalBitmapImageLink.add(foodHistoryArrSelectDate.get(count).getPhotoUrl());
							bkpalFoodCategoryId.add(foodHistoryArrSelectDate.get(count).getMealCategoryID());
							
							String d = foodHistoryArrSelectDate.get(count).getDateTaken();
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							Date date2;
							try {
								// The raw date string is re-parsed for display; if parsing fails,
								// the error is only logged.
								date2 = formatter.parse(d);
								bkpalDateTaken.add(date2);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							
							
							flg = 1;
							
							adapter.notifyDataSetChanged();

							// A new adapter is bound after each match, so the adapter from the
							// last match covers every entry that matched.
							adapter = new FoodHistoryAdapter(FoodHistoryActivity.this, key, userId, userSessionId, userName, bkpalDateTaken, bkpalFoodRecipeName, bkpalFoodCategoryId, bkpalBitmapImageLink, bkpfoodHistoryArrSelectDate, dialogchk);
							lvFoodHistory.setAdapter(adapter);
						}

					}
					// No entry has the chosen category: the displayed lists are emptied and the
					// same adapter is rebound, so the list shows nothing.
					if (flg == 0) {
						Log.e("Marlow---->", "absent");
						bkpalDateTaken.clear();
						bkpalFoodRecipeName.clear();
						bkpalFoodCategoryId.clear();
						bkpalBitmapImageLink.clear();
						bkpfoodHistoryArrSelectDate.clear();
						adapter.notifyDataSetChanged();
						
						lvFoodHistory.setAdapter(adapter);
						
						Toast.makeText(FoodHistoryActivity.this,
								"No result found!", Toast.LENGTH_SHORT).show();
					}
				} else {
					// If "All" is picked before any category filter ran, the bkp lists still hold
					// parseJson's full selection, so nothing needs rebuilding.
					if (position == 0 && chk != 0) {
						// start from empty lists before restoring every item
						bkpfoodHistoryArrSelectDate.clear();
						bkpalFoodRecipeName.clear();
						bkpalBitmapImageLink.clear();
						bkpalFoodCategoryId.clear();
						bkpalDateTaken.clear();
						// Index i into foodHistoryArrSelectDate lines up with the "al" lists
						// because parseJson added to all of them in the same step.
						for (int i = 0; i < alFoodRecipeName.size(); i++) {
							bkpalFoodRecipeName.add(alFoodRecipeName.get(i));
							bkpalBitmapImageLink.add(alBitmapImageLink.get(i));
							bkpalFoodCategoryId.add(alFoodCategoryId.get(i));
							bkpalDateTaken.add(alDateTaken.get(i));
							bkpfoodHistoryArrSelectDate.add(foodHistoryArrSelectDate.get(i));

						}

						adapter.notifyDataSetChanged();
						
						adapter = new FoodHistoryAdapter(FoodHistoryActivity.this, key, userId, userSessionId, userName, bkpalDateTaken, bkpalFoodRecipeName, bkpalFoodCategoryId, bkpalBitmapImageLink, bkpfoodHistoryArrSelectDate, dialogchk);
						lvFoodHistory.setAdapter(adapter);
						
						
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		
		btn_foodHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FoodHistoryActivity.this,
						HomeActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
				finish();
			}
		});

		new getMealCategory().execute("");
	}
	/**
	 * Posts the key and session id to the meal-category service off the UI thread, then fills the
	 * spinner and binds the first list adapter on the UI thread.
	 */
	private class getMealCategory extends AsyncTask<String, String, String> {
		ProgressDialog myDialog;

		@Override
		protected String doInBackground(String... params) {
			JSONObject myJson = new JSONObject();
			try {
				myJson.put("Key", key);
				myJson.put("UserSessionID", userSessionId);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Blocking network call; it is made in doInBackground so the UI thread is not held.
			String res = new Util().sendJsonToServer(myJson,
					Util.urlGETMEALCATEGORY);

			Log.e("Result meal category---->",res);
			
			return res;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog = new ProgressDialog(FoodHistoryActivity.this);
			myDialog.show();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				JSONArray foodCategoryArr = new JSONArray(s);

				// "0"/"All" goes first so spinner positions line up with arrFoodId; for example,
				// two server categories give arrFoodId ["0", id1, id2] and spinner entries ["All",
				// desc1, desc2].
				arrFoodId.add("0");
				arrFoodDesc.add("All");
				for (int i = 0; i < foodCategoryArr.length(); i++) {

					JSONObject eachObj = foodCategoryArr.getJSONObject(i);

					arrFoodId.add(eachObj.getString("MealCategoryID"));
					arrFoodDesc.add(eachObj.getString("Description"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					FoodHistoryActivity.this,
					android.R.layout.simple_spinner_item, arrFoodDesc);

			// Drop down layout style
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// attaching data adapter to spinner
			spFoodItem.setAdapter(dataAdapter);
			myDialog.dismiss();
			
			
			// The first adapter is bound only here, over the bkp lists parseJson already filled.
			adapter = new FoodHistoryAdapter(FoodHistoryActivity.this, key, userId, userSessionId, userName, bkpalDateTaken, bkpalFoodRecipeName, bkpalFoodCategoryId, bkpalBitmapImageLink, bkpfoodHistoryArrSelectDate, dialogchk);
			lvFoodHistory.setAdapter(adapter);
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// clean the image cache
		if(isTaskRoot()){
			 AQUtility.cleanCacheAsync(this);
			 BitmapAjaxCallback.clearCache();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void parseJson() {

		for (int i = 0; i < foodHistoryArr.size(); i++) {

			FoodHistoryModel foodHistoryModel = foodHistoryArr.get(i);

			String strDateTaken = foodHistoryModel.getDateTaken();

			// A formatter is created for every entry; the pattern matches the service's
			// "yyyy-MM-dd'T'HH:mm:ss" timestamps.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");

			Date date;
			try {
				date = formatter.parse(strDateTaken);

				if (!isFavourite) {
					// Formatting to "dd-MM-yyyy" and parsing back drops the time of day; for
					// example, 18:30 on a given day becomes midnight of that day, so compareTo
					// tests only the calendar day.
					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

					String strDateWithoutTime = sdf.format(date);
					Date dateWithoutTime = sdf.parse(strDateWithoutTime);

					// Entries whose photo object is set are left out in date mode.
					if (clickDate.compareTo(dateWithoutTime) == 0
							&& foodHistoryModel.getPhoto() == null) {

						alDateTaken.add(date);
						bkpalDateTaken.add(date);
						alBitmapImageLink.add(foodHistoryModel.getPhotoUrl());
						bkpalBitmapImageLink.add(foodHistoryModel.getPhotoUrl());
						alFoodRecipeName.add(foodHistoryModel.getFoodRecipeName());
						bkpalFoodRecipeName.add(foodHistoryModel.getFoodRecipeName());
						alFoodCategoryId.add(foodHistoryModel.getMealCategoryID());
						bkpalFoodCategoryId.add(foodHistoryModel.getMealCategoryID());

						foodHistoryArrSelectDate.add(foodHistoryModel);
						bkpfoodHistoryArrSelectDate.add(foodHistoryModel);
					}
				} else {
					// In favourite mode the date is ignored and only the favourite flag decides.
					if (foodHistoryModel.isFavourite()) {
						alDateTaken.add(date);
						bkpalDateTaken.add(date);
						alBitmapImageLink.add(foodHistoryModel.getPhotoUrl());
						bkpalBitmapImageLink.add(foodHistoryModel.getPhotoUrl());
						alFoodRecipeName.add(foodHistoryModel.getFoodRecipeName());
						bkpalFoodRecipeName.add(foodHistoryModel.getFoodRecipeName());
						alFoodCategoryId.add(foodHistoryModel.getMealCategoryID());
						bkpalFoodCategoryId.add(foodHistoryModel.getMealCategoryID());

						foodHistoryArrSelectDate.add(foodHistoryModel);
						bkpfoodHistoryArrSelectDate.add(foodHistoryModel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	
}
