/*
 * Shows a picture from the "link" extra in a WebView and, in one mode, lets the user take a new
 * photo. The "edt" extra selects between two layouts. Without it, one area closes the screen and
 * another opens the camera. With it, only a Done button closes. A captured thumbnail is passed on
 * to FoodDiaryViewActivity together with the session values and the FoodHistoryModel list taken
 * from the launching intent.
 */
package com.Project.abbbconline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Project.abbbconline.util.FoodHistoryModel;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class CoverImageActivity extends Activity {
	Bitmap bmp = null;
	String html = "";
	/**
	 * Request code given to the camera and checked again in onActivityResult to recognise its
	 * result.
	 */
	int CAMERA_PIC_REQUEST = 1337;

	String key = "";
	String userSessionId = "";
	String userId = "";
	String userName = "";

	RelativeLayout relEdit, relBottom;
	Button bottomDone;

	ArrayList<FoodHistoryModel> foodHistoryArr;

	/**
	 * 0 for the camera layout, 1 for the Done-only layout.
	 */
	int edtChk = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		AQuery aq = new AQuery(this);
		String url = this.getIntent().getStringExtra("link");
		key = this.getIntent().getStringExtra("key");
		// These extra keys use mixed case, while the intent built in onActivityResult forwards the
		// values under lowercase keys.
		userSessionId = this.getIntent().getStringExtra("UserSessionid");
		userId = this.getIntent().getStringExtra("UserId");
		userName = this.getIntent().getStringExtra("Username");
		foodHistoryArr = this.getIntent().getParcelableArrayListExtra("model");

		// The "edt" extra selects the layout with only a Done button
		if (this.getIntent().hasExtra("edt")) {
			edtChk = 1;
		}

		if (edtChk == 0) {
			setContentView(R.layout.tcmobile_coverimage);
		} else {
			setContentView(R.layout.tcmobile_cover);
		}

		WebView web = (WebView) findViewById(R.id.web);
		// AQuery loads the url into the WebView and uses the R.id.progress view as the loading
		// indicator.
		aq.id(web).progress(R.id.progress).webImage(url, true,
				false, 0);

		if (edtChk == 0) {
			// These views are looked up only in the camera layout, so they stay null when edtChk
			// is 1.
			relBottom = (RelativeLayout) findViewById(R.id.relBottom);
			relEdit = (RelativeLayout) findViewById(R.id.relEdit);

			relBottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CoverImageActivity.this.finish();
				}
			});

			relEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent cameraIntent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// Without an output uri the camera returns a small bitmap in the "data" extra,
					// which is what onActivityResult reads.
					startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
				}
			});
		}

		if (edtChk == 1) {
			bottomDone = (Button) findViewById(R.id.bottomDone);
			bottomDone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CoverImageActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture, a result without its picture, or any other request code shows the
		// toast.
		if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK && data != null && data.hasExtra("data")) {

			Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

			Intent intent = new Intent(this, FoodDiaryViewActivity.class);
			intent.putExtra("bmp", thumbnail);
			intent.putExtra("key", key);
			intent.putExtra("usersessionid", userSessionId);
			intent.putExtra("userid", userId);
			intent.putExtra("username", userName);
			intent.putParcelableArrayListExtra("model", foodHistoryArr);
			// This screen is not finished, so returning from the food diary comes back here.
			startActivity(intent);

		} else {

			Toast.makeText(this, "Picture Not taken", Toast.LENGTH_LONG).show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
