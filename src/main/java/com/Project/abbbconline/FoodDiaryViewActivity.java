/*
 * Shows one food diary entry, read from element 0 of a parcelled FoodHistoryModel list, as an
 * editable form and sends it to the server as JSON. The launching intent fixes the mode: a
 * "replicate" or "bmp" extra builds a new entry with the current time, cleared mindset ratings and
 * emotion boxes, and a Base64 JPEG of the shown photo; without them the stored entry is edited by
 * its photo id. onCreate fills the views and wires the buttons, and the save button builds the
 * payload in the shared food_img_edit object and hands it to ImageSaveTask. The date label chains
 * a date picker into a time picker that writes photo_date.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Project.abbbconline.util.FoodHistoryModel;
import com.Project.abbbconline.util.MyProgressDialogActivity;
import com.Project.abbbconline.util.Util;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Views and entry state are fields so that the click listeners, picker callbacks and ImageSaveTask
 * created in onCreate can still read them after onCreate returns.
 */
public class FoodDiaryViewActivity extends Activity
{

	ImageView top_image;
	TextView top_text1;
	Spinner category_item;

	TextView txtEnergy;
	TextView txtCal;
	TextView txtKg;
	TextView txtMacro;
	TextView txtCarbo;
	TextView txtUnitCarbo;
	TextView txtSugar;
	TextView txtUnitSugar;
	TextView txtProtien;
	TextView txtUnitProtien;
	TextView txtFat;
	TextView txtUnitFat;
	TextView txtAlchol;
	TextView txtUnitAl;
	TextView txtMealQuantity;
	TextView meal_quantity_rate_text;
	TextView unity1;
	TextView meal_quality_rate_text;
	TextView unity2;

	TextView preconsumtion_text;
	TextView mood_heading;
	TextView mood_rate_text;
	TextView unity3;
	TextView cravings_heading;
	TextView cravings_rate_text;
	TextView unity30;
	TextView energy_heading;
	TextView energy_rate_text;
	TextView unity4;
	TextView emotion_heading;
	TextView feeling_heading;

	TextView postconsumtion_text;
	TextView post_mood_heading;
	TextView post_mood_rate_text;
	TextView unity5;
	TextView post_cravings_heading;
	TextView post_cravings_rate_text;
	TextView post_guilt_heading;
	TextView unity6;
	TextView post_energy_heading;
	TextView post_energy_rate_text;
	TextView unity60;
	TextView post_guilt_rate_text;
	TextView unity7;
	TextView post_satiety_heading;
	TextView post_satiety_rate_text;
	TextView unity8;
	TextView post_gas_heading;
	TextView post_gas_rate_text;
	TextView unity9;

	Spinner meal_quantity_rate_edit;
	Spinner meal_quality_rate_edit;
	Spinner mood_rate_edit;
	Spinner cravings_rate_edit;
	Spinner energy_rate_edit;

	Spinner post_mood_rate_edit;
	Spinner post_cravings_rate_edit;
	Spinner post_energy_rate_edit;
	Spinner post_guilt_rate_edit;
	Spinner post_satiety_rate_edit;
	Spinner post_gas_rate_edit;

	/**
	 * Picker state. onCreate and the date dialog fill day, month and year from today, with month
	 * zero-based as Calendar gives it. hour and minute start at 0 and change only when the time
	 * picker reports a choice, so the first time dialog opens at hour 0, minute 0.
	 */
	private int day;
	private int month;
	private int year;
	private int hour;
	private int minute;

	EditText food_edit;
	EditText ingredients_edit;
	EditText recipe_edit;
	EditText edtCal;
	EditText edtKg;
	EditText edtCarbo;
	EditText edtSugar;
	EditText edtProtien;
	EditText edtFat;
	EditText edtAlchol;
	EditText note_txt;

	CheckBox chk_anxious, chk_bored, chk_depressed, chk_upset, chk_angry,
			chk_happy, chk_tired, chk_stressed, chk_guilty, chk_feelinggreat, chk_lazyfat, 
			chk_procrastinating,chk_worthless,chk_favourite;

	Bitmap bitmap = null;
	/**
	 * bmp holds the photo passed in the "bmp" extra. When that extra is absent it stays null until
	 * a save in add mode fills it from the image view's drawing cache.
	 */
	Bitmap bmp = null;
	/**
	 * Filled only in add mode, with the JPEG bytes of bmp encoded as Base64, and sent as
	 * PhotoDetail.
	 */
	String base64_img = "";
	/**
	 * DateTaken in yyyy-MM-dd'T'HH:mm:ss form. onCreate sets it to now (add mode) or to the stored
	 * date (edit mode), and it is replaced when the time picker's label parses.
	 */
	String photo_date = "";

	RelativeLayout btn_meal = null;
	RelativeLayout btn_quantity = null;
	RelativeLayout btn_mindset = null;
	RelativeLayout btn_notes = null;

	/**
	 * Credentials from the launching intent. They are passed on to each activity started here and
	 * go into the payload as Key and UserSessionID; userId is sent as UserID only in add mode.
	 */
	String key = "";
	String userSessionId = "";
	String userId = "";
	String userName = "";

	String imageLink = "";
	/**
	 * Tap counters for the four section toggles. An even count before a tap shows the section and
	 * an odd count hides it.
	 */
	int mealOverviewCounter = 0;
	int quantityCounter = 0;
	int mindsetCounter = 0;
	int noteCounter = 0;
	/**
	 * Id of the stored photo, read from the model near the end of onCreate's try block; edit mode
	 * sends it as UserFoodPhotoID.
	 */
	int userPhotoId = 0;
	/**
	 * Payload built by the save button. It is a field, so keys put by an earlier save tap remain
	 * in it when the button is tapped again.
	 */
	JSONObject food_img_edit = new JSONObject();
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Parcelled list from the intent. Only element 0 is read here, and the whole list is forwarded
	 * to the cover image screen.
	 */
	ArrayList<FoodHistoryModel> foodHistoryArr;
	/**
	 * Views collected in onCreate and handed to Util.setFontNewsGothic in a single call.
	 */
	ArrayList<Object> arrLst = new ArrayList<Object>();

