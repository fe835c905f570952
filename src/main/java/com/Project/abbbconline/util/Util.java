/*
 * Builds the server endpoint URLs from one base address and offers instance helpers for network,
 * fonts, dates and views. sendJsonToServer posts JSON and returns the response body as text.
 * downloadImage runs imageDownloadFromServer on a worker thread and decodes the stream it returns.
 * getAllViewFromParent collects text views from a layout tree, in the form that setFontNewsGothic
 * and setFontNewsGothicBold take. downloadImage and its worker share the fields in and bitmap, and
 * the caller waits on a volatile flag.
 */
package com.Project.abbbconline.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * Shared endpoint addresses and helpers for network, fonts, dates and view lookup. The URLs are
 * built once from urlBasic when the class loads, so reassigning urlBasic later does not change
 * them. urlBasic is the system property abbbconline.url when that is set.
 */
public class Util {
	public static String urlBasic = System.getProperty("abbbconline.url", "https://api.sample-service.example/api/");
	public static String urlLogin=urlBasic+"account/Logon/";
	public static String urlAddBodyshot=urlBasic+"results/AddUserBodyPhoto/";
	public static String urlLogout=urlBasic+"account/Logout/";
    public static String urlChangePassword=urlBasic+"UserChangePassword/";
    public static String urlFoodHistory=urlBasic+"nutrition/GetUserPhotos/";
    public static String urlBodyshot=urlBasic+"results/GetUserPhotos/";
    public static String urlAddFoodDiary=urlBasic+"nutrition/UserAddFoodPhoto/";
    public static String urlEditFoodDiary=urlBasic+"nutrition/UserEditFoodPhoto/";
    public static String urlAddWaterIntake=urlBasic+"nutrition/UserAddUserWaterIntake/";
    public static String logoutTest="No active session found";
	public static  String urlGETWATERDETAILS = urlBasic+ "nutrition/UserGetUserWaterIntakeDetails/";
    public static  String urlGETMEALCATEGORY = urlBasic+ "nutrition/UserGetMealCategoryList/";
	public static int imageCompress=50;
	public static int frontId=1;
	public static int sideId=2;
	public static int backId=3;
	public static String ChallengeID="";
    /**
     * Written by the worker thread in downloadImage and read by the caller once flagImageAsyctask
     * turns false.
     */
    Bitmap bitmap=null;
	InputStream in=null;
	
	Drawable d=null;
	
