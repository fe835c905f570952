/*
 * Drives saving body shots from the camera or the gallery and browsing past photos by calendar
 * day. Picking is simulated by clicking through the app's picker dialog and then delivering an
 * activity result. Gallery picks are answered by the Gallery provider registered under
 * MediaStore's authority, which returns a JPEG written to a temp file. The calendar helpers find
 * this month's page in the Caldroid fragment to read cell backgrounds and tap days. Most helpers
 * are static and reused by FoodDiaryTest.
 */
package com.Project.abbbconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.Project.abbbconline.util.Util;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import hirondelle.date4j.DateTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Save a body shot; past body photos. */
public class BodyshotTest extends AppTestBase {

	/** The device's gallery: MediaStore's provider, answering with the picked file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the value set by galleryPick stays until changed; setting it to null makes
		 * the provider return a row without a path.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Any query gets one row holding path, whatever the uri or selection; that single
			// value fits a query for one column.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static Bitmap photo(int color) {
		// A solid 40 by 30 bitmap; loaded() later recognises images from it by the width of 40.
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return bmp;
	}

	/** Picks a photo in the Browse / Take photo / Cancel dialog and answers as the device does. */
	static void pick(Activity screen, int button, int choice, int result, Intent data) {
		click(screen, button);
		// The latest dialog is the Browse / Take photo / Cancel chooser that the button click just
		// showed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(choice).performClick();
		// The launch made for a result, whose request code receiveResult needs to reach the
		// screen's onActivityResult.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The same launch is also queued as a plain started activity; taking it here keeps follow
		// and saysNoImage from finding the picker intent.
		shadowOf(screen).getNextStartedActivity();
		// Take photo must launch the camera capture action and Browse must launch the pick action.
		assertEquals(choice == R.id.rlTakePhoto ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, request.getAction());
		// Hands the chosen result code and data to the screen as if the camera or gallery had
		// returned.
		shadowOf(screen).receiveResult(request, result, data);
	}

	static Intent galleryPick(Bitmap bmp) throws Exception {
		File file = File.createTempFile("pick", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 90.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.path = file.getPath();
		// Registering under MediaStore.AUTHORITY routes the screen's query on the media URI to
		// Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Gallery.query ignores the uri, so the id segment appended here is never read.
		return new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("7").build());
	}