	/**
	 * Reads the credentials and the entry from the extras, sizes and loads the photo, fills every
	 * field for the current mode, and attaches the home, save and section toggle listeners. The
	 * mode test on "replicate" or "bmp" is repeated at each step rather than stored.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcmobile_fooddiary_dataview);

		AQuery aq = new AQuery(this);

		// getExtras is used without a null check, so the intent has to carry a bundle. get(0)
		// further down also needs at least one model in the list.
		Bundle bundle = getIntent().getExtras();
		key = bundle.getString("key");
		userSessionId = bundle.getString("usersessionid");
		userId = bundle.getString("userid");
		userName = bundle.getString("username");

		// The list is taken from "model" when that extra exists and from "foodhistoryarr"
		// otherwise.
		if (getIntent().hasExtra("model"))
			this.foodHistoryArr = bundle.getParcelableArrayList("model");
		else
			this.foodHistoryArr = bundle.getParcelableArrayList("foodhistoryarr");

		// imageLink stays empty when no bitmaplink extra is given. It is both the URL AQuery loads
		// and the link handed to CoverImageActivity.
		if (getIntent().hasExtra("bitmaplink"))
			imageLink = bundle.getString("bitmaplink");
		// Today's date seeds the date fields. hour and minute are left at 0 here.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		FoodHistoryModel foodHistoryModel = foodHistoryArr.get(0);
		top_image = (ImageView) findViewById(R.id.top_image);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		RelativeLayout.LayoutParams rlp;
		// Portrait screens give the image half the width and 40% of the height; landscape screens
		// give 30% and 70%. For example, a 1080 by 1920 portrait screen gives a 540 by 768 box.
		// The int casts drop any fraction.
		if (height > width)
		{
			rlp = new RelativeLayout.LayoutParams((int) (width * 0.5),
					(int) (height * 0.4));
		}
		else
		{
			rlp = new RelativeLayout.LayoutParams((int) (width * 0.3),
					(int) (height * 0.7));
		}

		// Margins are in pixels: 10 on top and 2 on the right. The rule centres the image
		// horizontally in its parent.
		rlp.setMargins(0, 10, 2, 0);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		top_image.setLayoutParams(rlp);
		// A bitmap passed in the intent is shown directly. Otherwise AQuery loads imageLink with
		// its memory and file caches enabled, target width 200 and fallback id 0, showing
		// progress1 while it loads.
		if (getIntent().hasExtra("bmp"))
		{
			bmp = getIntent().getParcelableExtra("bmp");
			top_image.setImageBitmap(bmp);
		}
		else
			aq.id(top_image).progress(R.id.progress1)
					.image(imageLink, true, true, 200, 0, new BitmapAjaxCallback()
					{
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
						{
							// Overriding callback replaces AQuery's default handling, so this line
							// is what puts the loaded bitmap into the view.
							iv.setImageBitmap(bm);
						}
					});

		// Only new entries make the photo tappable. The tap opens CoverImageActivity with the
		// link, the credentials under capitalised key names (unlike the lower-case ones read
		// above) and the model list.
		if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
		{
			top_image.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(FoodDiaryViewActivity.this,
							CoverImageActivity.class);
					intent.putExtra("link", imageLink);
					intent.putExtra("key", key);
					intent.putExtra("Username", userName);
					intent.putExtra("UserSessionid", userSessionId);
					intent.putExtra("UserId", userId);
					intent.putParcelableArrayListExtra("model", foodHistoryArr);
					startActivity(intent);
				}
			});
		}
		

		// Any exception in this block, such as a stored date that fails to parse or a failed
		// adapter cast, is only printed. It skips every later step in the block, so views looked
		// up after the failure stay null.
		try
		{
			Util util = new Util();
			final Date todayDate = new Date();
			top_text1 = (TextView) findViewById(R.id.top_text1);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				// New entries are stamped with the current time, shown in day-month-year-time form
				// and sent as DateTaken in the server's form unless the pickers replace it.
				SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy-HH:mm:ss");
				// Here photo_date is now, in the server's form. The label instead shows
				// day-month-year-time.
				photo_date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(todayDate);
				top_text1.setText(myFormat.format(todayDate));

				// In both modes, tapping the date label opens dialog id 1, the date picker, which
				// opens the time picker once a day is chosen.
				top_text1.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						showDialog(1);
					}
				});

			}
			else
			{
				SimpleDateFormat getFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				// The stored DateTaken must begin with text in the yyyy-MM-dd'T'HH:mm:ss form.
				// Otherwise parse throws ParseException and the rest of the block is skipped.
				Date getDate = getFormat.parse(foodHistoryModel.getDateTaken());
				// An edit keeps the stored date unless the pickers replace it.
				photo_date = foodHistoryModel.getDateTaken();

				SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy-HH:mm:ss");
				top_text1.setText(myFormat.format(getDate));
				top_text1.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						showDialog(1);
					}
				});
			}
			util.setFontBold(top_text1, this);
			util.setSize(top_text1, 16);

			category_item = (Spinner) findViewById(R.id.category_item);
			// The cast assumes the layout gave this spinner an ArrayAdapter of strings;
			// getPosition below depends on it.
			@SuppressWarnings("unchecked")
			ArrayAdapter<String> myAdap = (ArrayAdapter<String>) category_item.getAdapter(); // cast to an ArrayAdapter

			// This selection by raw id is replaced at setSelection(spinnerPosition) below, which
			// finds the item by its label. Because of that, the order of the spinner items does
			// not have to match the ids.
			category_item.setSelection(foodHistoryModel.getMealCategoryID());
			String cat_name = "";
			// Ids 1 to 5 map to Breakfast, Lunch, Dinner, Snack and Drink, the same table the save
			// button reverses. Any other id leaves cat_name empty, and getPosition then returns -1
			// because no item equals it.
			if (foodHistoryModel.getMealCategoryID() == 1)
			{
				cat_name = "Breakfast";
			}
			else if (foodHistoryModel.getMealCategoryID() == 2)
			{
				cat_name = "Lunch";
			}
			else if (foodHistoryModel.getMealCategoryID() == 3)
			{
				cat_name = "Dinner";
			}
			else if (foodHistoryModel.getMealCategoryID() == 4)
			{
				cat_name = "Snack";
			}
			else if (foodHistoryModel.getMealCategoryID() == 5)
			{
				cat_name = "Drink";
			}
			int spinnerPosition = myAdap.getPosition(cat_name);

			category_item.setSelection(spinnerPosition);
			// <!-- new Edittext codes --!>
			food_edit = (EditText) findViewById(R.id.food_edit);
			food_edit.setText(foodHistoryModel.getFoodRecipeName());

			ingredients_edit = (EditText) findViewById(R.id.ingredients_edit);
			ingredients_edit.setText(foodHistoryModel.getIngredients());

			recipe_edit = (EditText) findViewById(R.id.recipe_edit);
			recipe_edit.setText(foodHistoryModel.getRecipeDetails());

			edtCal = (EditText) findViewById(R.id.edtCal);
			// Numeric model values are shown through concatenation with an empty string, so each
			// appears in its default text form. They are sent back as whatever text the field
			// holds at save time.
			edtCal.setText("" + foodHistoryModel.getEnergyInCalories());

			edtKg = (EditText) findViewById(R.id.edtKg);
			edtKg.setText("" + foodHistoryModel.getEnergyInKiloJoules());

			edtCarbo = (EditText) findViewById(R.id.edtCarbo);
			edtCarbo.setText("" + foodHistoryModel.getMacroCarbs());

			edtSugar = (EditText) findViewById(R.id.edtSugar);
			edtSugar.setText("" + foodHistoryModel.getMacroSugars());

			edtProtien = (EditText) findViewById(R.id.edtProtien);
			edtProtien.setText("" + foodHistoryModel.getMacroProtein());

			edtFat = (EditText) findViewById(R.id.edtFat);
			edtFat.setText("" + foodHistoryModel.getMacroFat());

			edtAlchol = (EditText) findViewById(R.id.edtAlchol);
			edtAlchol.setText("" + foodHistoryModel.getMacroAlcohol());

			// <!-- New spinner codes --!>

			meal_quantity_rate_edit = (Spinner) findViewById(R.id.meal_quantity_rate_edit);
			// Meal quantity and quality keep the stored levels in both modes. Each level is used
			// directly as a spinner position, so level n selects item n.
			meal_quantity_rate_edit.setSelection(foodHistoryModel.getMealQuantityLevel());

			meal_quality_rate_edit = (Spinner) findViewById(R.id.meal_quality_rate_edit);
			meal_quality_rate_edit.setSelection(foodHistoryModel.getMealQualityLevel());

			mood_rate_edit = (Spinner) findViewById(R.id.mood_rate_edit);
			// New entries start every mindset rating at position 0. Edits select the stored level
			// as the position, in the same way as meal quantity.
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				mood_rate_edit.setSelection(0);
			}
			else
				mood_rate_edit.setSelection(foodHistoryModel.getPreConsumptionMoodLevel());

			cravings_rate_edit = (Spinner) findViewById(R.id.cravings_rate_edit);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				cravings_rate_edit.setSelection(0);
			}
			else
				cravings_rate_edit.setSelection(foodHistoryModel.getPreConsumptionCravingLevel());

			
			energy_rate_edit = (Spinner) findViewById(R.id.energy_rate_edit);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				energy_rate_edit.setSelection(0);
			}
			else
				energy_rate_edit.setSelection(foodHistoryModel.getPreConsumptionEnergyLevel());

			post_mood_rate_edit = (Spinner) findViewById(R.id.post_mood_rate_edit);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				post_mood_rate_edit.setSelection(0);
			}
			else
				post_mood_rate_edit.setSelection(foodHistoryModel.getPostConsumptionMoodLevel());

			post_cravings_rate_edit = (Spinner) findViewById(R.id.post_cravings_rate_edit);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				post_cravings_rate_edit.setSelection(0);
			}
			else
				post_cravings_rate_edit.setSelection(foodHistoryModel.getPostConsumptionCravingLevel());

			post_energy_rate_edit = (Spinner) findViewById(R.id.post_energy_rate_edit);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				post_energy_rate_edit.setSelection(0);
			}
			else
				post_energy_rate_edit.setSelection(foodHistoryModel.getPostConsumptionEnergyLevel());

			post_guilt_rate_edit = (Spinner) findViewById(R.id.post_guilt_rate_edit);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				post_guilt_rate_edit.setSelection(0);
			}
			else
				post_guilt_rate_edit.setSelection(foodHistoryModel.getPostConsumptionRegretLevel());

			post_satiety_rate_edit = (Spinner) findViewById(R.id.post_satiety_rate_edit);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				post_satiety_rate_edit.setSelection(0);
			}
			else
				post_satiety_rate_edit.setSelection(foodHistoryModel.getPostConsumptionSatietyLevel());

			post_gas_rate_edit = (Spinner) findViewById(R.id.post_gas_rate_edit);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				post_gas_rate_edit.setSelection(0);
			}
			else
				post_gas_rate_edit.setSelection(foodHistoryModel.getPostConsumptionBloatLevel());

			// These labels are looked up only so that they can join the font list below.
			txtEnergy = (TextView) findViewById(R.id.txtEnergy);

			txtCal = (TextView) findViewById(R.id.txtCal);

			txtKg = (TextView) findViewById(R.id.txtKg);

			txtMacro = (TextView) findViewById(R.id.txtMacro);

			txtCarbo = (TextView) findViewById(R.id.txtCarbo);

			txtUnitCarbo = (TextView) findViewById(R.id.txtUnitCarbo);

			txtSugar = (TextView) findViewById(R.id.txtSugar);

			txtUnitSugar = (TextView) findViewById(R.id.txtUnitSugar);

			txtProtien = (TextView) findViewById(R.id.txtProtien);

			txtUnitProtien = (TextView) findViewById(R.id.txtUnitProtien);

			txtFat = (TextView) findViewById(R.id.txtFat);

			txtUnitFat = (TextView) findViewById(R.id.txtUnitFat);

			txtAlchol = (TextView) findViewById(R.id.txtAlchol);

			txtUnitAl = (TextView) findViewById(R.id.txtUnitAl);

			txtMealQuantity = (TextView) findViewById(R.id.txtMealQuantity);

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

			// Html.fromHtml turns the b tags into bold spans, so only the first word of each
			// heading is bold.
			mood_heading.setText(Html.fromHtml("<b>Mood</b> Rating"));
			cravings_heading.setText(Html.fromHtml("<b>Craving</b> Rating"));
			energy_heading.setText(Html.fromHtml("<b>Energy</b> Rating"));
			post_mood_heading.setText(Html.fromHtml("<b>Mood</b> Rating"));
			post_cravings_heading.setText(Html.fromHtml("<b>Craving</b> Rating"));
			post_energy_heading.setText(Html.fromHtml("<b>Energy</b> Rating"));
			post_guilt_heading.setText(Html.fromHtml("<b>Regret</b> Rating"));
			post_satiety_heading.setText(Html.fromHtml("<b>Safety</b> Rating"));
			post_gas_heading.setText(Html.fromHtml("<b>Bloat</b> Rating"));

			// New Check Box codes
			chk_favourite=(CheckBox)findViewById(R.id.chk_favourite);
			// As with the ratings, new entries start with the favourite and every emotion box
			// cleared, while edits show the stored flags.
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_favourite.setChecked(false);
			}
			else
				chk_favourite.setChecked(foodHistoryModel.isFavourite());
			chk_anxious = (CheckBox) findViewById(R.id.chk_anxious);
			
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_anxious.setChecked(false);
			}
			else
				chk_anxious.setChecked(foodHistoryModel.isPreConsumptionEmotionAnxious());

			chk_bored = (CheckBox) findViewById(R.id.chk_bored);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_bored.setChecked(false);
			}
			else
				chk_bored.setChecked(foodHistoryModel.isPreConsumptionEmotionBored());

			chk_depressed = (CheckBox) findViewById(R.id.chk_depressed);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_depressed.setChecked(false);
			}
			else
				chk_depressed.setChecked(foodHistoryModel.isPreConsumptionEmotionDepressed());

			chk_upset = (CheckBox) findViewById(R.id.chk_upset);
			
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_upset.setChecked(false);
			}
			else
				chk_upset.setChecked(foodHistoryModel.isPreConsumptionEmotionUpset());

			chk_angry = (CheckBox) findViewById(R.id.chk_angry);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_angry.setChecked(false);
			}
			else
				chk_angry.setChecked(foodHistoryModel.isPreConsumptionEmotionAngry());

			chk_happy = (CheckBox) findViewById(R.id.chk_happy);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_happy.setChecked(false);
			}
			else
				chk_happy.setChecked(foodHistoryModel.isPreConsumptionEmotionHappy());

			chk_tired = (CheckBox) findViewById(R.id.chk_tired);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_tired.setChecked(false);
			}
			else
				chk_tired.setChecked(foodHistoryModel.isPreConsumptionEmotionTired());

			chk_stressed = (CheckBox) findViewById(R.id.chk_stressed);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_stressed.setChecked(false);
			}
			else
				chk_stressed.setChecked(foodHistoryModel.isPreConsumptionEmotionStressed());
			
			chk_feelinggreat = (CheckBox) findViewById(R.id.chk_feelinggreat);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_feelinggreat.setChecked(false);
			}
			else
			chk_feelinggreat.setChecked(foodHistoryModel.isPreConsumptionEmotionFeelingGreat());
			chk_guilty = (CheckBox) findViewById(R.id.chk_guilty);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_guilty.setChecked(false);
			}
			else
				chk_guilty.setChecked(foodHistoryModel.isPreConsumptionEmotionGuilty());

			chk_lazyfat = (CheckBox) findViewById(R.id.chk_lazyfat);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_lazyfat.setChecked(false);
			}
			else

				chk_lazyfat.setChecked(foodHistoryModel.isPreConsumptionEmotionLazy());
			
			chk_procrastinating = (CheckBox) findViewById(R.id.chk_procrastinating);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_procrastinating.setChecked(false);
			}
			else
				chk_procrastinating.setChecked(foodHistoryModel.isPreConsumptionEmotionProcrastinating());
			
			chk_worthless= (CheckBox) findViewById(R.id.chk_worthless);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{
				chk_worthless.setChecked(false);
			}
			else
			chk_worthless.setChecked(foodHistoryModel.isPreConsumptionEmotionWorthless());

			// <!--Edit text codes--!>
			note_txt = (EditText) findViewById(R.id.note_txt);
			note_txt.setText(foodHistoryModel.getNotes());

			// <!--Font Set Codes--!>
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
			arrLst.add(txtMealQuantity);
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
			arrLst.add(txtCarbo);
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
			arrLst.add(unity7);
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

			util.setFontNewsGothic(arrLst, this);
			// This is read last in the try block, so any failure earlier in the block leaves
			// userPhotoId at 0, which edit mode would then send.
			userPhotoId = foodHistoryModel.getUserFoodPhotoID();
			Log.i("<<UserPhotoId>>", userPhotoId + "::");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// These lookups are outside the try block, so the buttons are wired even when filling the
		// form failed.
		btn_meal = (RelativeLayout) findViewById(R.id.btn_meal_overview);
		btn_quantity = (RelativeLayout) findViewById(R.id.btn_quantity);
		btn_mindset = (RelativeLayout) findViewById(R.id.btn_mindset);
		btn_notes = (RelativeLayout) findViewById(R.id.btn_notes);

		RelativeLayout btn_home = (RelativeLayout) findViewById(R.id.btn_home);
		// Goes home with the four credentials under the lower-case keys this activity itself
		// reads, and finishes this screen without saving anything.
		btn_home.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FoodDiaryViewActivity.this,
						HomeActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("usersessionid", userSessionId);
				intent.putExtra("userid", userId);
				intent.putExtra("username", userName);
				startActivity(intent);
				finish();
			}
		});

		RelativeLayout btn_save = (RelativeLayout) findViewById(R.id.btn_save);
		// Gathers the form into food_img_edit, refuses to continue without a valid category, then
		// starts ImageSaveTask if the device is online. In add mode, an exception while building
		// the payload returns before any send.
		btn_save.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean favourite = false;
				boolean anx = false;
				boolean bor = false;
				boolean dep = false;
				boolean upst = false;
				boolean ang = false;
				boolean hap = false;
				boolean trd = false;
				boolean strs = false;
				boolean guilty = false;
				boolean feelinggreat = false;
				boolean worthless = false;
				boolean procrastinating = false;
				boolean lazyfat = false;
						
				// Each rating is taken as the selected item's text, not its position, so the
				// payload carries the label shown in the spinner.
				String meal_qnty = meal_quantity_rate_edit.getSelectedItem().toString();
				String meal_qlty = meal_quality_rate_edit.getSelectedItem().toString();
				String mood = mood_rate_edit.getSelectedItem().toString();
				String cravings = cravings_rate_edit.getSelectedItem().toString();
				String energy = energy_rate_edit.getSelectedItem().toString();
				String post_mood = post_mood_rate_edit.getSelectedItem().toString();
				String post_cravings = post_cravings_rate_edit.getSelectedItem().toString();
				String post_energy = post_energy_rate_edit.getSelectedItem().toString();
				String post_guilt = post_guilt_rate_edit.getSelectedItem().toString();
				String post_satiety = post_satiety_rate_edit.getSelectedItem().toString();
				String post_gas = post_gas_rate_edit.getSelectedItem().toString();
				// Each emotion flag starts false and is set only when its box is checked, so
				// unchecked boxes are sent as false.
				if ((chk_favourite.isChecked()))
				{
					favourite= true;
				}
				if ((chk_anxious.isChecked()))
				{
					anx = true;
				}
				if ((chk_depressed.isChecked()))
				{
					dep = true;
				}
				if ((chk_angry.isChecked()))
				{
					ang = true;
				}
				if ((chk_tired.isChecked()))
				{
					trd = true;
				}
				if ((chk_bored.isChecked()))
				{
					bor = true;
				}
				if ((chk_upset.isChecked()))
				{
					upst = true;
				}
				if ((chk_happy.isChecked()))
				{
					hap = true;
				}
				if ((chk_stressed.isChecked()))
				{
					strs = true;
				}
				if ((chk_feelinggreat.isChecked()))
				{
					feelinggreat = true;
				}
				if ((chk_lazyfat.isChecked()))
				{
					lazyfat = true;
				}
				if ((chk_procrastinating.isChecked()))
				{
					procrastinating = true;
				}
				if ((chk_worthless.isChecked()))
				{
					worthless = true;
				}
				if ((chk_guilty.isChecked()))
				{
					guilty = true;
				}

				// The category id is rebuilt from the selected label using the table onCreate
				// used. A label outside the five leaves cat_id null, which shows the error dialog
				// and sends nothing.
				Integer cat_id = null;
				if ( category_item.getSelectedItem().toString().equals("Breakfast") ) {
					  cat_id = 1;
				} else if ( category_item.getSelectedItem().toString().equals("Lunch") ) {
					cat_id = 2;
				} else if ( category_item.getSelectedItem().toString().equals("Dinner") ) {
					cat_id = 3;
				} else if ( category_item.getSelectedItem().toString().equals("Snack") ) {
					cat_id = 4;
				} else if ( category_item.getSelectedItem().toString().equals("Drink") ) {
					cat_id = 5;
				} 
				
				AlertDialog.Builder builderc = new AlertDialog.Builder(FoodDiaryViewActivity.this);
				builderc.setTitle("Error!!");
				if (cat_id == null) {
					
					builderc.setMessage("Select a category!!");

					// Ok only closes the dialog, so the user stays on the form to pick a category
					// and tap save again.
					builderc.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{

						}
					});
					AlertDialog dialog = builderc.create();
					dialog.show();
				} else {

				Log.e("Print User Session Id----->", (userSessionId != null && userSessionId.length() > 0) + "gggg3333");
				// The mode test matches the one ImageSaveTask uses to choose its URL, so the
				// payload shape and the endpoint always agree.
				if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
				{
				try {
					Log.e("Condition 1----->", "true");
					// Without a bitmap from the intent, the photo is read back from the image
					// view's drawing cache. The saved JPEG is therefore the view's rendering at
					// its laid-out size.
					if(bmp == null) {
					top_image.buildDrawingCache();
					bmp = top_image.getDrawingCache();
					}
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					// Util.imageCompress is passed as the JPEG quality. Base64.DEFAULT inserts
					// line breaks into the encoded text.
					bmp.compress(Bitmap.CompressFormat.JPEG, Util.imageCompress, byteArrayOutputStream);
					byte[] byteArray = byteArrayOutputStream.toByteArray();
					base64_img = Base64.encodeToString(byteArray, Base64.DEFAULT);
					// Add mode always sends every field, including empty ratings, together with
					// UserID and the photo, and sends no UserFoodPhotoID.
					food_img_edit.put("Key", key);
					food_img_edit.put("UserID", userId);
					food_img_edit.put("DateTaken", photo_date);
					food_img_edit.put("PhotoDetail", base64_img);
					food_img_edit.put("Notes", note_txt.getText().toString());
					food_img_edit.put("FoodRecipeName", food_edit.getText().toString());
					food_img_edit.put("RecipeDetails", recipe_edit.getText().toString());
					food_img_edit.put("Ingredients", ingredients_edit.getText().toString());
					food_img_edit.put("EnergyInCalories", edtCal.getText().toString());
					food_img_edit.put("EnergyInKiloJoules", edtKg.getText().toString());
					food_img_edit.put("MacroCarbs", edtCarbo.getText().toString());
					food_img_edit.put("MacroFat", edtFat.getText().toString());
					food_img_edit.put("MacroAlcohol", edtAlchol.getText().toString());
					food_img_edit.put("MacroProtein", edtProtien.getText().toString());
					food_img_edit.put("MacroSugars", edtSugar.getText().toString());
					food_img_edit.put("MealCategoryID", cat_id);
					food_img_edit.put("PreConsumptionMoodLevel", mood);
					food_img_edit.put("PreConsumptionCravingLevel", cravings);
					food_img_edit.put("PreConsumptionEnergyLevel", energy);
					food_img_edit.put("PreConsumptionEmotionAngry", ang);
					food_img_edit.put("PreConsumptionEmotionAnxious", anx);
					food_img_edit.put("PreConsumptionEmotionBored", bor);
					food_img_edit.put("PreConsumptionEmotionDepressed", dep);
					food_img_edit.put("PreConsumptionEmotionHappy", hap);
					food_img_edit.put("PreConsumptionEmotionProcrastinating", null);
					food_img_edit.put("PreConsumptionEmotionStressed", strs);
					food_img_edit.put("PreConsumptionEmotionProcrastinating", procrastinating);
					food_img_edit.put("PreConsumptionEmotionGuilty", guilty);
					food_img_edit.put("PreConsumptionEmotionFeelingGreat", feelinggreat);
					food_img_edit.put("PreConsumptionEmotionLazy", lazyfat);
					food_img_edit.put("PreConsumptionEmotionWorthless", worthless);
					food_img_edit.put("PreConsumptionEmotionTired", trd);
					food_img_edit.put("PreConsumptionEmotionUpset", upst);
					food_img_edit.put("PostConsumptionMoodLevel", post_mood);
					food_img_edit.put("PostConsumptionCravingLevel", post_cravings);
					food_img_edit.put("PostConsumptionEnergyLevel", post_energy);
					food_img_edit.put("PostConsumptionRegretLevel", post_guilt);
					food_img_edit.put("PostConsumptionSatietyLevel", post_satiety);
					food_img_edit.put("PostConsumptionBloatLevel", post_gas);
					food_img_edit.put("MealQualityLevel", meal_qlty);
					food_img_edit.put("Favourite", favourite);
					food_img_edit.put("MealQuantityLevel", meal_qnty);
					food_img_edit.put("UserSessionID", userSessionId);

				} catch (Exception e) {
					e.printStackTrace();
					// No photo yet (the image has not loaded), so nothing is sent
					return;
				}	
				}
				else
				{
				try {
			
					Log.e("Condition 2----->", "true");
				// Edits identify the entry by UserFoodPhotoID and send neither UserID nor a photo.
				food_img_edit.put("UserFoodPhotoID", userPhotoId);
				// In edit mode photo_date is the stored date until the date and time pickers
				// replace it.
				food_img_edit.put("DateTaken", photo_date);
				food_img_edit.put("Favourite", favourite);
				food_img_edit.put("Notes", note_txt.getText().toString());
				food_img_edit.put("FoodRecipeName", food_edit.getText().toString());
				food_img_edit.put("RecipeDetails", recipe_edit.getText().toString());
				food_img_edit.put("Ingredients", ingredients_edit.getText().toString());
				food_img_edit.put("EnergyInCalories", edtCal.getText().toString());
				food_img_edit.put("EnergyInKiloJoules", edtKg.getText().toString());
				food_img_edit.put("MacroCarbs", edtCarbo.getText().toString());
				food_img_edit.put("MacroFat", edtFat.getText().toString());
				food_img_edit.put("MacroProtein", edtProtien.getText().toString());
				food_img_edit.put("MacroSugars", edtSugar.getText().toString());
				food_img_edit.put("MacroAlcohol", edtAlchol.getText().toString());
				food_img_edit.put("MealCategoryID", cat_id);

				Log.i("Mood", mood+"::"+meal_qlty);
				// Ratings are put only when their label is non-empty. A skipped key keeps any
				// value an earlier tap put into the shared payload.
				if (mood != null &&  !mood.equals(""))
				food_img_edit.put("PreConsumptionMoodLevel", mood);
				if (cravings != null &&  !cravings.equals(""))
				food_img_edit.put("PreConsumptionCravingLevel", cravings);
				if (energy != null &&  !energy.equals(""))
				food_img_edit.put("PreConsumptionEnergyLevel", energy);
				food_img_edit.put("PreConsumptionEmotionAngry", ang);
				food_img_edit.put("PreConsumptionEmotionAnxious", anx);
				food_img_edit.put("PreConsumptionEmotionBored", bor);
				food_img_edit.put("PreConsumptionEmotionDepressed", dep);
				food_img_edit.put("PreConsumptionEmotionHappy", hap);
				food_img_edit.put("PreConsumptionEmotionProcrastinating", null);
				food_img_edit.put("PreConsumptionEmotionStressed", strs);
				food_img_edit.put("PreConsumptionEmotionTired", trd);
				food_img_edit.put("PreConsumptionEmotionUpset", upst);
				food_img_edit.put("PreConsumptionEmotionProcrastinating", procrastinating);
				food_img_edit.put("PreConsumptionEmotionGuilty", guilty);
				food_img_edit.put("PreConsumptionEmotionFeelingGreat", feelinggreat);
				food_img_edit.put("PreConsumptionEmotionLazy", lazyfat);
				food_img_edit.put("PreConsumptionEmotionWorthless", worthless);
				
				
				
				if (post_mood != null &&  !post_mood.equals(""))
				food_img_edit.put("PostConsumptionMoodLevel", post_mood);
				if (post_cravings != null &&  !post_cravings.equals(""))
				food_img_edit.put("PostConsumptionCravingLevel", post_cravings);
				if (post_energy != null &&  !post_energy.equals(""))
				food_img_edit.put("PostConsumptionEnergyLevel", post_energy);
				if (post_guilt != null &&  !post_guilt.equals(""))
				food_img_edit.put("PostConsumptionRegretLevel", post_guilt);
				if (post_satiety != null &&  !post_satiety.equals(""))
				food_img_edit.put("PostConsumptionSatietyLevel", post_satiety);
				if (post_gas != null &&  !post_gas.equals(""))
				food_img_edit.put("PostConsumptionBloatLevel", post_gas);
				if (meal_qlty != null &&  !meal_qlty.equals(""))
				food_img_edit.put("MealQualityLevel", meal_qlty);
				
				if (meal_qnty != null &&  !meal_qnty.equals(""))
				food_img_edit.put("MealQuantityLevel", meal_qnty);

				food_img_edit.put("Key", key);
				food_img_edit.put("UserSessionID", userSessionId);

				} catch (Exception e) {
					e.printStackTrace();
				}	
				}
				// the payload holds the key and session id, so only its size is logged
				Log.e("Replicate_json", "" + food_img_edit.length());
				// When offline, only a toast is shown; the payload stays built in food_img_edit
				// for the next tap.
				Util ut = new Util();
				if (ut.isOnline(FoodDiaryViewActivity.this)) {
				
					MyProgressDialogActivity progress = new MyProgressDialogActivity(FoodDiaryViewActivity.this);

				// The task receives the same payload object that this listener filled, and posts
				// it on a background thread.
				ImageSaveTask saveTask = new ImageSaveTask(progress, food_img_edit);
				saveTask.execute();
				}
				else {
					Toast.makeText(FoodDiaryViewActivity.this, "Please check network connection.", Toast.LENGTH_LONG).show();
				}
			}
			}
		});

		// Counter parity drives the toggle. At count 0 the section is shown, at 1 hidden, at 2
		// shown again, so the first tap always shows it.
		btn_meal.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				RelativeLayout meal_overview = (RelativeLayout) findViewById(R.id.meal_overview_hide);
				if ((mealOverviewCounter % 2) == 0)
					meal_overview.setVisibility(View.VISIBLE);
				else
					meal_overview.setVisibility(View.GONE);
				mealOverviewCounter++;
			}
		});

		btn_quantity.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				RelativeLayout quantity_quality = (RelativeLayout) findViewById(R.id.quantity_quality_hide);
				if ((quantityCounter % 2) == 0)
					quantity_quality.setVisibility(View.VISIBLE);
				else
					quantity_quality.setVisibility(View.GONE);

				quantityCounter++;
			}
		});

		btn_mindset.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				RelativeLayout mindset_emotion = (RelativeLayout) findViewById(R.id.mindset_emotion_hide);
				if ((mindsetCounter % 2) == 0)
					mindset_emotion.setVisibility(View.VISIBLE);
				else
					mindset_emotion.setVisibility(View.GONE);

				mindsetCounter++;
			}
		});

		// The notes toggle shows and hides the EditText itself rather than a wrapping layout.
		btn_notes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if ((noteCounter % 2) == 0)
					note_txt.setVisibility(View.VISIBLE);
				else
					note_txt.setVisibility(View.GONE);

				noteCounter++;
			}
		});

	}

	/**
	 * Sends the payload off the main thread and reports the reply in a dialog. Both the background
	 * step and the result step read the mode again from the activity's intent, so they follow the
	 * same mode the payload was built for.
	 */
	public class ImageSaveTask extends AsyncTask<MyProgressDialogActivity, JSONObject, String>
	{
		MyProgressDialogActivity progress;
		private JSONObject ajson;

