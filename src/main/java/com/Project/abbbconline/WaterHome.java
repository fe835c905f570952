/*
 * Shows the water-tracking home screen, whose buttons open the intake entry screen, go back home,
 * or toggle a paged history table. Tapping history runs getUserWaterDetails. It sends the user id,
 * key and session id to the server, parses the returned weekly entries into arrWaterHistoryModel,
 * sorts them newest first and draws the first three rows. The back and forward arrows then redraw
 * the table three records at a time, using the shared end field as the index of the last record
 * shown. Session values from the launching intent are passed on to every screen started here.
 */
package com.Project.abbbconline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.Project.abbbconline.util.Util;
import com.Project.abbbconline.util.WaterHistoryModel;
import com.roomorama.caldroid.CaldroidFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterHome extends FragmentActivity{
	RelativeLayout btn_add_water, btn_home, btn_water_history;
	String key = "", userId = "", userSessionId = "", userName = "";
	/**
	 * end is the index of the last record on the current page; calVisiblity is 0 while the history
	 * is hidden and 1 once a fetch has been started or the table is shown.
	 */
	int flg = 0, start = 0, end = 0, calVisiblity=0;
	private CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;
	private ArrayList<Object> vwArr, tmpVwArr;
	private ArrayList<String> arrAmntWater, arrWaterIntakeId;
	private ArrayList<Date> arrDate;
	TableLayout tableWaterHistory;
	ArrayList<WaterHistoryModel> arrWaterHistoryModel = new ArrayList<WaterHistoryModel>();
	ArrayList<WaterHistoryModel> arrWaterHistoryModelbkp = new ArrayList<WaterHistoryModel>();
	LinearLayout arrowBlock;
	ImageButton btnBack, btnFwd;
	/** The running history fetch's progress dialog, closed with this screen. */
	ProgressDialog historyDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.water_home);
		
		View RLMain = findViewById(R.id.RLMain);

		ImageView ivLogo = (ImageView)findViewById(R.id.ivLogo);
		ivLogo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Passes the same four session extras on, then finishes this screen so it is not
				// left under the home screen.
				Intent intent = new Intent(WaterHome.this, HomeActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
				finish();
			}			
		});

		vwArr = new ArrayList<Object>();
		btn_add_water = (RelativeLayout)findViewById(R.id.btn_add_water);
		btn_home = (RelativeLayout)findViewById(R.id.btn_home);
		btn_water_history =(RelativeLayout)findViewById(R.id.btn_water_history);
		tableWaterHistory = (TableLayout)findViewById(R.id.tableWaterHistory);

		// getStringExtra returns null for a missing extra, replacing the empty-string defaults;
		// these values go to every launched screen and into the server request.
		key = getIntent().getStringExtra("key");
		userSessionId = getIntent().getStringExtra("usersessionid");
		userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");
		
		arrowBlock = (LinearLayout)findViewById(R.id.arrowBlock);



		caldroidFragment = new CaldroidFragment();
		btnBack = (ImageButton)findViewById(R.id.btnBackT);
		btnFwd = (ImageButton)findViewById(R.id.btnFwdT);


		// The collected views are what setFontNewsGothic is later applied to, so views added after
		// this call, such as table rows, are not included.
		tmpVwArr = new Util().getAllViewFromParent(RLMain, vwArr);

		btnBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(arrWaterHistoryModel!=null && arrWaterHistoryModel.size()>0){
					// Keeps the table's first child and drops every row after it, so only the new
					// page is drawn.
					tableWaterHistory.removeViews(1, tableWaterHistory.getChildCount()-1);
					btnFwd.setVisibility(View.VISIBLE);
					Log.e("Back record no---->", end+"");
					
					// Draws the next three older records after end. With end 2 it builds records
					// 3, 4 and 5 and leaves end at 5.
					int stop = end+3;
					for(int count = end+1; count <= stop; count++){
						BuildTable(1, 3, count, tableWaterHistory);
						end++;
					}
					Log.e("Print Last REcord----->", end+"");
					Log.e("Print ARRAY LIT SIZE----->", arrWaterHistoryModel.size()+"");
					
					// Pages always end at 2, 5, 8 and so on, so one of these three tests matches
					// on the last page whatever the list size. Size 7 gives 2, 5, 8 (size+1), size
					// 8 stops at 8 (size) and size 9 stops at 8 (size-1).
					if(end == arrWaterHistoryModel.size()-1 || end == arrWaterHistoryModel.size() ||
							end == arrWaterHistoryModel.size()+1){
						Log.e("Vanish chk---->", "true");
						btnBack.setVisibility(View.GONE);
					}

				}
			}			
		});

		btnFwd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				btnBack.setVisibility(View.VISIBLE);
				
			// Steps back one page: with end 5, nxt is 3 and fin is 0, records 0 to 2 are rebuilt,
			// and the three increments plus the decrement below leave end at 2.
			int nxt	 = end-2;
			int fin = nxt-3;
			end = fin;
			tableWaterHistory.removeViews(1,tableWaterHistory.getChildCount()-1);
			
				for(int count = fin; count < nxt; count++){
					BuildTable(1, 3, count, tableWaterHistory);
					end++;
				}
				end--;
				
				// fin of 0 means the newest page is showing, so there is nothing further forward.
				if(fin == 0){
					if(btnFwd.getVisibility() == View.VISIBLE){
						btnFwd.setVisibility(View.GONE);
					}
				}
				
				Log.e("After loop ---->", end+"");
			}			
		});



		new Util().setFontNewsGothic(tmpVwArr, this);

		btn_home.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				WaterHome.this.finish();				
			}			
		});

		btn_add_water.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WaterHome.this, WaterIntake.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);

			}			
		});

		btn_water_history.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				// A first tap starts the fetch, and the second tap hides and clears the table. The
				// arrows are reset so that the next fetch starts with back showing and forward
				// hidden.
				if(calVisiblity == 0){
					calVisiblity = 1;
					new getUserWaterDetails().execute("");
				}else{				
					tableWaterHistory.setVisibility(View.GONE);
					calVisiblity = 0;
					arrowBlock.setVisibility(View.GONE);
					if(btnFwd.getVisibility() == View.VISIBLE){
						btnFwd.setVisibility(View.GONE);
					}
					if(btnBack.getVisibility() == View.GONE){
						btnBack.setVisibility(View.VISIBLE);
					}
					tableWaterHistory.removeViews(1, tableWaterHistory.getChildCount()-1);
				}


			}			
		});

	}





	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (historyDialog != null)
			historyDialog.dismiss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(caldroidFragment!=null)
			caldroidFragment.saveStatesToKey(outState,
					"CALDROID_SAVED_STATE");
		if(dialogCaldroidFragment!=null)
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
	}


	/**
	 * Appends one 1-pixel magenta separator, then the given number of rows. Column 1 holds the
	 * record's date, column 2 its amount, and column 3 an empty cell followed by an edit button.
	 */
	private void BuildTable(int rows, int cols, final int recordNo, TableLayout table) {

	    View v1 = new View(this);
	    v1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
	    v1.setBackgroundColor(Color.parseColor("#FF00FF"));
	    table.addView(v1);
		
		for (int i = 1; i <= rows; i++) {
			final TableRow row = new TableRow(this);
			row.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			for (int j = 1; j <= cols; j++) {
				Button edtBtn = null;
				TextView tv = new TextView(this);
				tv.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				tv.setPadding(5, 5, 5, 5);
				// A recordNo past the end of the list still yields a separator and a row of empty
				// cells with no edit button, so a short last page is padded with blank rows.
				if(j == 1 && recordNo < arrWaterHistoryModel.size()){
					tv.setText(arrWaterHistoryModel.get(recordNo).getIntakeDate());
					tv.setTextColor(Color.parseColor("#FF69B4"));
					tv.setTextSize(13.0f);
				}
				if(j == 2 && recordNo < arrWaterHistoryModel.size()){
					tv.setText(arrWaterHistoryModel.get(recordNo).getCurrentAmountForDay());
					tv.setTextSize(13.0f);
				}
				if(j == 3 && recordNo < arrWaterHistoryModel.size()){
					edtBtn = new Button(this);
					edtBtn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					edtBtn.setBackgroundResource(R.drawable.edit);
				}
				
				if(edtBtn!=null){
					// recordNo is final so each button opens the record it was built for, sending
					// its amount, date and intake id to WaterIntake.
					edtBtn.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {											
							Intent intent = new Intent(WaterHome.this, WaterIntake.class);							
							Bundle bundle = new Bundle();
							bundle.putString("key", key);
							bundle.putString("usersessionid",userSessionId);
							bundle.putString("userid", userId);
							bundle.putString("username", userName);
							bundle.putString("totAmnt",arrWaterHistoryModel.get(recordNo).getCurrentAmountForDay());
							bundle.putString("todayDate",arrWaterHistoryModel.get(recordNo).getIntakeDate());								
							bundle.putString("waterId",arrWaterHistoryModel.get(recordNo).getUserWaterIntakeID());
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
							intent.putExtras(bundle);								
							startActivity(intent);
						}			
					});
				}

				row.addView(tv);
				if(edtBtn!=null){
					row.addView(edtBtn);
				}				
			}

			table.addView(row);
		}
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground does the server call
	 * off it, and onPostExecute parses the reply and draws the first page.
	 */
	private class getUserWaterDetails extends AsyncTask<String, String, String> {
		ProgressDialog myDialog;
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Log.e("Get water result--->", s);
			arrDate = new ArrayList<Date>();
			arrAmntWater = new ArrayList<String>();
			arrWaterIntakeId = new ArrayList<String>();
			// Clearing first keeps entries from an earlier fetch out of the new table.
			arrWaterHistoryModel.clear();

			try {
				JSONObject waterJson = new JSONObject(s);
				if(waterJson.has("WeeklyDetails")){

					JSONObject weeklyDetailObj = waterJson.getJSONObject("WeeklyDetails");
					JSONArray allKey = weeklyDetailObj.names();
					if(allKey!=null){
						// WeeklyDetails maps each key to an array of entries, and all arrays are
						// merged into one list regardless of key.
						for(int i =0; i < allKey.length(); i++){
							JSONArray eachJArr = weeklyDetailObj.getJSONArray(allKey.getString(i));
							for(int j =0; j<eachJArr.length(); j++){
								JSONObject eachJObj = eachJArr.getJSONObject(j);
								// A string comparison, so only an amount given exactly as "0" is
								// dropped.
								if(!eachJObj.getString("CurrentAmountForDay").equals("0")){
								WaterHistoryModel eachModel = new WaterHistoryModel();
								eachModel.setUserWaterIntakeID(eachJObj.getString("UserWaterIntakeID"));
								eachModel.setUserID(eachJObj.getString("UserID"));
								eachModel.setCurrentAmountForDay(eachJObj.getString("CurrentAmountForDay"));
								
								// keep only the date part of the server timestamp
								String getDate = eachJObj.getString("IntakeDate");
								Log.e("GET DATE FORMAT--->", getDate);
								// Keeps the text before the first "T"; a value with no "T" is kept
								// whole, and the comparator later parses it as yyyy-MM-dd.
								String[] getDateNow = getDate.split("T");
								Log.e("GET DATE AFTER FORMAT--->", getDateNow[0]);
				    			
								eachModel.setIntakeDate(getDateNow[0]);
								arrWaterHistoryModel.add(eachModel);
								}								
							}

						}
					}



				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}


			if(arrWaterHistoryModel!=null && arrWaterHistoryModel.size()>0){
				tableWaterHistory.setVisibility(View.VISIBLE);
				if(arrWaterHistoryModel.size()>3){
					arrowBlock.setVisibility(View.VISIBLE);
				}
				// end starts at -1 so that the three increments below leave it at 2, the index of
				// the last row drawn.
				start =0; end=-1;
				// Sorting before drawing puts the newest three entries on the first page, and the
				// arrows' index arithmetic depends on this order.
				arrWaterHistoryModel = dateSortWater(arrWaterHistoryModel);
				for(int count = 0; count<3 ; count++){

					BuildTable(1, 3, count, tableWaterHistory);	
					end++;
				}
			}else{
				Toast.makeText(WaterHome.this, "No data found!", Toast.LENGTH_SHORT).show();
				// Resetting the flag lets the next tap fetch again instead of taking the hide
				// branch.
				calVisiblity = 0;
			}		

			// Dismissed after the table is built, and onDestroy also dismisses it through
			// historyDialog.
			myDialog.dismiss();

		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog = new ProgressDialog(WaterHome.this);
			// Shared with the activity so onDestroy can close a dialog still open for a running
			// fetch.
			historyDialog = myDialog;
			myDialog.setMessage("Please Wait...");
			myDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			JSONObject myJson = new JSONObject();
			try {
				myJson.put("UserID", userId);
				myJson.put("Key", key);
				myJson.put("UserSessionID", userSessionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The returned string goes unchanged to onPostExecute, which reads it as a JSON
			// object.
			return new Util().sendJsonToServer(myJson, Util.urlGETWATERDETAILS);
		}

	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	public ArrayList<WaterHistoryModel> dateSortWater(ArrayList<WaterHistoryModel> datearray)
	{

		Collections.sort(datearray, new WaterComparatorModel());
		return datearray;
	}


	// orders entries by intake date, newest first
	class WaterComparatorModel implements Comparator<WaterHistoryModel> 
	{    
		@Override
		public int compare(WaterHistoryModel a, WaterHistoryModel b) 
		{ 
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = null;
			Date date2 = null;
			try {
				date1 = s.parse(a.getIntakeDate());
				date2 = s.parse(b.getIntakeDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Returns 1 when a's date is earlier than b's, so later dates sort first; for example,
			// an entry dated one day before another sorts after it, and equal dates give 0.
			return date1.compareTo(date2)<0 ? 1 : date1.compareTo(date2)>0 ? -1 : 0;
		}    
	}  

}