	boolean flagAsyctask=true;
	/**
	 * Volatile so the spin loop in downloadImage sees the worker's write, and so the bitmap
	 * written before that write is visible to the caller too.
	 */
	volatile boolean flagImageAsyctask=true;
		//for checking whether internet connection is available or not
	public boolean isOnline(Context con) {
	    ConnectivityManager cm =(ConnectivityManager) con.getSystemService(con.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when there is no default network, so null means
	    // offline. A network that is still connecting already counts as online.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}


/**
 * Posts json as a UTF-8 application/json body to url and returns the whole response body. If any
 * step throws, the exception is printed and the empty string is returned.
 */
public String sendJsonToServer(JSONObject json,String url){
	HttpClient httpClient = null ;
	String line="";
	httpClient = new DefaultHttpClient(); 
	// This limit covers only opening the connection. It does not bound how long reading the
	// response may take.
	HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 20000);
	try{
		HttpPost request = new HttpPost(url);
		StringEntity se = new StringEntity(json.toString(), "UTF-8");
		se.setContentType(new BasicHeader ("Content-Type", "application/json"));
		request.setEntity(se);
		HttpResponse response = httpClient.execute(request);
		
		if(response!=null){
			 InputStream is  = response.getEntity().getContent();
			 BufferedInputStream  bis = new BufferedInputStream(  is);
		     ByteArrayBuffer baf = new ByteArrayBuffer(20);
		     int current = 0;
		     // Reads one byte at a time into a buffer that starts at capacity 20 and grows as
		     // needed.
		     while ((current = bis.read()) != -1) {baf.append((byte) current);}                 
		     // The bytes are decoded with the platform default charset, not the UTF-8 used for the
		     // request.
		     line = new String(baf.toByteArray());
		}
		
	}catch(Exception e){
		e.printStackTrace();
	}

	return line;
}


/**
 * Sends a GET and returns the entity's content stream unread, so the caller consumes it. Returns
 * null if execute throws.
 */
public InputStream imageDownloadFromServer(String url){
	InputStream in = null;
	HttpClient httpClient = new DefaultHttpClient();
	HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
	try{
		HttpGet request = new HttpGet(url);
		HttpResponse response = httpClient.execute(request);
		if(response!=null){
			
			 in = response.getEntity().getContent(); //Get the data in the entity
			 flagAsyctask=false;
		}
	
	}catch(Exception e){
		e.printStackTrace();
		flagAsyctask=false;
	}
	while(flagAsyctask){
		
	}
	return in;
}

/**
 * Runs the download on a new thread and waits for it. The result passes through the instance
 * fields in and bitmap, so calls on one Util instance wait for each other. Returns null if the
 * stream cannot be decoded.
 */
public synchronized Bitmap downloadImage(final String url){
	// Set before the worker starts so the wait below blocks until this call's worker finishes.
	flagImageAsyctask=true;
	// Cleared so that a failed decode returns null rather than the image from an earlier call.
	bitmap=null;
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			// The flag is cleared however the download or decoding ends, or the caller waits forever.
			try {
				in=imageDownloadFromServer(url);
				bitmap = BitmapFactory.decodeStream(in);
				Log.i("bitmap1:",""+bitmap);
			} finally {
				flagImageAsyctask=false;
			}
		}
	}).start();
	// Busy-waits on the calling thread, using CPU, until the worker's finally block clears the
	// flag.
	while(flagImageAsyctask){}
		flagImageAsyctask=true;
	return bitmap;
}

	//for setting the font NewsGothicMT as Normal
	public void setFontNewsGothic(ArrayList<Object> arrObj,Context mctx){
		Typeface tfNormal = Typeface.createFromAsset(mctx.getAssets(),"fonts/news-gothic-mt.ttf");
		for(int i=0;i<arrObj.size();i++){
			if(arrObj.get(i)!=null){
				try{
					if(arrObj.get(i).getClass().getSimpleName().equalsIgnoreCase("TextView")){
						((TextView) arrObj.get(i)).setTypeface(tfNormal);
					}else if(arrObj.get(i).getClass().getSimpleName().equalsIgnoreCase("EditText")){
						((EditText) arrObj.get(i)).setTypeface(tfNormal);
					}else if(arrObj.get(i).getClass().getSimpleName().equalsIgnoreCase("Button")){
						((Button) arrObj.get(i)).setTypeface(tfNormal);
					}else if(arrObj.get(i).getClass().getSimpleName().equalsIgnoreCase("CheckBox")){
						((CheckBox) arrObj.get(i)).setTypeface(tfNormal);
					}
				}catch(Exception ex){
					// A failure on one entry is printed, and the loop continues with the next
					// entry.
					ex.printStackTrace();
				}
			}
		}
	}
	
	//for setting the font NewsGothicMT as BOLD
	public void setFontNewsGothicBold(ArrayList<Object> arrObj,Context mctx){
		// Same matching as setFontNewsGothic but with the bold asset; the list from
		// getAllViewFromParent fits here.
		Typeface tfBold = Typeface.createFromAsset(mctx.getAssets(),"fonts/News-Gothic-MT-Bold.ttf");
		for(int i=0;i<arrObj.size();i++){
			if(arrObj.get(i)!=null){
				try{
					if(arrObj.get(i).getClass().getSimpleName().equalsIgnoreCase("TextView")){
						((TextView) arrObj.get(i)).setTypeface(tfBold);
					}else if(arrObj.get(i).getClass().getSimpleName().equalsIgnoreCase("EditText")){
						((EditText) arrObj.get(i)).setTypeface(tfBold);
					}else if(arrObj.get(i).getClass().getSimpleName().equalsIgnoreCase("Button")){
						((Button) arrObj.get(i)).setTypeface(tfBold);
					}else if(arrObj.get(i).getClass().getSimpleName().equalsIgnoreCase("CheckBox")){
						((CheckBox) arrObj.get(i)).setTypeface(tfBold);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
	
	//for setting the font NewsGothicMTBold as BOLD
	public void setFontBold(TextView tv,Context mctx){
		// Each call reads the font asset again; tv must not be null.
		Typeface tfBold = Typeface.createFromAsset(mctx.getAssets(),"fonts/News-Gothic-MT-Bold.ttf");
		tv.setTypeface(tfBold);
		
		
	}
	
	//for setting the font NewsGothicMT
	public void setFont(TextView tv,Context mctx){
		Typeface tfNormal = Typeface.createFromAsset(mctx.getAssets(),"fonts/news-gothic-mt.ttf");
		tv.setTypeface(tfNormal);
	}
	
	//for setting the size of the fonts
	public void setSize(TextView tv, float f){
		// setTextSize(float) takes f in scaled pixels (sp), so the size follows the user's font
		// scale setting.
		tv.setTextSize(f);
	}
	
	//for getting the date format like MM-dd-yyyyTHH:mm:ss
	public String dateConversion(Date date){
		String strDate="";
		String strTime="";
		// getMonth is zero-based and getYear counts from 1900, so both are shifted. All getters
		// use the local time zone.
		int month=date.getMonth()+1;
		int year=date.getYear()+1900;
		
		// Pads to two digits, so month 3 becomes "03" and 11 stays "11". Day, hours, minutes and
		// seconds are padded the same way, but the year is not.
		if(month<10)
			strDate+="0"+month;
		else
			strDate+=""+month;
		
		if(date.getDate()<10)strDate+="-0"+date.getDate();
		else strDate+="-"+date.getDate();
		
		strDate+="-"+year;
		
		if(date.getHours()<10)strTime=("0"+date.getHours());
		else strTime=(""+date.getHours());
		
		if(date.getMinutes()<10)strTime+=(":0"+date.getMinutes());
		else strTime+=(":"+date.getMinutes());
		
		if(date.getSeconds()<10)strTime+=(":0"+date.getSeconds());
		else strTime+=(":"+date.getSeconds());
		
		// For example, month index 2, day 5 and time 9:07:03 give "03-05-<year>T09:07:03".
		strDate+="T"+strTime;
		
		return strDate;
	}
	
	//for getting all TextView, EditText, Button and CheckBox views, descending into layouts and scroll views
	public ArrayList<Object> getAllViewFromParent(View parentView, ArrayList<Object> arrLstView){
		
		// parentView must be a ViewGroup, or the cast throws ClassCastException.
		for(int count=0;count<((ViewGroup)parentView).getChildCount();count++){
        	View vi = ((ViewGroup)parentView).getChildAt(count);
        			// EditText, Button and CheckBox all extend TextView, so this first branch adds
        			// all four kinds.
        			if(vi instanceof TextView){
        				arrLstView.add(vi); 
        			}else if(vi instanceof EditText){
        				arrLstView.add(vi);
        			}else if(vi instanceof Button){
        				arrLstView.add(vi); 
        			}else if(vi instanceof CheckBox){
        				arrLstView.add(vi); 
        			}else if(vi instanceof RelativeLayout){
        				getAllViewFromParent(vi,arrLstView);
        			}else if(vi instanceof LinearLayout){
        				getAllViewFromParent(vi,arrLstView);
        			}else if(vi instanceof ScrollView){
        				getAllViewFromParent(vi,arrLstView);
        			}
		}
		
		// Returns the list that was passed in, with the found views appended after its existing
		// entries in tree order.
		return arrLstView;
	}
}
