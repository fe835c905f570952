/*
 * Records a water intake entry for one day, as an amount in millilitres or in cups that is either
 * added or subtracted, and posts it to a server as JSON. onCreate reads the session values from
 * the launching Intent and sets fonts and listeners; the option rows set the shared addOperation
 * and mIsOperation flags that the Save handler reads. Save parses the amount and date, refuses a
 * future date or blank fields, then runs SaveUserData off the UI thread and finishes on a "true"
 * reply. The date field is filled through a managed DatePickerDialog whose listener updates year,
 * month, day and resets flag.
 */
package com.Project.abbbconline;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Project.abbbconline.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterIntake extends Activity{
	
	private EditText edtMIs,edtcup,edtRcvddate;
	/**
	 * Session values copied from the Intent, forwarded to HomeActivity and put into every request;
	 * a missing extra makes the field null, and getDetails stays empty unless a "show" extra
	 * exists.
	 */
	String key="",userId="",userSessionId="",userName="",getDetails="";
	/**
	 * addOperation selects add (true) or subtract (false); mIsOperation selects the millilitre
	 * field (true) or the cups field (false) as the amount source.
	 */
	boolean addOperation=true,mIsOperation=true;
	/**
	 * Hold the amounts from the most recent Save press; the unit not chosen is zeroed when the
	 * other is parsed.
	 */
	Double amntMls=0.0,amntCups=0.0;
	DatePickerDialog.OnDateSetListener datePickerListener;
	/**
	 * Request code passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Seed for the picker; month uses Calendar's 0-based numbering.
	 */
	private int year;
	private int month;
	private int day;
	private TextView txtTotAmnt;
	/**
	 * Set to 1 when the parsed date lies after now; only the date listener sets it back to 0, so
	 * Save keeps refusing until another date is picked.
	 */
	int flag=0;
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waterintakescreen);
		
		// One list reused for each Util font call and cleared after each, so views are not styled
		// twice.
		ArrayList<Object> myArr=new ArrayList<Object>();
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		key=getIntent().getStringExtra("key");
		userSessionId=getIntent().getStringExtra("usersessionid");
		userId=getIntent().getStringExtra("userid");
		userName=getIntent().getStringExtra("username");
		
		if(getIntent().hasExtra("show"))
			getDetails=getIntent().getStringExtra("show");
		if(getIntent().hasExtra("totAmnt")){
			txtTotAmnt=(TextView)findViewById(R.id.txtTotAmnt);
			txtTotAmnt.setVisibility(View.VISIBLE);
			txtTotAmnt.setText("Total Consumption : "+getIntent().getStringExtra("totAmnt")+" ml");
			myArr.add(txtTotAmnt);
			new Util().setFontNewsGothicBold(myArr, this);
		}
		myArr.clear();
		
		
		TextView headerText = (TextView) findViewById(R.id.headerText);
        TextView subText = (TextView) findViewById(R.id.subText);
        TextView txtdateinput = (TextView) findViewById(R.id.txtdateinput);
        TextView txtaddinput = (TextView) findViewById(R.id.txtaddinput);
        TextView txtsubtractinput = (TextView) findViewById(R.id.txtsubtractinput);
        TextView txtMisInput = (TextView) findViewById(R.id.txtMisInput);
        TextView txtinputcup = (TextView) findViewById(R.id.txtinputcup);
        TextView txtMisEdt = (TextView) findViewById(R.id.txtMisEdt);
        edtMIs = (EditText) findViewById(R.id.edtMIs);
        TextView txtCupsEdt = (TextView) findViewById(R.id.txtCupsEdt);
        edtcup = (EditText) findViewById(R.id.edtcup);
        TextView txtSave = (TextView) findViewById(R.id.txtSave);
        TextView txtHome = (TextView) findViewById(R.id.txtHome);
        TextView lastText = (TextView) findViewById(R.id.lastText);
        edtRcvddate = (EditText) findViewById(R.id.edtRcvddate);
        ImageView logowaterintake = (ImageView) findViewById(R.id.logowaterintake);
        
        // The logo goes back to HomeActivity with the four session extras and closes this screen.
        logowaterintake.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent myIntent = new Intent(WaterIntake.this, HomeActivity.class);
				myIntent.putExtra("key", key);
				myIntent.putExtra("usersessionid", userSessionId);
				myIntent.putExtra("userid", userId);
				myIntent.putExtra("username", userName);
				startActivity(myIntent);
				finish();
			}
		});
        
		// A todayDate extra means an existing day is being edited: its date is locked and Save
		// reads EDIT, which also switches the date format used at Save.
		if(getIntent().hasExtra("todayDate")){
			edtRcvddate.setText(getIntent().getStringExtra("todayDate"));
			edtRcvddate.setEnabled(false);
			txtSave.setText("EDIT");
			
			myArr.add(txtTotAmnt);
			new Util().setFontNewsGothicBold(myArr, this);
		}
		myArr.clear();
		
		final ImageView imgbtnAddWater=(ImageView)findViewById(R.id.imgbtnAddWater);
		final ImageView imgbtnSubWater=(ImageView)findViewById(R.id.imgbtnSubWater);
		final ImageView imgbtnCups=(ImageView)findViewById(R.id.imgbtnCups);
		final ImageView imgbtnMis=(ImageView)findViewById(R.id.imgbtnMis);
		final LinearLayout LLAddWater=(LinearLayout)findViewById(R.id.LLAddWater);
		final LinearLayout LLSubWater=(LinearLayout)findViewById(R.id.LLSubWater);
		final LinearLayout LLMis=(LinearLayout)findViewById(R.id.LLMis);
		final LinearLayout LLCups=(LinearLayout)findViewById(R.id.LLCups);
		
		RelativeLayout RLSave=(RelativeLayout)findViewById(R.id.RLSave);
		RelativeLayout RLHome=(RelativeLayout)findViewById(R.id.RLHome);
		
		myArr.add(headerText);
		myArr.add(subText);
		myArr.add(txtdateinput);
		myArr.add(txtaddinput);
		myArr.add(txtsubtractinput);
		myArr.add(txtMisInput);
		myArr.add(txtinputcup);
		myArr.add(txtMisEdt);
		myArr.add(edtMIs);
		myArr.add(txtCupsEdt);
		myArr.add(edtcup);
		myArr.add(txtHome);
		myArr.add(edtRcvddate);
		myArr.add(lastText);
		new Util().setFontNewsGothic(myArr, this);
		myArr.clear();
		myArr.add(txtSave);
		new Util().setFontNewsGothicBold(myArr, this);
		
		myArr.clear();
		
		// Loads the user's water details only when the "show" extra was the string "true".
		if(getDetails.equals("true")){
			Log.e("I am view---->","66666");
			new getUserWaterDetails().execute("");
		}
		
		LLSubWater.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				imgbtnAddWater.setBackgroundResource(R.drawable.radio_inactive);
				imgbtnSubWater.setBackgroundResource(R.drawable.radio_green_active);
				addOperation=false;
			}
		});
		LLAddWater.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				imgbtnSubWater.setBackgroundResource(R.drawable.radio_inactive);
				imgbtnAddWater.setBackgroundResource(R.drawable.radio_green_active);
				addOperation=true;
			}
		});
		// Choosing cups clears and disables the millilitre field, so at most one amount field
		// holds text; the blank check and parsing rely on that.
		LLCups.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				imgbtnMis.setBackgroundResource(R.drawable.radio_inactive);
				imgbtnCups.setBackgroundResource(R.drawable.radio_blue_active);
				edtMIs.setBackgroundResource(R.drawable.input_bg_noneditable);
				edtMIs.getText().clear();
				edtMIs.setEnabled(false);
				edtcup.setEnabled(true);
				mIsOperation=false;
				edtcup.setBackgroundResource(R.drawable.input_bg_editable);
			}
		});
		LLMis.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				imgbtnCups.setBackgroundResource(R.drawable.radio_inactive);
				imgbtnMis.setBackgroundResource(R.drawable.radio_blue_active);
				edtcup.setBackgroundResource(R.drawable.input_bg_noneditable);
				edtcup.getText().clear();
				edtcup.setEnabled(false);
				edtMIs.setEnabled(true);
				mIsOperation=true;
				edtMIs.setBackgroundResource(R.drawable.input_bg_editable);
			}
		});
		
		// showDialog calls onCreateDialog only on first use and reuses that dialog afterwards.
		edtRcvddate.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				 showDialog(DATE_DIALOG_ID);
				 
			}
		});
		
		RLSave.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The chosen field is parsed only when non-empty; for example, "250" in millilitre
				// mode gives amntMls 250.0 and amntCups 0.0.
				if(mIsOperation){
					if(!edtMIs.getText().toString().equals("")){
						amntMls=Double.parseDouble(edtMIs.getText().toString());
						amntCups=0.0;
					}
				}
				if(!mIsOperation){
					if(!edtcup.getText().toString().equals("")){
						Log.e("User enters cups----->",edtcup.getText().toString()+" ard");
						String myEntry=edtcup.getText().toString();
						Log.e("My entry----->",myEntry+" dev");
						amntCups=Double.parseDouble(edtcup.getText().toString());
						amntMls=0.0;
					}
				}
				Date dateOrg = new Date();
				// An enabled field was filled by the picker, a disabled one holds the locked edit
				// date, so the pattern follows isEnabled; when parsing, "MM" and "dd" also accept
				// single digits such as month 3 and day 7.
				SimpleDateFormat myOrgDate=new SimpleDateFormat(edtRcvddate.isEnabled()?"MM-dd-yyyy":"yyyy-MM-dd");
				
				try {
					// Must match the field's text: the picker's "M-d-yyyy " (trim drops the trailing
					// space it appends), or, when editing, the locked yyyy-MM-dd date of the row. If
					// parsing fails, dateOrg keeps the current moment and that time is what gets sent.
					dateOrg=myOrgDate.parse(edtRcvddate.getText().toString().trim());
					Date currentDate=new Date();
					
					// The parsed date is midnight of the chosen day, so today passes (its midnight
					// is before now) while any later day sets flag.
					if(currentDate.before(dateOrg)){
						flag=1;
					}
				} catch (ParseException e1) {
					
					e1.printStackTrace();
				}
				// Formats local time with no zone; a picked day is sent as that date followed by
				// T00:00:00.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String myDate="";
				
					
				try {
				 myDate = sdf.format(dateOrg);
				} catch (Exception e) {
				 e.printStackTrace();
				}
				
				// The future-date check runs before the blank check, so a future date is reported
				// even with empty amounts.
				if(flag==1){
					Toast.makeText(WaterIntake.this, "You can not select future date!", Toast.LENGTH_SHORT).show();
				}else{
					if(edtRcvddate.getText().toString().equals("")||(edtMIs.getText().toString().equals("")&&edtcup.getText().toString().equals("")))
					{
						Toast.makeText(WaterIntake.this, "Fields should not be blank!", Toast.LENGTH_SHORT).show();
					}else{
						// Amounts travel as strings and are parsed back to double while the JSON
						// is built.
						new SaveUserData(myDate,String.valueOf(amntMls),String.valueOf(amntCups),addOperation).execute("");
					}
				}
			}
		});
		
		RLHome.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * Reached only through the dialog made in onCreateDialog.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new
	          DatePickerDialog.OnDateSetListener() {
	                public void onDateSet(DatePicker view, 
	                     int selectedYear, int selectedMonth, int selectedDay) {
	 
	                 year = selectedYear;
	                 month = selectedMonth;
	                 day = selectedDay;
	                 flag=0;
	                 // Adds 1 because DatePicker months are 0-based, then writes month-day-year
	                 // with a trailing space that Save trims before parsing.
	                 edtRcvddate.setText(new StringBuilder().append(month + 1)
	                   .append("-").append(day).append("-").append(year)
	                   .append(" "));
	                 Log.e("I am second---->", "true-----");
	                }
	           };

	/**
	 * Returns null for any id other than DATE_DIALOG_ID.
	 */
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog datePickerDialog = null;
		  switch (id) {
		  case DATE_DIALOG_ID:
			  Log.e("I am first----->", "true-----");
		   datePickerDialog = new DatePickerDialog(this,
		     myDateListener, year, month, day);
		   break;
		  }
		  return datePickerDialog;
		 }
	
	
	 /**
	  * Posts one intake entry: the constructor captures the values, onPreExecute shows a progress
	  * dialog, doInBackground builds and sends the JSON, and onPostExecute reacts to the reply.
	  */
	 private class SaveUserData extends  AsyncTask<String, String, String>{
	 	ProgressDialog myDialog;
	    	String intakeDate="";
	    	String UserSessionID="";
	    	String CurrentAmountForDay="";
	    	String AmountInMls="";
	    	String AmountInCups="";
	    	/**
	    	 * Copy of the activity flag taken at construction, so option changes after Save do not
	    	 * alter the request.
	    	 */
	    	boolean addOperation;
	    	public SaveUserData(String myDate,String amntMls,String amntCups,boolean addOperation) {
			this.intakeDate=myDate;
			this.AmountInMls=amntMls;
			this.AmountInCups=amntCups;
			this.addOperation=addOperation;
			
		}
		@Override
	    protected String doInBackground(String... params) {
			JSONObject myJson=new JSONObject();
			try {
				if(getIntent().hasExtra("waterId"))
					myJson.put("UserWaterIntakeID",getIntent().getStringExtra("waterId"));
				myJson.put("IntakeDate",intakeDate);
				myJson.put("UserID",userId);
				if(getIntent().hasExtra("totAmnt"))
					myJson.put("CurrentAmountForDay", Integer.parseInt(getIntent().getStringExtra("totAmnt")));
				myJson.put("AddOperation",addOperation);
				myJson.put("AmountInMls", Double.parseDouble(AmountInMls));
				myJson.put("AmountInCups", Double.parseDouble(AmountInCups));
				myJson.put("Key",key);
				myJson.put("UserSessionID",userSessionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The returned string is logged and handed to onPostExecute, where it is compared
			// against "true".
			String result=new Util().sendJsonToServer(myJson,Util.urlAddWaterIntake);
			Log.e("Reasult rcvd water intake-->",result);
			return result;
		}
		@Override
	    protected void onPreExecute() {
	    	super.onPreExecute();
	    	myDialog = new ProgressDialog(WaterIntake.this);
			myDialog.setMessage("Please Wait...");
			myDialog.show();
	    }
	    @Override
	    protected void onPostExecute(String s) {
	      super.onPostExecute(s);
	      // Only the exact reply "true" counts as success; it clears the inputs and closes the
	      // screen, while any other reply keeps the inputs for another try.
	      if(s.equals("true")){
	    	  edtcup.getText().clear();
	    	  edtMIs.getText().clear();
	    	  edtRcvddate.getText().clear();
	    	  Toast.makeText(WaterIntake.this, "Record Saved successfully", Toast.LENGTH_SHORT).show();
	    	  myDialog.dismiss();
	    	  finish();
	      }else{
	    	  Toast.makeText(WaterIntake.this, "An error occurred", Toast.LENGTH_SHORT).show();
	    	  myDialog.dismiss();
	      }
	    }
	    

	}
	 
	 /**
	  * Requests the user's water details with the user id, key and session id; the reply is only
	  * logged and the dialog dismissed.
	  */
	 private class getUserWaterDetails extends  AsyncTask<String, String, String>{
		 ProgressDialog myDialog;

		@Override
	    protected String doInBackground(String... params) {
			// Sends just the session fields; no date or amount is included.
			JSONObject myJson=new JSONObject();
			try {
				myJson.put("UserID",userId);
				myJson.put("Key",key);
				myJson.put("UserSessionID",userSessionId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("Print my WATER URL---->",Util.urlGETWATERDETAILS);
			String result=new Util().sendJsonToServer(myJson,Util.urlGETWATERDETAILS);
			Log.e("Reasult Water-->",result);
			return result;
		}
		@Override
	    protected void onPreExecute() {
	    	super.onPreExecute();
	    	myDialog = new ProgressDialog(WaterIntake.this);
			myDialog.setMessage("Please Wait...");
			myDialog.show();
	    }
	    @Override
	    protected void onPostExecute(String s) {
	      // Dismisses the dialog opened in onPreExecute; the reply is not shown on screen.
	      super.onPostExecute(s);
	      myDialog.dismiss();
	    }
	 }
	 
}