	/** The screen has shown its count-th toast, saying it has no image, and has opened nothing. */
	static void saysNoImage(Activity screen, int count) {
		// Idles the main looper first so a toast posted by the result handler is counted.
		shadowOf(Looper.getMainLooper()).idle();
		// shownToastCount is cumulative within a test, which is why callers pass 1, 2, 3 for
		// successive cases.
		assertEquals(count, ShadowToast.shownToastCount());
		assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	static void pickDate(Activity screen, int block, int year, int month, int day, int hour, int minute) {
		click(screen, block);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, as in Calendar: passing 2026, 2, 4 with 9:05 yields
		// "2026-03-04T09:05:00" in cameraShotIsSavedWithViewNoteAndPickedDate.
		date.updateDate(year, month, day);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// The time picker follows the date confirmation and may be shown later, so the helper
		// waits for it.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		// Waiting until the time dialog is gone means its confirmation has been handled before the
		// test goes on.
		waitFor(() -> !time.isShowing());
	}

	static JSONArray photos(Intent session, String url) throws Exception {
		// Both the body-shot and the food-history endpoints return their entries under
		// "PhotoList".
		return new JSONObject(post(session, url, new JSONObject())).getJSONArray("PhotoList");
	}

	@Test
	public void cameraShotIsSavedWithViewNoteAndPickedDate() throws Exception {
		Intent session = session(newUser());
		BodyshotsActivity bodyshots = start(BodyshotsActivity.class, session);
		// A camera result carries its bitmap in the "data" extra; btn_side makes this a side shot.
		pick(bodyshots, R.id.btn_side, R.id.rlTakePhoto, Activity.RESULT_OK, new Intent().putExtra("data", photo(Color.RED)));
		BodyshotsDataEntryActivity entry = follow(bodyshots, BodyshotsDataEntryActivity.class);
		assertEquals("SIDE", ((TextView) entry.findViewById(R.id.top_text2)).getText().toString());
		assertNotNull(((android.widget.ImageView) entry.findViewById(R.id.top_image)).getDrawable());
		pickDate(entry, R.id.dtBlock, 2026, 2, 4, 9, 5);
		type(entry, R.id.note_txt, "week one");
		click(entry, R.id.btn_save);
		waitForDialog("Bodyshot image saved successfully.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AccountTest.assertSession(session, follow(entry, HomeActivity.class));
		JSONObject saved = photos(session, Util.urlBodyshot).getJSONObject(0);
		// A side shot is saved with BodyCategoryID 2; the other tests show front as 1 and back as
		// 3.
		assertEquals(2, saved.getInt("BodyCategoryID"));
		assertEquals("week one", saved.getString("Notes"));
		assertEquals("2026-03-04T09:05:00", saved.getString("DateTaken"));
	}

	@Test
	public void galleryPickIsSavedAsFront() throws Exception {
		Intent session = session(newUser());
		BodyshotsActivity bodyshots = start(BodyshotsActivity.class, session);
		pick(bodyshots, R.id.btn_front, R.id.rlBrowse, Activity.RESULT_OK, galleryPick(photo(Color.BLUE)));
		BodyshotsDataEntryActivity entry = follow(bodyshots, BodyshotsDataEntryActivity.class);
		assertEquals("FRONT", ((TextView) entry.findViewById(R.id.top_text2)).getText().toString());
		click(entry, R.id.btn_save);
		waitForDialog("Bodyshot image saved successfully.");
		JSONObject saved = photos(session, Util.urlBodyshot).getJSONObject(0);
		assertEquals(1, saved.getInt("BodyCategoryID"));
		// With no date picked, DateTaken starts with today's date in the device's time zone.
		assertTrue(saved.getString("DateTaken").startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
	}

	@Test
	public void cancelClosesTheDialogAndNoImageOpensNothing() throws Exception {
		BodyshotsActivity bodyshots = start(BodyshotsActivity.class, session(newUser()));
		click(bodyshots, R.id.btn_side);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rlCancel).performClick();
		// Cancel must close the chooser without launching anything.
		assertFalse(dialog.isShowing());
		// A cancelled camera with null data, then with an empty Intent, must each give the
		// no-image toast, counted 1 and 2.
		pick(bodyshots, R.id.btn_back, R.id.rlTakePhoto, Activity.RESULT_CANCELED, null);
		saysNoImage(bodyshots, 1);
		pick(bodyshots, R.id.btn_back, R.id.rlTakePhoto, Activity.RESULT_CANCELED, new Intent());
		saysNoImage(bodyshots, 2);
		Intent pathless = galleryPick(photo(Color.BLUE));
		// The provider is registered by galleryPick, but now answers with a null path, the third
		// no-image case.
		Gallery.path = null;
		pick(bodyshots, R.id.btn_front, R.id.rlBrowse, Activity.RESULT_OK, pathless);
		saysNoImage(bodyshots, 3);
	}

	/** A day of this month, as "yyyy-MM-dd". */
	static String day(int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// Calendar is lenient by default, so a day past the month's end rolls into the next month.
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String base64(Bitmap bmp) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Base64.DEFAULT inserts line breaks into the encoded text.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	static CaldroidFragment calendar(FragmentActivity screen) {
		// The calendar is the fragment placed in the screen's calendar1 container; null until the
		// history reply has attached it.
		return (CaldroidFragment) screen.getSupportFragmentManager().findFragmentById(R.id.calendar1);
	}

	/** This month's page of the calendar that the screen shows. */
	static CaldroidGridAdapter thisMonth(FragmentActivity screen) {
		Calendar now = Calendar.getInstance();
		for (CaldroidGridAdapter page : calendar(screen).getDatePagerAdapters()) {
			// A month grid begins with at most six days of the previous month, so index 15 falls
			// between day 10 and day 16 of the page's own month.
			DateTime middle = page.getDatetimeList().get(15);
			// DateTime months run 1 to 12, Calendar months 0 to 11, hence the + 1.
			if (middle.getMonth() == now.get(Calendar.MONTH) + 1 && middle.getYear() == now.get(Calendar.YEAR))
				return page;
		}
		throw new AssertionError("this month's page is missing");
	}

	/** The position of a day of this month on this month's page. */
	static int position(CaldroidGridAdapter page, int dayOfMonth) {
		Calendar now = Calendar.getInstance();
		// indexOf needs an exact match, time fields included, so the search uses midnight; -1
		// means the day is not on the page.
		return page.getDatetimeList().indexOf(new DateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, dayOfMonth, 0, 0, 0, 0));
	}

	static Drawable cellBackground(FragmentActivity screen, int dayOfMonth) {
		CaldroidGridAdapter page = thisMonth(screen);
		// getView renders the cell afresh, so the background reflects the colours the screen set
		// for that date.
		return page.getView(position(page, dayOfMonth), null, calendar(screen).getFragments().get(0).getGridView()).getBackground();
	}

	/** Taps a day of this month on the calendar that the screen shows. */
	static void tapDay(FragmentActivity screen, int dayOfMonth) {
		GridView grid = calendar(screen).getFragments().get(0).getGridView();
		int position = position(thisMonth(screen), dayOfMonth);
		// The listener is called directly with no view, and the position also serves as the item
		// id.
		grid.getOnItemClickListener().onItemClick(grid, null, position, position);
	}

	/** Whether the image shows a bitmap of that width, at the end of a fade-in where there is one. */
	static boolean loaded(ImageView image, int width) {
		Drawable shown = image.getDrawable();
		// Layer 1 of a fade-in TransitionDrawable is the image it ends on.
		if (shown instanceof TransitionDrawable)
			shown = ((TransitionDrawable) shown).getDrawable(1);
		return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == width;
	}

	@Test
	public void pastPhotosByDay() throws Exception {
		Intent session = session(newUser());
		// Two shots on days 1 and 2 of this month, front and back, with different times and notes.
		post(session, Util.urlAddBodyshot, new JSONObject().put("BodyCategoryID", 1).put("Notes", "first")
				.put("DateTaken", day(1) + "T08:00:00").put("PhotoDetail", base64(photo(Color.GREEN))));
		post(session, Util.urlAddBodyshot, new JSONObject().put("BodyCategoryID", 3).put("Notes", "second")
				.put("DateTaken", day(2) + "T19:30:00").put("PhotoDetail", base64(photo(Color.RED))));
		BodyshotsActivity bodyshots = start(BodyshotsActivity.class, session);
		click(bodyshots, R.id.btn_past_photos);
		// The history area shows at once on the click; the calendar is attached only after the
		// server replies, hence the wait below.
		assertTrue(shown(bodyshots, R.id.ll));
		waitFor(() -> bodyshots.getSupportFragmentManager().findFragmentById(R.id.calendar1) != null);
		int blue = bodyshots.getResources().getColor(R.color.caldroid_holo_blue_dark);
		// Day 2 has a photo, so its cell is painted in the caldroid blue; day 3, with none, has no
		// plain colour background.
		assertEquals(blue, ((ColorDrawable) cellBackground(bodyshots, 2)).getColor());
		assertTrue(!(cellBackground(bodyshots, 3) instanceof ColorDrawable));

		tapDay(bodyshots, 3);
		// Tapping a day without photos gives this toast instead of opening a screen.
		waitForToast("Sorry! No data found.");
		tapDay(bodyshots, 2);
		PastBodyPhotoActivity past = follow(bodyshots, PastBodyPhotoActivity.class);
		ListView list = past.findViewById(R.id.lvPastBodyshot);
		assertEquals(1, list.getAdapter().getCount());
		// The row counts as ready only once it is laid out and its image shows the 40-pixel-wide
		// bitmap.
		waitFor(() -> list.getChildCount() == 1 && loaded((ImageView) list.getChildAt(0).findViewById(R.id.imgvPastBodyshot), 40));
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvDate)).getText().toString().endsWith("T19:30:00"));

