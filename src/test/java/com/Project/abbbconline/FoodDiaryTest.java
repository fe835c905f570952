/*
 * Drives the food diary: creating an entry through its form, the no-image cases, history by day
 * with category filtering and editing, and replicating a favourite meal. It reuses BodyshotTest's
 * picking, date, calendar and image helpers. Results are checked by reading the food history back
 * from StubServer or by reading StubServer's last request. The tests show meal category 1 as
 * Breakfast and 3 as Dinner, and the category spinner's position matching the saved
 * MealCategoryID.
 */
package com.Project.abbbconline;

import static com.Project.abbbconline.BodyshotTest.base64;
import static com.Project.abbbconline.BodyshotTest.day;
import static com.Project.abbbconline.BodyshotTest.galleryPick;
import static com.Project.abbbconline.BodyshotTest.loaded;
import static com.Project.abbbconline.BodyshotTest.photo;
import static com.Project.abbbconline.BodyshotTest.photos;
import static com.Project.abbbconline.BodyshotTest.pick;
import static com.Project.abbbconline.BodyshotTest.pickDate;
import static com.Project.abbbconline.BodyshotTest.saysNoImage;
import static com.Project.abbbconline.BodyshotTest.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Project.abbbconline.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Add a food diary entry; history by day, and edit; favourite meals, replicate. */
public class FoodDiaryTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Spinner spinner(Activity a, int id) {
		return a.findViewById(id);
	}

	static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	/** Adds an entry on the stand-in as the app does. */
	static void addEntry(Intent session, String name, int category, String date, boolean favourite) throws Exception {
		// The fixed values 350, "4", "2", Happy and "tasty" are what historyByDayFiltersAndEdits
		// expects on the view screen.
		post(session, Util.urlAddFoodDiary, new JSONObject().put("FoodRecipeName", name).put("MealCategoryID", category)
				.put("DateTaken", date).put("PhotoDetail", base64(photo(Color.YELLOW))).put("Favourite", favourite)
				.put("EnergyInCalories", "350").put("PreConsumptionMoodLevel", "4").put("MealQuantityLevel", "2")
				.put("PreConsumptionEmotionHappy", true).put("Notes", "tasty"));
	}

	static ListView list(FoodHistoryActivity history, int rows) {
		ListView list = history.findViewById(R.id.lvFoodHistory);
		// The adapter count and the laid-out children must both equal rows, so getChildAt can be
		// used right after.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
		return list;
	}

	static String row(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.tvFoodRecipeName)).getText().toString();
	}

	static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling lets the spinner's selection listener run before the caller reads the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newEntryReachesTheServerAsEntered() throws Exception {
		Intent session = session(newUser());
		FoodDiaryActivity diary = start(FoodDiaryActivity.class, session);
		pick(diary, R.id.btn_photo, R.id.rlTakePhoto, Activity.RESULT_OK, new Intent().putExtra("data", photo(Color.RED)));
		FoodDiaryDataEntryActivity entry = follow(diary, FoodDiaryDataEntryActivity.class);
		// Each pair is a toggle button and the section it shows; every section starts hidden.
		int[][] sections = { { R.id.btn_meal_overview, R.id.meal_overview_hide }, { R.id.btn_quantity, R.id.quantity_quality_hide },
				{ R.id.btn_mindset, R.id.mindset_emotion_hide }, { R.id.btn_notes, R.id.note_txt } };
		for (int[] section : sections) {
			assertFalse(shown(entry, section[1]));
			click(entry, section[0]);
			assertTrue(shown(entry, section[1]));
		}
		// A second click on the notes button hides its section again.
		click(entry, R.id.btn_notes);
		assertFalse(shown(entry, R.id.note_txt));

		// requests() counts requests the server has received; saving without a category must show
		// the dialog and send nothing.
		int before = server.requests();
		click(entry, R.id.btn_save);
		waitForDialog("Select a category!!");
		assertEquals(before, server.requests());

		type(entry, R.id.food_edit, "Omelette");
		type(entry, R.id.ingredients_edit, "eggs, cheese");
		type(entry, R.id.recipe_edit, "whisk and fry");
		int[] numbers = { R.id.edtCal, R.id.edtKg, R.id.edtCarbo, R.id.edtSugar, R.id.edtProtien, R.id.edtFat, R.id.edtAlchol };
		for (int i = 0; i < numbers.length; i++)
			type(entry, numbers[i], String.valueOf(10 + i));
		// Spinner position 1 is saved as MealCategoryID 1.
		spinner(entry, R.id.category_item).setSelection(1);
		int[] levels = { R.id.meal_quantity_rate_edit, R.id.meal_quality_rate_edit, R.id.mood_rate_edit, R.id.cravings_rate_edit,
				R.id.energy_rate_edit, R.id.post_mood_rate_edit, R.id.post_cravings_rate_edit, R.id.post_energy_rate_edit,
				R.id.post_guilt_rate_edit, R.id.post_satiety_rate_edit, R.id.post_gas_rate_edit };
		for (int i = 0; i < levels.length; i++)
			spinner(entry, levels[i]).setSelection(1 + i % 5);
		click(entry, R.id.chk_favourite);
		click(entry, R.id.chk_tired);
		click(entry, R.id.chk_procrastinating);
		type(entry, R.id.note_txt, "after the gym");
		// Month 0 is January: this gives "2026-01-15T07:45:00".
		pickDate(entry, R.id.dtBlock, 2026, 0, 15, 7, 45);
		click(entry, R.id.btn_save);
		waitForDialog("Fooddiary image saved successfully.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AccountTest.assertSession(session, follow(entry, HomeActivity.class));

		JSONObject saved = photos(session, Util.urlFoodHistory).getJSONObject(0);
		assertEquals("Omelette", saved.getString("FoodRecipeName"));
		assertEquals("eggs, cheese", saved.getString("Ingredients"));
		assertEquals("whisk and fry", saved.getString("RecipeDetails"));
		assertEquals("after the gym", saved.getString("Notes"));
		assertEquals("2026-01-15T07:45:00", saved.getString("DateTaken"));
		assertEquals(1, saved.getInt("MealCategoryID"));
		String[] fields = { "EnergyInCalories", "EnergyInKiloJoules", "MacroCarbs", "MacroSugars", "MacroProtein", "MacroFat", "MacroAlcohol" };
		for (int i = 0; i < fields.length; i++)
			assertEquals(fields[i], 10 + i, saved.getInt(fields[i]));
		String[] levelFields = { "MealQuantityLevel", "MealQualityLevel", "PreConsumptionMoodLevel", "PreConsumptionCravingLevel",
				"PreConsumptionEnergyLevel", "PostConsumptionMoodLevel", "PostConsumptionCravingLevel", "PostConsumptionEnergyLevel",
				"PostConsumptionRegretLevel", "PostConsumptionSatietyLevel", "PostConsumptionBloatLevel" };
		for (int i = 0; i < levelFields.length; i++)
			assertEquals(levelFields[i], 1 + i % 5, saved.getInt(levelFields[i]));
		assertTrue(saved.getBoolean("Favourite"));
		assertTrue(saved.getBoolean("PreConsumptionEmotionTired"));
		assertTrue(saved.getBoolean("PreConsumptionEmotionProcrastinating"));
		// Happy was never clicked, so it must be saved as false.
		assertFalse(saved.getBoolean("PreConsumptionEmotionHappy"));
	}

	@Test
	public void noImageOpensNothing() throws Exception {
		FoodDiaryActivity diary = start(FoodDiaryActivity.class, session(newUser()));
		// A camera result without a "data" bitmap gives the first no-image toast.
		pick(diary, R.id.btn_photo, R.id.rlTakePhoto, Activity.RESULT_OK, new Intent());
		saysNoImage(diary, 1);
		// A content URI whose authority has no provider here gives the second.
		pick(diary, R.id.btn_photo, R.id.rlBrowse, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.example/7")));
		saysNoImage(diary, 2);
		Intent picked = galleryPick(photo(Color.RED));
		BodyshotTest.Gallery.path = null;
		// A registered provider answering with a null path gives the third.
		pick(diary, R.id.btn_photo, R.id.rlBrowse, Activity.RESULT_OK, picked);
		saysNoImage(diary, 3);
	}

	@Test
	public void historyByDayFiltersAndEdits() throws Exception {
		Intent session = session(newUser());
		addEntry(session, "Eggs", 1, day(1) + "T08:00:00", false);
		addEntry(session, "Soup", 3, day(1) + "T19:00:00", false);
		addEntry(session, "Salad", 2, day(2) + "T12:00:00", false);
		FoodDiaryActivity diary = start(FoodDiaryActivity.class, session);
		click(diary, R.id.btn_foodHistory);
		waitFor(() -> diary.getSupportFragmentManager().findFragmentById(R.id.calendar1) != null);
		// Day 1 has entries and gets a coloured cell; day 3 has none.
		assertTrue(BodyshotTest.cellBackground(diary, 1) instanceof ColorDrawable);
		assertFalse(BodyshotTest.cellBackground(diary, 3) instanceof ColorDrawable);
		tapDay(diary, 1);
		FoodHistoryActivity history = follow(diary, FoodHistoryActivity.class);
		ListView list = list(history, 2);
		// Rows read "name - category", in time order for the day.
		assertEquals("Eggs - Breakfast", row(list, 0));
		assertEquals("Soup - Dinner", row(list, 1));
		ListView rows = list;
		waitFor(() -> loaded((ImageView) rows.getChildAt(0).findViewById(R.id.imgvFoodHistory), 40));

		Spinner categories = history.findViewById(R.id.spFoodItem);
		assertEquals("All", categories.getAdapter().getItem(0));
		// Position 0 is "All" and position 3 keeps only Dinner; position 4 matches none of the
		// day's entries and gives a toast.
		select(categories, 3);
		assertEquals("Soup - Dinner", row(list(history, 1), 0));
		select(categories, 4);
		waitForToast("No result found!");
		select(categories, 0);
		list = list(history, 2);

		list.getChildAt(0).findViewById(R.id.relFoodHistory).performClick();
		FoodDiaryViewActivity view = follow(history, FoodDiaryViewActivity.class);
		assertEquals("Eggs", text(view, R.id.food_edit));
		assertEquals("Breakfast", spinner(view, R.id.category_item).getSelectedItem());
		assertEquals("350", text(view, R.id.edtCal));
		assertEquals("4", spinner(view, R.id.mood_rate_edit).getSelectedItem());
		assertEquals("2", spinner(view, R.id.meal_quantity_rate_edit).getSelectedItem());
		assertTrue(checked(view, R.id.chk_happy));
		assertEquals("tasty", text(view, R.id.note_txt));
		type(view, R.id.food_edit, "Eggs on toast");
		spinner(view, R.id.category_item).setSelection(4);
		click(view, R.id.btn_save);
		waitForDialog("Fooddiary image edited successfully.");
		// An edit must send the entry's original DateTaken unchanged.
		assertEquals(day(1) + "T08:00:00", server.lastRequest().getString("DateTaken"));

		JSONObject edited = photos(session, Util.urlFoodHistory).getJSONObject(0);
		assertEquals("Eggs on toast", edited.getString("FoodRecipeName"));
		assertEquals(4, edited.getInt("MealCategoryID"));
		assertEquals(day(1) + "T08:00:00", edited.getString("DateTaken"));
		// Fields the edit did not touch keep their stored values.
		assertEquals(4, edited.getInt("PreConsumptionMoodLevel"));
		assertTrue(edited.getBoolean("PreConsumptionEmotionHappy"));
	}

	@Test
	public void favouriteReplicatesAsNewEntry() throws Exception {
		Intent session = session(newUser());
		addEntry(session, "Pasta", 3, day(1) + "T20:00:00", true);
		addEntry(session, "Toast", 1, day(1) + "T07:00:00", false);
		FoodDiaryActivity diary = start(FoodDiaryActivity.class, session);
		click(diary, R.id.btn_favouriteMeal);
		// The favourites screen opens only after a server reply, so the test waits for the launch.
		waitFor(() -> shadowOf(diary).peekNextStartedActivity() != null);
		FoodHistoryActivity favourites = follow(diary, FoodHistoryActivity.class);
		ListView list = list(favourites, 1);
		assertEquals("Pasta - Dinner", row(list, 0));

		list.getChildAt(0).findViewById(R.id.relFoodHistory).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		// Tapping a favourite row offers a choice; Replicate opens the view screen with a copy.
		choice.findViewById(R.id.btnReplicate).performClick();
		FoodDiaryViewActivity copy = follow(favourites, FoodDiaryViewActivity.class);
		assertEquals("Pasta", text(copy, R.id.food_edit));
		// The copy is dated today, shown as dd-MM-yyyy.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(copy, R.id.top_text1).substring(0, 10));
		// The copy's rating spinners start blank, and a blank level is saved as 0, as checked
		// below.
		assertEquals("", spinner(copy, R.id.mood_rate_edit).getSelectedItem());
		assertFalse(checked(copy, R.id.chk_happy));
		waitFor(() -> loaded((ImageView) copy.findViewById(R.id.top_image), 40));
		click(copy, R.id.btn_save);
		waitForDialog("Fooddiary image saved successfully.");
		JSONArray entries = photos(session, Util.urlFoodHistory);
		assertEquals(3, entries.length());
		// The replicated meal is a new entry, the third and last in the list.
		JSONObject added = entries.getJSONObject(2);
		assertEquals("Pasta", added.getString("FoodRecipeName"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), added.getString("DateTaken").substring(0, 10));
		assertEquals(0, added.getInt("PreConsumptionMoodLevel"));

		click(copy, R.id.top_image);
		CoverImageActivity cover = follow(copy, CoverImageActivity.class);
		click(cover, R.id.relEdit);
		Intent camera = shadowOf(cover).getNextStartedActivityForResult().intent;
		// A cancelled camera on the cover screen must toast and stay put.
		shadowOf(cover).receiveResult(camera, Activity.RESULT_CANCELED, new Intent());
		waitForToast("Picture Not taken");
		click(cover, R.id.relEdit);
		camera = shadowOf(cover).getNextStartedActivityForResult().intent;
		shadowOf(cover).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo(Color.BLUE)));
		// A taken picture reopens the view screen with the new image and the same session extras.
		FoodDiaryViewActivity fresh = follow(cover, FoodDiaryViewActivity.class);
		assertTrue(loaded((ImageView) fresh.findViewById(R.id.top_image), 40));
		AccountTest.assertSession(session, fresh);
	}

	@Test
	public void historyArrivingAfterTheScreenStopped() throws Exception {
		// The same check as BodyshotTest.pastPhotosArrivingAfterTheScreenStopped, for the food
		// history button.
		BodyshotTest.historyAfterLeaving(FoodDiaryActivity.class, R.id.btn_foodHistory);
	}
}