		public ImageSaveTask(MyProgressDialogActivity progress, JSONObject ajson)
		{
			this.progress = progress;
			this.ajson = ajson;
		}

		@Override
		protected void onPreExecute()
		{
			// The progress dialog is shown on the main thread before the background work starts.
			if (progress != null)
				progress.show();
		}

		@Override
		protected String doInBackground(MyProgressDialogActivity... params)
		{
			// The add URL is used for new entries and the edit URL for edits. The string from
			// Util.sendJsonToServer is passed unchanged to onPostExecute.
			Util util = new Util();
			String line = "";
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
				line = util.sendJsonToServer(ajson, Util.urlAddFoodDiary);
			else
				line = util.sendJsonToServer(ajson, Util.urlEditFoodDiary);

			Log.i("Success test", line);
			return line;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// onPostExecute runs on the main thread, so the dialogs can be built here directly.
			progress.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(FoodDiaryViewActivity.this);
			if (getIntent().hasExtra("replicate") || getIntent().hasExtra("bmp"))
			{

				// savedId stays -1 when the response is not an integer, so any non-numeric reply
				// counts as failure.
				int savedId = -1;
				try
				{
					savedId = Integer.parseInt(result);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				Log.i("<<check>>", result + "---" + savedId);
				builder.setTitle("Message");
				// A positive id means the add succeeded. For example, a reply of "42" shows the
				// success text, while "0" or "error" fall through to the later checks.
				if (savedId > 0)
					builder.setMessage("Fooddiary image saved successfully.");
				else if (result.toLowerCase().contains(Util.logoutTest.toLowerCase()))
				{
					AlertDialog.Builder builder1 = new AlertDialog.Builder(FoodDiaryViewActivity.this);
					builder1.setTitle("Authentication failed!!");
					builder1.setMessage(result);
					builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							Intent intent = new Intent(FoodDiaryViewActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
					AlertDialog dialog = builder1.create();
					dialog.show();
				}
				else
					builder.setMessage(result);

				// Ok goes home with the credentials in every outcome this builder shows, including
				// failures.
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						Intent intent = new Intent(FoodDiaryViewActivity.this,
								HomeActivity.class);
						intent.putExtra("key", key);
						intent.putExtra("usersessionid", userSessionId);
						intent.putExtra("userid", userId);
						intent.putExtra("username", userName);
						startActivity(intent);
						finish();
					}
				});
			}
			else
			{
				builder.setTitle("Message");
				// Edits count as successful only on the exact reply "true"; "True" or " true" are
				// treated as other replies.
				if (result.equals("true"))
					builder.setMessage("Fooddiary image edited successfully.");
				else if (result.toLowerCase().contains(Util.logoutTest.toLowerCase()))
				{
					AlertDialog.Builder builder1 = new AlertDialog.Builder(FoodDiaryViewActivity.this);
					builder1.setTitle("Authentication failed!!");
					builder1.setMessage(result);
					builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							Intent intent = new Intent(FoodDiaryViewActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
					AlertDialog dialog = builder1.create();
					dialog.show();
				}
				else
					builder.setMessage(result);

				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						Intent intent = new Intent(FoodDiaryViewActivity.this,
								HomeActivity.class);
						intent.putExtra("key", key);
						intent.putExtra("usersessionid", userSessionId);
						intent.putExtra("userid", userId);
						intent.putExtra("username", userName);
						startActivity(intent);
						finish();
					}
				});