		list.getChildAt(0).findViewById(R.id.relBodyshotListItem).performClick();
		BodyshotsDataViewActivity view = follow(past, BodyshotsDataViewActivity.class);
		assertTrue(((TextView) view.findViewById(R.id.top_text1)).getText().toString().endsWith("T19:30:00"));
		// Category 3 shows as BACK.
		assertEquals("BACK", ((TextView) view.findViewById(R.id.top_text2)).getText().toString());
		assertEquals("second", ((TextView) view.findViewById(R.id.note_txt)).getText().toString());
		ImageView image = view.findViewById(R.id.top_image);
		waitFor(() -> loaded(image, 40));
		image.performClick();
		CoverImageActivity cover = follow(view, CoverImageActivity.class);
		click(cover, R.id.bottomDone);
		// Done must finish the cover screen.
		assertTrue(cover.isFinishing());
	}

	@Test
	public void pastPhotoWithoutNotesKeepsItsRowApart() throws Exception {
		Intent session = session(newUser());
		for (String note : new String[] { "first", "second" })
			post(session, Util.urlAddBodyshot, new JSONObject().put("BodyCategoryID", 3).put("Notes", note)
					.put("DateTaken", day(1) + "T08:00:00").put("PhotoDetail", base64(photo(Color.GREEN))));
		JSONObject reply = new JSONObject(post(session, Util.urlBodyshot, new JSONObject()));
		// The first entry loses its Notes field before the reply is handed to the screen directly.
		reply.getJSONArray("PhotoList").getJSONObject(0).remove("Notes");
		// Midnight of day 1 in local time, in milliseconds, passed as the "day" extra.
		long midnight = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(day(1)).getTime();
		PastBodyPhotoActivity past = start(PastBodyPhotoActivity.class, new Intent(session)
				.putExtra("jsonpastbodyshot", reply.toString()).putExtra("day", midnight));
		ListView list = past.findViewById(R.id.lvPastBodyshot);
		waitFor(() -> list.getChildCount() == 2);
		list.getChildAt(1).findViewById(R.id.relBodyshotListItem).performClick();
		// The second row must still open with its own note, so a missing note on one row must not
		// affect the other rows.
		assertEquals("second", follow(past, BodyshotsDataViewActivity.class).getIntent().getStringExtra("note"));
	}

	/** Asks for the history, leaves the screen at once, and sees the calendar attached when the reply comes. */
	static <T extends FragmentActivity> void historyAfterLeaving(Class<T> type, int button) throws Exception {
		ActivityController<T> screen = Robolectric.buildActivity(type, new Intent().putExtras(session(newUser()))).setup();
		click(screen.get(), button);
		// The screen is paused, saves its state and stops before the history reply arrives.
		screen.pause().saveInstanceState(new Bundle()).stop();
		// The calendar must still be attached once the reply comes, although the screen has
		// already saved its state.
		waitFor(() -> calendar(screen.get()) != null);
	}

	@Test
	public void pastPhotosArrivingAfterTheScreenStopped() throws Exception {
		historyAfterLeaving(BodyshotsActivity.class, R.id.btn_past_photos);
	}
}
