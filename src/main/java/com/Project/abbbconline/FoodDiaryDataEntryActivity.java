/*
 * Lets the user describe one photographed meal (name, recipe, nutrition values, category, ratings,
 * emotion check boxes and notes) and posts it with the photo as one JSON object to
 * Util.urlAddFoodDiary. onCreate reads the session values and photo source from the launching
 * Intent, shows the photo and the current time, binds the views and wires the buttons. The save
 * handler fills the shared food_img object, encodes the photo as Base64 JPEG and, when the device
 * is online, hands that object to ImageSaveTask, which posts it off the UI thread and shows the
 * server's reply in a dialog. Tapping the date block runs a date picker and then a time picker;
 * their listeners rewrite the header text and try to update photo_date, which is sent as
 * DateTaken. The session values go back to HomeActivity on every exit except an authentication
 * failure, which opens LoginActivity instead.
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
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class FoodDiaryDataEntryActivity extends Activity {
	/**
	 * Photo from the "bmp" Parcelable extra, null when that extra is absent. The save handler
	 * replaces it with a bitmap decoded from path whenever the Intent has "path", so path wins
	 * when both extras are present.
	 */
	Bitmap bmp = null;
	TextView top_text1, txtEnergy, txtCal, txtKg, txtMacro, txtCarbo,
			txtUnitCarbo, txtSugar, txtUnitSugar, txtProtien, txtUnitProtien,
			txtFat, txtUnitFat, txtAlchol, txtUnitAl, txtMealQuantity,
			txtMealQuality;
	RelativeLayout btn_meal_overview = null;
	RelativeLayout btn_quantity = null;
	RelativeLayout btn_mindset = null;
	RelativeLayout btn_notes = null;
	TextView meal_quantity_rate_text, meal_quality_rate_text, preconsumtion_text,
			mood_heading, mood_rate_text, cravings_heading, cravings_rate_text,
			energy_heading, energy_rate_text, emotion_heading, feeling_heading,
			postconsumtion_text, post_mood_heading, post_mood_rate_text,
			post_cravings_heading, post_cravings_rate_text, post_energy_heading,
			post_energy_rate_text, post_guilt_heading, post_guilt_rate_text,
			post_satiety_heading, post_satiety_rate_text, post_gas_heading,
			post_gas_rate_text, unity1, unity2, unity3, unity4, unity5, unity6,
			unity7, unity8, unity9, unity30, unity60;
	/**
	 * Tap counters for the four collapsible sections. An even count means the next tap sets the
	 * section VISIBLE and an odd count means it sets it GONE, so taps alternate show, hide, show,
	 * starting with show.
	 */
	int mealOverviewCounter = 0;
	int quantityCounter = 0;
	int mindsetCounter = 0;
	int noteCounter = 0;
	EditText food_edit, ingredients_edit, recipe_edit, edtAlchol, edtCal,
			edtKg, edtCarbo, edtSugar, edtProtien, edtFat;
	EditText note_txt;
	CheckBox chk_favourite, chk_anxious, chk_bored, chk_depressed, chk_upset,
			chk_angry, chk_happy, chk_tired, chk_stressed, chk_feelinggreat,
			chk_guilty, chk_lazyfat, chk_procrastinating, chk_worthless;
	/**
	 * Session values copied from the launching Intent in onCreate. All four are passed back to
	 * HomeActivity, and key, userId and userSessionId are also written into the saved JSON.
	 */
	String key = "";
	String userId = "";
	String userSessionId = "";
	String userName = "";
	/**
	 * DateTaken value in yyyy-MM-dd'T'HH:mm:ss form. It is set when onCreate runs and changes only
	 * when onTimeSet parses the header text without an exception.
	 */
	String photo_date = "";
	String base64_img = "";
	String path = "";
	LinearLayout dtBlock;
	/**
	 * One JSON object reused across save taps. Each tap overwrites the same keys, and this same
	 * instance is handed to ImageSaveTask.
	 */
	JSONObject food_img = new JSONObject();
	/**
	 * Views collected in onCreate only to be passed to Util.setFontNewsGothic. It holds TextViews,
	 * EditTexts and CheckBoxes, hence the Object element type.
	 */
	ArrayList<Object> arrLst = new ArrayList<>();

	/**
	 * Date chosen in the date picker. month is zero-based, as both Calendar and DatePicker report
	 * it.
	 */
	private int year;
	private int month;
	private int day;

	static final int DATE_DIALOG_ID = 999;
	static final int TIME_DIALOG_ID = 997;

	/**
	 * Time chosen in the time picker. Both start at 0, so the first time picker opens at midnight.
	 */
	private int hour;
	private int minute;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_fooddiary_dataentry);
		key = getIntent().getStringExtra("key");
		userSessionId = getIntent().getStringExtra("usersessionid");
		userId = getIntent().getStringExtra("userid");
		userName = getIntent().getStringExtra("username");
		dtBlock = (LinearLayout) findViewById(R.id.dtBlock);

		// Either extra may be absent. When bmp is missing, the image view falls back to decoding
		// the file at path.
		if (getIntent().hasExtra("path")) {
			path = getIntent().getStringExtra("path");
		}
		if (getIntent().hasExtra("bmp")) {
			bmp = getIntent().getParcelableExtra("bmp");
		}

		ImageView top_image = (ImageView) findViewById(R.id.top_image);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		RelativeLayout.LayoutParams rlp;
		// Portrait screens give the image half the width and 40% of the height, e.g. 1080x1920
		// gives 540x768. Landscape or square screens use 30% by 70%, e.g. 1920x1080 gives 576x756.
		if (height > width) {
			rlp = new RelativeLayout.LayoutParams((int) (width * .5), (int) (height * .4));
		} else {
			rlp = new RelativeLayout.LayoutParams((int) (width * .3), (int) (height * .7));
		}
		rlp.setMargins(0, 10, 2, 0);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		top_image.setLayoutParams(rlp);

		if (bmp != null) {
			top_image.setImageBitmap(bmp);
		} else {
			top_image.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		// Starts the date-then-time chain. showDialog(1) reaches onCreateDialog, and the date
		// listener then calls showDialog(2).
		dtBlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDialog(1);

			}
		});
		// Calendar.MONTH is zero-based, so it is incremented for display: MONTH 2 is shown as 3.
		// This local month hides the month field.
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		month = month + 1;
		int AM_orPM = c.get(Calendar.AM_PM);

		// convert the 12-hour clock value to 24-hour form
		int mHour = c.get(Calendar.HOUR);
		// Calendar.HOUR runs 0 to 11, so only the PM flag changes the value. 3 PM gives HOUR 3 and
		// then 15; noon gives 0 plus 12; midnight stays 0.
		if (mHour < 12) {
			if (AM_orPM == Calendar.PM) {
				mHour = mHour + 12;
			}
		}

		// Hour and minute are zero-padded to two digits, e.g. 9 becomes "09". Day and month stay
		// unpadded.
		String strHour = mHour + "";
		if (mHour < 10) {
			strHour = "0" + mHour;
		}
		int mMinute = c.get(Calendar.MINUTE);
		String strMinute = mMinute + "";
		if (mMinute < 10) {
			strMinute = "0" + mMinute;
		}
		Date nowdate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		photo_date = sdf.format(nowdate);
		// Header reads "Date:" followed by day/month/year, a dash, then HH:mm. 15:07 on day 5 of
		// the month with MONTH index 2 gives "Date:5/3/<year>-15:07".
		String date = "Date:" + c.get(Calendar.DAY_OF_MONTH) + "/" + month
				+ "/" + c.get(Calendar.YEAR) + "-" + strHour + ":" + strMinute;
		top_text1 = (TextView) findViewById(R.id.top_text1);
		top_text1.setText(date);

		btn_meal_overview = (RelativeLayout) findViewById(R.id.btn_meal_overview);
		btn_quantity = (RelativeLayout) findViewById(R.id.btn_quantity);
		btn_mindset = (RelativeLayout) findViewById(R.id.btn_mindset);
		btn_notes = (RelativeLayout) findViewById(R.id.btn_notes);

		food_edit = (EditText) findViewById(R.id.food_edit);
		ingredients_edit = (EditText) findViewById(R.id.ingredients_edit);
		recipe_edit = (EditText) findViewById(R.id.recipe_edit);

		txtEnergy = (TextView) findViewById(R.id.txtEnergy);

		txtCal = (TextView) findViewById(R.id.txtCal);
		edtCal = (EditText) findViewById(R.id.edtCal);

		txtKg = (TextView) findViewById(R.id.txtKg);
		edtKg = (EditText) findViewById(R.id.edtKg);

		txtMacro = (TextView) findViewById(R.id.txtMacro);

		txtCarbo = (TextView) findViewById(R.id.txtCarbo);
		edtCarbo = (EditText) findViewById(R.id.edtCarbo);
		txtUnitCarbo = (TextView) findViewById(R.id.txtUnitCarbo);

		txtSugar = (TextView) findViewById(R.id.txtSugar);
		edtSugar = (EditText) findViewById(R.id.edtSugar);
		txtUnitSugar = (TextView) findViewById(R.id.txtUnitSugar);

		txtProtien = (TextView) findViewById(R.id.txtProtien);
		edtProtien = (EditText) findViewById(R.id.edtProtien);
		txtUnitProtien = (TextView) findViewById(R.id.txtUnitProtien);

		txtFat = (TextView) findViewById(R.id.txtFat);
		edtFat = (EditText) findViewById(R.id.edtFat);
		txtUnitFat = (TextView) findViewById(R.id.txtUnitFat);
		txtAlchol = (TextView) findViewById(R.id.txtAlchol);
		edtAlchol = (EditText) findViewById(R.id.edtAlchol);
		txtUnitAl = (TextView) findViewById(R.id.txtUnitAl);
		txtMealQuantity = (TextView) findViewById(R.id.txtMealQuantity);
		txtMealQuality = (TextView) findViewById(R.id.txtMealQuality);

		meal_quantity_rate_text = (TextView) findViewById(R.id.meal_quantity_rate_text);
		unity1 = (TextView) findViewById(R.id.unity1);
		meal_quality_rate_text = (TextView) findViewById(R.id.meal_quality_rate_text);
		unity2 = (TextView) findViewById(R.id.unity2);
		preconsumtion_text = (TextView) findViewById(R.id.preconsumtion_text);
		mood_heading = (TextView) findViewById(R.id.mood_heading);
		mood_rate_text = (TextView) findViewById(R.id.mood_rate_text);
		unity3 = (TextView) findViewById(R.id.unity3);
		cravings_heading = (TextView) findViewById(R.id.cravings_heading);
		cravings_rate_text = (TextView) findViewById(R.id.cravings_rate_text);
		unity30 = (TextView) findViewById(R.id.unity30);
		energy_heading = (TextView) findViewById(R.id.energy_heading);
		energy_rate_text = (TextView) findViewById(R.id.energy_rate_text);
		unity4 = (TextView) findViewById(R.id.unity4);
		emotion_heading = (TextView) findViewById(R.id.emotion_heading);
		feeling_heading = (TextView) findViewById(R.id.feeling_heading);

		chk_favourite = (CheckBox) findViewById(R.id.chk_favourite);
		chk_anxious = (CheckBox) findViewById(R.id.chk_anxious);
		chk_bored = (CheckBox) findViewById(R.id.chk_bored);
		chk_depressed = (CheckBox) findViewById(R.id.chk_depressed);
		chk_upset = (CheckBox) findViewById(R.id.chk_upset);
		chk_angry = (CheckBox) findViewById(R.id.chk_angry);
		chk_happy = (CheckBox) findViewById(R.id.chk_happy);

		postconsumtion_text = (TextView) findViewById(R.id.postconsumtion_text);
		post_mood_heading = (TextView) findViewById(R.id.post_mood_heading);
		post_mood_rate_text = (TextView) findViewById(R.id.post_mood_rate_text);
		unity5 = (TextView) findViewById(R.id.unity5);
		post_cravings_heading = (TextView) findViewById(R.id.post_cravings_heading);
		post_cravings_rate_text = (TextView) findViewById(R.id.post_cravings_rate_text);
		unity6 = (TextView) findViewById(R.id.unity6);
		post_energy_heading = (TextView) findViewById(R.id.post_energy_heading);
		post_energy_rate_text = (TextView) findViewById(R.id.post_energy_rate_text);
		unity60 = (TextView) findViewById(R.id.unity60);
		post_guilt_heading = (TextView) findViewById(R.id.post_guilt_heading);
		post_guilt_rate_text = (TextView) findViewById(R.id.post_guilt_rate_text);
		unity7 = (TextView) findViewById(R.id.unity7);
		post_satiety_heading = (TextView) findViewById(R.id.post_satiety_heading);
		post_satiety_rate_text = (TextView) findViewById(R.id.post_satiety_rate_text);
		unity8 = (TextView) findViewById(R.id.unity8);
		post_gas_heading = (TextView) findViewById(R.id.post_gas_heading);
		post_gas_rate_text = (TextView) findViewById(R.id.post_gas_rate_text);
		unity9 = (TextView) findViewById(R.id.unity9);

		chk_stressed = (CheckBox) findViewById(R.id.chk_stressed);
		chk_feelinggreat = (CheckBox) findViewById(R.id.chk_feelinggreat);
		chk_guilty = (CheckBox) findViewById(R.id.chk_guilty);
		chk_lazyfat = (CheckBox) findViewById(R.id.chk_lazyfat);
		chk_procrastinating = (CheckBox) findViewById(R.id.chk_procrastinating);
		chk_worthless = (CheckBox) findViewById(R.id.chk_worthless);
		chk_tired = (CheckBox) findViewById(R.id.chk_tired);

		note_txt = (EditText) findViewById(R.id.note_txt);

		// The headings are built from HTML so that the first word is shown in bold.
		mood_heading.setText(Html.fromHtml("<b>Mood</b> Rating"));
		cravings_heading.setText(Html.fromHtml("<b>Craving</b> Rating"));
		energy_heading.setText(Html.fromHtml("<b>Energy</b> Rating"));
		post_mood_heading.setText(Html.fromHtml("<b>Mood</b> Rating"));
		post_cravings_heading.setText(Html.fromHtml("<b>Craving</b> Rating"));
		post_energy_heading.setText(Html.fromHtml("<b>Energy</b> Rating"));
		post_guilt_heading.setText(Html.fromHtml("<b>Regret</b> Rating"));
		post_satiety_heading.setText(Html.fromHtml("<b>Safety</b> Rating"));
		post_gas_heading.setText(Html.fromHtml("<b>Bloat</b> Rating"));

		// This list goes to setFontNewsGothic below together with this activity. Views left out of
		// it, such as chk_tired's neighbours not listed, keep the layout's styling.
		arrLst.add(txtEnergy);
		arrLst.add(txtCal);
		arrLst.add(txtKg);
		arrLst.add(txtMacro);
		arrLst.add(txtCarbo);
		arrLst.add(txtUnitCarbo);
		arrLst.add(txtSugar);
		arrLst.add(txtUnitSugar);
		arrLst.add(txtProtien);
		arrLst.add(txtUnitProtien);
		arrLst.add(txtFat);
		arrLst.add(txtUnitFat);
		arrLst.add(txtAlchol);
		arrLst.add(txtUnitAl);
		arrLst.add(txtMealQuantity);
		arrLst.add(txtMealQuality);
		arrLst.add(meal_quantity_rate_text);
		arrLst.add(unity1);
		arrLst.add(meal_quality_rate_text);
		arrLst.add(unity2);
		arrLst.add(preconsumtion_text);
		arrLst.add(mood_heading);
		arrLst.add(mood_rate_text);
		arrLst.add(unity3);
		arrLst.add(cravings_heading);
		arrLst.add(cravings_rate_text);
		arrLst.add(unity30);
		arrLst.add(energy_heading);
		arrLst.add(energy_rate_text);
		arrLst.add(unity4);
		arrLst.add(emotion_heading);
		arrLst.add(feeling_heading);
		arrLst.add(food_edit);
		arrLst.add(ingredients_edit);

		arrLst.add(edtCal);
		arrLst.add(edtKg);
		arrLst.add(edtCarbo);
		arrLst.add(edtSugar);
		arrLst.add(edtProtien);
		arrLst.add(edtFat);
		arrLst.add(edtAlchol);

		arrLst.add(chk_favourite);
		arrLst.add(chk_anxious);
		arrLst.add(chk_bored);
		arrLst.add(chk_depressed);
		arrLst.add(chk_upset);
		arrLst.add(chk_angry);
		arrLst.add(chk_happy);

		arrLst.add(postconsumtion_text);
		arrLst.add(post_mood_heading);
		arrLst.add(post_mood_rate_text);

		arrLst.add(post_cravings_heading);
		arrLst.add(unity5);

		arrLst.add(post_cravings_rate_text);
		arrLst.add(unity6);

		arrLst.add(post_energy_rate_text);
		arrLst.add(unity60);

		arrLst.add(post_guilt_heading);
		arrLst.add(post_guilt_rate_text);
		arrLst.add(unity7);

		arrLst.add(post_satiety_heading);
		arrLst.add(unity8);

		arrLst.add(post_gas_heading);
		arrLst.add(post_gas_rate_text);
		arrLst.add(unity9);

		arrLst.add(post_energy_heading);
		arrLst.add(chk_tired);

		arrLst.add(chk_stressed);
		arrLst.add(chk_feelinggreat);
		arrLst.add(chk_guilty);
		arrLst.add(chk_lazyfat);
		arrLst.add(chk_procrastinating);
		arrLst.add(chk_worthless);
		arrLst.add(note_txt);
		arrLst.add(post_satiety_rate_text);
		arrLst.add(recipe_edit);
		arrLst.add(txtEnergy);
		arrLst.add(txtCal);
		arrLst.add(txtKg);
		arrLst.add(txtMacro);
		arrLst.add(txtUnitCarbo);
		arrLst.add(txtSugar);
		arrLst.add(txtUnitSugar);
		arrLst.add(txtProtien);
		arrLst.add(txtUnitProtien);
		arrLst.add(txtFat);
		arrLst.add(txtUnitFat);
		arrLst.add(txtAlchol);
		arrLst.add(txtUnitAl);
		arrLst.add(meal_quantity_rate_text);
		arrLst.add(unity1);
		arrLst.add(meal_quality_rate_text);
		arrLst.add(unity2);
		arrLst.add(preconsumtion_text);
		arrLst.add(mood_heading);
		arrLst.add(mood_rate_text);
		arrLst.add(unity3);
		arrLst.add(cravings_heading);
		arrLst.add(cravings_rate_text);
		arrLst.add(unity30);
		arrLst.add(energy_heading);
		arrLst.add(energy_rate_text);
		arrLst.add(unity4);
		arrLst.add(emotion_heading);
		arrLst.add(feeling_heading);
		arrLst.add(postconsumtion_text);
		arrLst.add(post_mood_heading);
		arrLst.add(post_mood_rate_text);
		arrLst.add(unity5);
		arrLst.add(post_cravings_heading);
		arrLst.add(post_cravings_rate_text);
		arrLst.add(unity6);
		arrLst.add(post_energy_heading);
		arrLst.add(post_energy_rate_text);
		arrLst.add(unity60);
		arrLst.add(post_guilt_heading);

		arrLst.add(post_guilt_rate_text);
		arrLst.add(post_satiety_heading);
		arrLst.add(post_satiety_rate_text);
		arrLst.add(unity8);

		// Runs once, after every view in arrLst has been bound. A null entry here would come from
		// an id missing in the layout.
		new Util().setFontNewsGothic(arrLst, FoodDiaryDataEntryActivity.this);

		RelativeLayout btn_home = (RelativeLayout) findViewById(R.id.btn_home);
		// Returns to HomeActivity with the same four session extras and finishes this screen,
		// discarding the unsaved form.
		btn_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FoodDiaryDataEntryActivity.this,
						HomeActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
				finish();
			}
		});

		// Reads the whole form at tap time, so edits made after a failed save are picked up by the
		// next tap.
		final RelativeLayout btn_save = (RelativeLayout) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Each emotion flag starts false and is set only from its check box, so the JSON
				// always gets a boolean for each one.
				boolean favourite, anx, bor, dep, upst, ang, hap, trd, strs, guilty, feelinggreat, worthless, procrastinating, lazyfat;
				favourite = anx = bor = dep = upst = ang = hap = trd = strs = guilty = feelinggreat = worthless = procrastinating = lazyfat = false;

				String mood, cravings, energy, post_mood, post_cravings, post_energy, post_guilt, post_satiety, post_gas;
				Integer meal_cat_id = 0;
				EditText alcohol_edit = (EditText) findViewById(R.id.edtAlchol);
				// Ratings are sent as the selected item's display text, not its position in the
				// spinner.
				Spinner meal_quantity_rate_edit = (Spinner) findViewById(R.id.meal_quantity_rate_edit);
				String meal_qnty = meal_quantity_rate_edit.getSelectedItem()
						.toString();

				Spinner meal_quality_rate_edit = (Spinner) findViewById(R.id.meal_quality_rate_edit);
				String meal_qlty = meal_quality_rate_edit.getSelectedItem()
						.toString();
				Spinner mood_rate_edit = (Spinner) findViewById(R.id.mood_rate_edit);
				mood = mood_rate_edit.getSelectedItem().toString();
				Spinner cravings_rate_edit = (Spinner) findViewById(R.id.cravings_rate_edit);
				cravings = cravings_rate_edit.getSelectedItem().toString();
				Spinner energy_rate_edit = (Spinner) findViewById(R.id.energy_rate_edit);
				energy = energy_rate_edit.getSelectedItem().toString();
				Spinner post_mood_rate_edit = (Spinner) findViewById(R.id.post_mood_rate_edit);
				post_mood = post_mood_rate_edit.getSelectedItem().toString();
				Spinner post_cravings_rate_edit = (Spinner) findViewById(R.id.post_cravings_rate_edit);
				post_cravings = post_cravings_rate_edit.getSelectedItem()
						.toString();
				Spinner post_energy_rate_edit = (Spinner) findViewById(R.id.post_energy_rate_edit);
				post_energy = post_energy_rate_edit.getSelectedItem()
						.toString();
				Spinner post_guilt_rate_edit = (Spinner) findViewById(R.id.post_guilt_rate_edit);
				post_guilt = post_guilt_rate_edit.getSelectedItem().toString();
				Spinner post_satiety_rate_edit = (Spinner) findViewById(R.id.post_satiety_rate_edit);
				post_satiety = post_satiety_rate_edit.getSelectedItem()
						.toString();
				Spinner post_gas_rate_edit = (Spinner) findViewById(R.id.post_gas_rate_edit);
				post_gas = post_gas_rate_edit.getSelectedItem().toString();

				if (chk_favourite.isChecked())
					favourite = true;
				if (chk_anxious.isChecked())
					anx = true;
				if (chk_depressed.isChecked())
					dep = true;
				if (chk_angry.isChecked())
					ang = true;
				if (chk_tired.isChecked())
					trd = true;
				if (chk_bored.isChecked())
					bor = true;
				if (chk_upset.isChecked())
					upst = true;
				if (chk_happy.isChecked())
					hap = true;
				if (chk_stressed.isChecked())
					strs = true;
				if (chk_feelinggreat.isChecked())
					feelinggreat = true;
				if (chk_lazyfat.isChecked())
					lazyfat = true;
				if (chk_procrastinating.isChecked())
					procrastinating = true;
				if (chk_worthless.isChecked())
					worthless = true;
				if (chk_guilty.isChecked())
					guilty = true;
				// Category text maps to ids 1 to 5: Breakfast, Lunch, Dinner, Snack, Drink. Any
				// other text leaves cat_id null, which shows the error dialog below and sends
				// nothing.
				Spinner category = (Spinner) findViewById(R.id.category_item);
				Integer cat_id = null;
				if (category.getSelectedItem().toString().equals("Breakfast")) {
					cat_id = 1;
				} else if (category.getSelectedItem().toString()
						.equals("Lunch")) {
					cat_id = 2;
				} else if (category.getSelectedItem().toString()
						.equals("Dinner")) {
					cat_id = 3;
				} else if (category.getSelectedItem().toString()
						.equals("Snack")) {
					cat_id = 4;
				} else if (category.getSelectedItem().toString()
						.equals("Drink")) {
					cat_id = 5;
				}

				AlertDialog.Builder builderc = new AlertDialog.Builder(
						FoodDiaryDataEntryActivity.this);
				builderc.setTitle("Error!!");
				if (cat_id == null) {
					builderc.setMessage("Select a category!!");
					// The Ok button only closes the dialog; the form keeps what was entered.
					builderc.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
					AlertDialog dialog = builderc.create();
					dialog.show();
				} else {
					try {
						// Decoding from path again here means a file-based photo is read fresh at
						// save time rather than taken from the bitmap shown in onCreate.
						if (getIntent().hasExtra("path")) {
							bmp = BitmapFactory.decodeFile(path);
						}
						// JPEG quality comes from Util.imageCompress. Base64.DEFAULT inserts line
						// breaks into the encoded string.
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG,
								Util.imageCompress, byteArrayOutputStream);
						byte[] byteArray = byteArrayOutputStream.toByteArray();
						base64_img = Base64.encodeToString(byteArray,
								Base64.DEFAULT);
						// put replaces any earlier value under the same key, so resaving from this
						// screen overwrites fields rather than adding them.
						food_img.put("Key", key);
						food_img.put("UserID", userId);
						food_img.put("DateTaken", photo_date);
						Log.e("DateTaken------>", photo_date);
						food_img.put("PhotoDetail", base64_img);
						food_img.put("Notes", note_txt.getText().toString());
						food_img.put("FoodRecipeName", food_edit.getText()
								.toString());
						food_img.put("RecipeDetails", recipe_edit.getText()
								.toString());
						food_img.put("Ingredients", ingredients_edit.getText()
								.toString());
						food_img.put("EnergyInCalories", edtCal.getText()
								.toString());
						food_img.put("EnergyInKiloJoules", edtKg.getText()
								.toString());
						food_img.put("MacroCarbs", edtCarbo.getText().toString());
						food_img.put("MacroFat", edtFat.getText().toString());
						food_img.put("MacroAlcohol",
								alcohol_edit.getText().toString());
						food_img.put("MacroProtein", edtProtien.getText()
								.toString());
						food_img.put("MacroSugars", edtSugar.getText()
								.toString());
						// MealCategoryID is the Integer from the mapping above and is non-null on
						// this branch.
						food_img.put("MealCategoryID", cat_id);
						// Pre- and post-consumption levels are the spinner texts. The emotion
						// entries are booleans taken from the check boxes.
						food_img.put("PreConsumptionMoodLevel", mood);
						food_img.put("PreConsumptionCravingLevel", cravings);
						food_img.put("PreConsumptionEnergyLevel", energy);
						food_img.put("PreConsumptionEmotionAngry", ang);
						food_img.put("PreConsumptionEmotionAnxious", anx);
						food_img.put("PreConsumptionEmotionBored", bor);
						food_img.put("PreConsumptionEmotionDepressed", dep);
						food_img.put("PreConsumptionEmotionHappy", hap);
						food_img.put("PreConsumptionEmotionProcrastinating",
								null);
						food_img.put("PreConsumptionEmotionStressed", strs);
						food_img.put("PreConsumptionEmotionProcrastinating",
								procrastinating);
						food_img.put("PreConsumptionEmotionGuilty", guilty);
						food_img.put("PreConsumptionEmotionFeelingGreat",
								feelinggreat);
						food_img.put("PreConsumptionEmotionLazy", lazyfat);
						food_img.put("PreConsumptionEmotionWorthless", worthless);
						food_img.put("PreConsumptionEmotionTired", trd);
						food_img.put("PreConsumptionEmotionUpset", upst);
						food_img.put("PostConsumptionMoodLevel", post_mood);
						food_img.put("PostConsumptionCravingLevel",
								post_cravings);
						food_img.put("PostConsumptionEnergyLevel", post_energy);
						food_img.put("PostConsumptionRegretLevel", post_guilt);
						food_img.put("PostConsumptionSatietyLevel", post_satiety);
						food_img.put("PostConsumptionBloatLevel", post_gas);
						food_img.put("MealQualityLevel", meal_qlty);
						food_img.put("Favourite", favourite);
						food_img.put("MealQuantityLevel", meal_qnty);
						food_img.put("UserSessionID", userSessionId);

					} catch (Exception ex) {
						// The catch covers every exception in the try block, so a JSON error gets
						// the same image toast as a missing bitmap.
						ex.printStackTrace();
						// Without a photo the entry is incomplete, so nothing is sent
						Toast.makeText(FoodDiaryDataEntryActivity.this,
								"You haven't picked Image", Toast.LENGTH_LONG).show();
						return;
					}
					// Connectivity is checked before the task starts. When offline, food_img stays
					// filled in the field, and the next tap rebuilds it anyway.
					if (new Util().isOnline(FoodDiaryDataEntryActivity.this)) {
						MyProgressDialogActivity progress = new MyProgressDialogActivity(
								FoodDiaryDataEntryActivity.this);
						// A new task and a new progress dialog are created for each save, because
						// an AsyncTask instance can run only once.
						ImageSaveTask a_task = new ImageSaveTask(progress,
								food_img);
						a_task.execute();
					} else {
						Toast.makeText(FoodDiaryDataEntryActivity.this,
								"Please check network connection.",
								Toast.LENGTH_LONG).show();

					}
				}
			}

		});
		// The section is looked up on every tap rather than cached; the counter decides the new
		// visibility.
		btn_meal_overview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayout meal_overview_hide = (RelativeLayout) findViewById(R.id.meal_overview_hide);
				if (mealOverviewCounter % 2 == 0) {
					meal_overview_hide.setVisibility(View.VISIBLE);
				} else {
					meal_overview_hide.setVisibility(View.GONE);
				}
				mealOverviewCounter++;

			}
		});
		// Same alternating toggle for the quantity and quality section, driven by quantityCounter.
		btn_quantity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayout quantity_quality_hide = (RelativeLayout) findViewById(R.id.quantity_quality_hide);
				if (quantityCounter % 2 == 0) {
					quantity_quality_hide.setVisibility(View.VISIBLE);
				} else {
					quantity_quality_hide.setVisibility(View.GONE);
				}
				quantityCounter++;

			}
		});
		// Same alternating toggle for the mindset and emotion section, driven by mindsetCounter.
		btn_mindset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayout mindset_emotion_hide = (RelativeLayout) findViewById(R.id.mindset_emotion_hide);
				if (mindsetCounter % 2 == 0) {
					mindset_emotion_hide.setVisibility(View.VISIBLE);
				} else {
					mindset_emotion_hide.setVisibility(View.GONE);
				}
				mindsetCounter++;
			}
		});
		btn_notes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This lookup returns the same view as the note_txt field, so the saved Notes come
				// from the field that is toggled here.
				EditText note_txt = (EditText) findViewById(R.id.note_txt);
				if (noteCounter % 2 == 0) {
					note_txt.setVisibility(View.VISIBLE);
				} else {
					note_txt.setVisibility(View.GONE);
				}
				noteCounter++;
			}
		});
	}

	/**
	 * The Activity's managed-dialog mechanism calls this the first time showDialog is used with an
	 * id, then keeps and reuses that dialog for later calls with the same id. Id 1 builds the date
	 * picker, id 2 the time picker, and any other id gets null.
	 */
	protected Dialog onCreateDialog(int id) {

		if (id == 1) {
			Log.e("Chk id---->", "" + id);
			// The picker opens on today and also overwrites the year, month and day fields with
			// today's values.
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dp_dialog = new DatePickerDialog(this,
					datePickerListener, year, month, day);
			// today is the latest selectable date
			dp_dialog.getDatePicker().setMaxDate(new Date().getTime());
			return dp_dialog;

		} else if (id == 2) {
			Log.e("Chk id time---->", "" + id);
			// false selects a 12-hour clock face. The picker starts at the hour and minute fields
			// as they are when it is first created.
			return new TimePickerDialog(this, timePickerListener, hour, minute,
					false);

		}
		return null;
	}

	/**
	 * Runs after the date listener has left "day-month-year " in the header and appends HH:mm to
	 * it. Day 5, month index 2 and 15:07 give "5-3-<year> 15:07". The text is then parsed with
	 * dd-MM-yyyyHH:mm. If parsing throws, photo_date keeps its previous value.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			// Appending relies on the date listener having just rewritten the header, so the text
			// holds only one time part.
			String preText = top_text1.getText().toString();
			// set current time into textview
			top_text1
					.setText(new StringBuilder().append(preText).append(pad(hour))
							.append(":").append(pad(minute)));
			String dtStr = top_text1.getText().toString();
			SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyyHH:mm");

			try {

				Date myDate = myFormat.parse(dtStr);
				SimpleDateFormat reqFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				// On a successful parse, the header's date and time replace the earlier timestamp,
				// with seconds at 00.
				photo_date = reqFormat.format(myDate);

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Two-digit form for clock parts: 7 gives "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Stores the picked date in the fields and rewrites the header as day-month-year with a
	 * trailing space, shifting month from zero-based. It then opens the time picker so the header
	 * gets its time part.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// set selected date into textview
			top_text1.setText(new StringBuilder().append(day).append("-")
					.append(month + 1).append("-").append(year).append(" "));

			showDialog(2);
		}
	};

	/**
	 * Posts one JSON entry off the UI thread; onPreExecute and onPostExecute run on the UI thread
	 * around doInBackground. execute() is called with no arguments, so params stays empty.
	 */
	public class ImageSaveTask extends
			AsyncTask<MyProgressDialogActivity, JSONObject, String> {

		private JSONObject ajson;
		MyProgressDialogActivity progress;

		public ImageSaveTask(MyProgressDialogActivity progress, JSONObject ajson) {
			super();
			this.progress = progress;
			this.ajson = ajson;
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog before the request starts; it is dismissed first thing in
			// onPostExecute.
			if (progress != null) {
				progress.show();
			}
		}

		@Override
		protected String doInBackground(MyProgressDialogActivity... params) {
			// Blocks on Util.sendJsonToServer and returns its reply text unchanged for
			// onPostExecute to interpret.
			String result = new Util().sendJsonToServer(ajson,
					Util.urlAddFoodDiary);

			Log.i("Success test", result);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			int savedId = -1;
			try {
				// A numeric reply above zero counts as success. Any non-numeric reply leaves savedId
				// at -1 and is shown as the message text.
				savedId = Integer.parseInt(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("<<check>>", result + "---" + savedId);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(
					FoodDiaryDataEntryActivity.this);
			builder1.setTitle("Message");
			// There are three outcomes. A positive id shows the success text. A reply containing
			// Util.logoutTest, compared case-insensitively, shows a separate login dialog.
			// Anything else, including "0" or a negative number, shows the raw reply.
			if (savedId > 0) {
				builder1.setMessage("Fooddiary image saved successfully.");
			} else if (result.toLowerCase().contains(
					Util.logoutTest.toLowerCase())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FoodDiaryDataEntryActivity.this);
				builder.setTitle("Authentication failed!!");
				builder.setMessage(result);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							// The login screen is opened without the session extras, and this
							// screen is finished.
							public void onClick(DialogInterface dialog, int id) {
								// Go back to the login page.
								Intent intent = new Intent(
										FoodDiaryDataEntryActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				builder1.setMessage(result);
			}

			// builder1 always gets the Ok handler that returns to HomeActivity. The check below
			// skips showing it for the logout reply, so only one dialog appears.
			builder1.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(
									FoodDiaryDataEntryActivity.this,
									HomeActivity.class);
							intent.putExtra("key", key);
							intent.putExtra("usersessionid", userSessionId);
							intent.putExtra("userid", userId);
							intent.putExtra("username", userName);
							startActivity(intent);
							finish();
						}
					});
			// Uses the same case-insensitive test as the branch above, so the home dialog and the
			// login dialog never appear together.
			if (!result.toLowerCase()
					.contains(Util.logoutTest.toLowerCase())) {
				AlertDialog dialog1 = builder1.create();
				dialog1.show();
			}
		}
	}
}