				// Only edit-mode dialogs get Cancel. It closes the dialog and leaves the form open
				// for another save.
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{

					}
				});

			}

			// This shows the main dialog only when the authentication dialog was not already
			// opened above.
			if (!result.toLowerCase().contains(Util.logoutTest.toLowerCase()))
			{
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}

	}

	/**
	 * Caches are cleared only when this activity is at the root of its task. Then AQuery is asked
	 * to clean its file cache in the background, and BitmapAjaxCallback's memory cache is emptied.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (isTaskRoot())
		{
			AQUtility.cleanCacheAsync(this);
			BitmapAjaxCallback.clearCache();
		}
	}

	/**
	 * Id 1 builds the date picker and id 2 the time picker; other ids give null. Through the
	 * deprecated showDialog mechanism, each id's dialog is built once and reused, so the values
	 * read here apply when it first opens.
	 */
	protected Dialog onCreateDialog(int id)
	{
		if (id == 1)
		{
			Log.e("Chk id---->", "" + id);
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog datePicker_dialog = new DatePickerDialog(this, datePickerListener, year,
					month, day);

			// Setting the max date to now keeps future days out of the picker.
			datePicker_dialog.getDatePicker().setMaxDate(new Date().getTime());
			return datePicker_dialog;
		}
		else if (id == 2)
		{
			Log.e("Chk id time---->", "" + id);
			// false selects the 12-hour clock with AM/PM. The listener still receives hours from 0
			// to 23.
			return new TimePickerDialog(this, timePickerListener, hour,
					minute, false);
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener()
	{

		// Appends the chosen time to the label left by the date picker, then reparses the whole
		// label into photo_date. When the parse succeeds, seconds are 0. If it fails, photo_date
		// keeps its previous value and only the label changes.
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute)
		{
			hour = selectedHour;
			minute = selectedMinute;
			String preText = top_text1.getText().toString();

			// For example, hour 9 and minute 7 append "09:07" after the date and the trailing
			// space.
			top_text1.setText(new StringBuilder().append(preText)
					.append(pad(hour)).append(":").append(pad(minute)));

			SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyyHH:mm");
			Date myDate;
			try
			{
				myDate = myFormat.parse(top_text1.getText().toString());
				SimpleDateFormat reqFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss");
				photo_date = reqFormat.format(myDate);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

		}
	};

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
	{
		// Replaces the label with day-month-year and a trailing space. Month is increased by one
		// because the picker counts months from 0, and day and month are not padded, so day 5 of
		// month index 2 gives 5-3- followed by the year.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay)
		{
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			top_text1.setText(new StringBuilder()
					.append(day).append("-").append(month + 1).append("-")
					.append(year).append(" "));
			// photo_date is written only by the time listener, after a time is chosen.
			showDialog(2);

		}
	};

	/**
	 * Left-pads values under 10 to two digits, so 7 gives "07" and 12 stays "12". The callers only
	 * pass hours and minutes.
	 */
	private static String pad(int c)
	{
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

}
