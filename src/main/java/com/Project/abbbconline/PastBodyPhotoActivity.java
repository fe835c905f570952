/*
 * Lists the body photos taken on one chosen day. The intent supplies the session extras, a JSON
 * string with a "PhotoList" array and the day as milliseconds. parseJson keeps only entries whose
 * taken date falls on that day and fills four parallel lists. The adapter then receives these
 * lists with the session values and the JSON, so parsing has to finish before the adapter is
 * built. The logo returns to HomeActivity with the session extras, the back control just finishes,
 * and AQuery caches are cleared when the last activity of the task is destroyed.
 */
package com.Project.abbbconline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Project.abbbconline.adapter.PastBodyshotAdapter;
import com.Project.abbbconline.util.MyProgressDialogActivity;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastBodyPhotoActivity extends Activity
{
	String jsonPastBodyshot = "";
	
	String key="";
    String userName="";
    String userSessionId="";
    String userId="";
	/**
	 * Compared for exact equality with a photo's date at midnight, so the "day" extra only matches
	 * if it is midnight local time; a value with any hour or minute never matches.
	 */
	Date clickDate=null;
	
	/**
	 * Index i in each list describes the same photo; an accepted entry adds one item to every
	 * list.
	 */
	ArrayList<Date> alDateTaken = new ArrayList<Date>();
	ArrayList<String> alNote = new ArrayList<String>();
	ArrayList<String> alFrontSideBack = new ArrayList<String>();
	
	ArrayList<String> alBitmapImageLink = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_pastbodyshot);
		
		RelativeLayout btn_Back_food = (RelativeLayout)findViewById(R.id.btn_Back_food);
			
		MyProgressDialogActivity progress = new MyProgressDialogActivity(PastBodyPhotoActivity.this);
		// Shown and dismissed on the UI thread around the synchronous parse.
		progress.show(PastBodyPhotoActivity.this, "", "", progress);
		
		Bundle bundle = this.getIntent().getExtras();
		
		key = bundle.getString("key");
		userSessionId = bundle.getString("usersessionid");
		userId = bundle.getString("userid");
		userName = bundle.getString("username");
		jsonPastBodyshot = bundle.getString("jsonpastbodyshot");
		// A missing "day" extra makes getLong return 0, giving the epoch instant.
		clickDate = new Date(bundle.getLong("day"));
		
		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		ivLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(PastBodyPhotoActivity.this,HomeActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
				finish();
				
			}
		});
		ListView lvPastBodyshot = (ListView)findViewById(R.id.lvPastBodyshot);
		
		// Must run before the adapter is built, because the adapter is handed the lists this
		// fills.
		parseJson(progress);
		PastBodyshotAdapter adapter = new PastBodyshotAdapter(PastBodyPhotoActivity.this, key, userId, userSessionId, userName, jsonPastBodyshot,  alDateTaken,alNote,alBitmapImageLink,alFrontSideBack);		
		lvPastBodyshot.setAdapter(adapter);
		
		progress.dismiss();
		
		btn_Back_food.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
					finish();
				}
		});		
		
	}
	@Override
    protected void onDestroy() 
	{
          super.onDestroy();
          // Only when this is the last activity in the task, so caches shared with other open
          // screens are kept.
          if (isTaskRoot()) 
          {
                 AQUtility.cleanCacheAsync(this);
                 BitmapAjaxCallback.clearCache();
          }
   }
	
	private void parseJson(MyProgressDialogActivity progress)
	{
		try
			{
				JSONObject jsonObj = new JSONObject(jsonPastBodyshot);
				JSONArray jsonArr = new JSONArray(jsonObj.getString("PhotoList"));
				
				// Trailing text after the seconds is ignored by parse, but a value that does not
				// start in this pattern throws and the entry is skipped.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						
				for (int i = 0; i < jsonArr.length(); i++) 
				{
					JSONObject innerJsonObj = jsonArr.getJSONObject(i);
					try
					{
						String strDateTaken = innerJsonObj.getString("DateTaken");
						Date date = formatter.parse(strDateTaken);
						
						// Formatting and re-parsing with a date-only pattern drops the time: a
						// photo taken at 08:30 becomes 00:00 of the same day, so it can equal
						// clickDate.
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						String strDateWithoutTime = sdf.format(date);
						Date dateWithoutTime = sdf.parse(strDateWithoutTime);
						
						// A non-matching entry is skipped before anything is added, so the lists
						// stay the same length.
						if(clickDate.compareTo(dateWithoutTime)==0)
						{
							alDateTaken.add(date);
						}
						else
						{
							continue;
						}
					}
					catch (Exception e1)
					{
						// an entry without a usable date is skipped entirely
						e1.printStackTrace();
						continue;
					}
					try
					{
						alNote.add(innerJsonObj.getString("Notes").trim());
					}
					catch (Exception e1)
					{
						// a missing field still takes its place, so the lists stay in step
						e1.printStackTrace();
						alNote.add("");
					}
					try
					{
						alBitmapImageLink.add(innerJsonObj.getString("Photo"));
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						alBitmapImageLink.add("");
					}
					try
					{
						// A missing or non-numeric id throws and records an empty category.
						int frontSideBack = innerJsonObj.getInt("BodyCategoryID"); 
						/*
						1 for front,
						2 for side,
						3 for back.
						*/
						String category_name = "";
						// Ids other than 1, 2 or 3 fall through and add an empty string; for
						// example, 4 gives "".
						switch (frontSideBack) 
						{
							case 1:
								category_name = "FRONT";
								break;
							case 2:
								category_name = "SIDE";
								break;
							case 3:
								category_name = "BACK";
								break;
						}
						alFrontSideBack.add(category_name);
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						alFrontSideBack.add("");
					}
					
			}
		}
		catch (JSONException e) 
		{
			// If "PhotoList" is missing or malformed, or an element is not an object, parsing
			// stops; entries added so far are kept and the lists may stay empty.
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
}
