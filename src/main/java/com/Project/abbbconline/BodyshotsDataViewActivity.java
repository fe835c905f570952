/*
 * Shows one saved body photo read-only. The date, category and note come from intent extras, and
 * the image is fetched from imageLink with AQuery into a preview sized by screen orientation.
 * Tapping the image opens CoverImageActivity with the same link and the edit flag "false". When
 * this activity is the task root, onDestroy clears AQuery's caches.
 */
package com.Project.abbbconline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Project.abbbconline.util.Util;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.util.ArrayList;

public class BodyshotsDataViewActivity extends Activity {
	ImageView top_image;
	String key = "", userSessionId = "", userId = "", userName = "",
			note = "", imageLink = "", frontSideBack = "";
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_bodyshot_dataview);
		
			AQuery aq= new AQuery(this);
				
		key = getIntent().getStringExtra("key");
		userSessionId = getIntent().getStringExtra("usersessionid");
		userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");
		note = getIntent().getStringExtra("note");
		frontSideBack = getIntent().getStringExtra("frontsideback");
		imageLink = getIntent().getStringExtra("imagelink");
		String strDate = getIntent().getStringExtra("date");

		TextView top_text1 = (TextView) findViewById(R.id.top_text1);
		top_text1.setText(strDate);

		TextView top_text2 = (TextView) findViewById(R.id.top_text2);
		top_text2.setText(frontSideBack);

		top_image = (ImageView) findViewById(R.id.top_image);
	
		RelativeLayout.LayoutParams rlp;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// Uses the same sizing as the entry screen: half the width by 40% of the height in
		// portrait, or 30% by 70% in landscape.
		if(height > width){
			rlp = new RelativeLayout.LayoutParams((int)(width * 0.5), (int)(height * 0.4));
		}else{
			rlp = new RelativeLayout.LayoutParams((int)(width * 0.3), (int)(height * 0.7));
		}
		rlp.setMargins(0, 10, 2, 0);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		top_image.setLayoutParams(rlp);
		// AQuery loads imageLink with memory and file caching, downsampled to a 200-pixel target
		// width, with no fallback image (0). progress1 is shown while it loads. The overridden
		// callback sets the returned bitmap directly in place of AQuery's default handling.
		aq.id(top_image).progress(R.id.progress1).image(imageLink, true, true, 200, 0, new BitmapAjaxCallback() {
		    @Override
		    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		        iv.setImageBitmap(bm);
		    }
		});
		top_image.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
						Log.i("p","print");
						
						Intent intent = new Intent(BodyshotsDataViewActivity.this,
								CoverImageActivity.class);
						intent.putExtra("link", imageLink);
						// edt is passed as the string "false", not as a boolean.
						intent.putExtra("edt","false");
						startActivity(intent);
					
				
			}
		});
			

		TextView note_txt = (TextView) findViewById(R.id.note_txt);
		note_txt.setText(note);
		TextView tvnote = (TextView)findViewById(R.id.tvnote);

		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		ArrayList<Object> arrObj = new ArrayList<Object>();
		arrObj.add(note_txt);
		arrObj.add(top_text1);
		arrObj.add(top_text2);
		arrObj.add(tvnote);
		arrObj.add(btnBack);
		
		Util util = new Util();
		util.setFontNewsGothic(arrObj, BodyshotsDataViewActivity.this);
		arrObj.clear();
		
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when this activity is the root of its task, cleanCacheAsync trims AQuery's file
		// cache in the background and clearCache empties the bitmap memory cache.
		if(isTaskRoot()){
			AQUtility.cleanCacheAsync(this);
			BitmapAjaxCallback.clearCache();
		}
	}
}
