/*
 * Exercises the water screens against the server. Records are posted directly through drink or
 * entered in WaterIntake, then read back from the history table on WaterHome. The tests cover
 * paging three days at a time, the empty-history message, closing the screen during a fetch,
 * adding cups to an existing day, subtracting on edit, and refusing a blank amount or a future
 * date before sending.
 */
package com.Project.abbbconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Project.abbbconline.util.Util;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Water history; add or edit water intake. */
public class WaterTest extends AppTestBase {

	/**
	 * Adds ml to a day by sending the add-water request directly, without using the screens; day
	 * is yyyy-MM-dd and gets midnight appended.
	 */
	static void drink(Intent session, String day, int ml) throws Exception {
		post(session, Util.urlAddWaterIntake, new JSONObject().put("IntakeDate", day + "T00:00:00").put("AddOperation", true)
				.put("AmountInMls", ml).put("AmountInCups", 0));
	}

	/** The history table's records on screen, as "date amount". */
	static String shownRecords(WaterHome home) {
		TableLayout table = home.findViewById(R.id.tableWaterHistory);
		StringBuilder out = new StringBuilder();
		// Records are read from even child indices starting at 2. Index 0 is the header row, and
		// the odd rows between records are not read. Rows with an empty date are left out, so a
		// page with fewer records than rows lists only the ones it has.
		for (int i = 2; i < table.getChildCount(); i += 2) {
			TableRow row = (TableRow) table.getChildAt(i);
			String date = ((TextView) row.getChildAt(0)).getText().toString();
			if (!date.isEmpty())
				out.append(out.length() > 0 ? ", " : "").append(date).append(' ').append(((TextView) row.getChildAt(1)).getText());
		}
		return out.toString();
	}

	static WaterHome openHistory(Intent session) {
		WaterHome home = start(WaterHome.class, session);
		click(home, R.id.btn_water_history);
		// The table appears only after the history has been fetched, so openHistory returns once
		// it is shown.
		waitFor(() -> shown(home, R.id.tableWaterHistory));
		return home;
	}

	static void pickDate(WaterIntake intake, Calendar day) {
		click(intake, R.id.edtRcvddate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Returns only after the picker has closed, so the chosen date is in place before the next
		// tap.
		waitFor(() -> !picker.isShowing());
	}

	@Test
	public void historyPagesThreeDaysAtATime() throws Exception {
		Intent session = session(newUser());
		for (int day = 1; day <= 5; day++)
			drink(session, "2026-11-0" + day, day * 100);
		WaterHome home = openHistory(session);
		// Five days of 100 to 500 ml give a first page of the newest three days. Back shows the
		// older two and hides itself, and forward returns to the first page.
		assertEquals("2026-11-05 500, 2026-11-04 400, 2026-11-03 300", shownRecords(home));
		TableLayout table = home.findViewById(R.id.tableWaterHistory);
		// Each record row must have as many cells as the header row.
		assertEquals(((TableRow) table.getChildAt(2)).getChildCount(), ((TableRow) table.getChildAt(0)).getChildCount());
		assertTrue(shown(home, R.id.arrowBlock) && shown(home, R.id.btnBackT) && !shown(home, R.id.btnFwdT));
		click(home, R.id.btnBackT);
		assertEquals("2026-11-02 200, 2026-11-01 100", shownRecords(home));
		assertTrue(!shown(home, R.id.btnBackT) && shown(home, R.id.btnFwdT));
		click(home, R.id.btnFwdT);
		assertEquals("2026-11-05 500, 2026-11-04 400, 2026-11-03 300", shownRecords(home));
		assertTrue(shown(home, R.id.btnBackT) && !shown(home, R.id.btnFwdT));
		click(home, R.id.btn_water_history);
		assertFalse(shown(home, R.id.tableWaterHistory));
	}

	@Test
	public void noRecordsSaysSoThenOneTapShowsAddedWater() throws Exception {
		WaterHome home = start(WaterHome.class, session(newUser()));
		click(home, R.id.btn_water_history);
		waitForToast("No data found!");
		click(home, R.id.btn_add_water);
		WaterIntake intake = follow(home, WaterIntake.class);
		pickDate(intake, Calendar.getInstance());
		type(intake, R.id.edtMIs, "250");
		click(intake, R.id.RLSave);
		waitForToast("Record Saved successfully");
		click(home, R.id.btn_water_history);
		waitFor(() -> shown(home, R.id.tableWaterHistory));
		// The record added with today's date must be the only one, shown as today's yyyy-MM-dd
		// followed by 250.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 250", shownRecords(home));
	}

	@Test
	public void closingDuringTheHistoryFetchClosesItsDialog() throws Exception {
		ActivityController<WaterHome> screen = Robolectric.buildActivity(WaterHome.class, new Intent().putExtras(session(newUser())))
				.setup();
		click(screen.get(), R.id.btn_water_history);
		Dialog wait = ShadowDialog.getLatestDialog();
		// Destroying the activity while the fetch is still running must dismiss its progress
		// dialog, and the empty-history toast must still arrive afterwards.
		screen.pause().stop().destroy();
		assertFalse(wait.isShowing());
		waitForToast("No data found!");
	}

	@Test
	public void addThenEditChangesTheDaysTotal() throws Exception {
		Intent session = session(newUser());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
		drink(session, day, 300);
		WaterHome home = start(WaterHome.class, session);
		click(home, R.id.btn_add_water);
		WaterIntake intake = follow(home, WaterIntake.class);
		pickDate(intake, yesterday);
		// Two cups are added to yesterday's 300 ml, and the asserted total of 800 means each cup
		// counts as 250 ml.
		click(intake, R.id.LLCups);
		type(intake, R.id.edtcup, "2");
		click(intake, R.id.RLSave);
		waitForToast("Record Saved successfully");
		assertTrue(intake.isFinishing());

		home = openHistory(session);
		assertEquals(day + " 800", shownRecords(home));
		TableRow row = (TableRow) ((TableLayout) home.findViewById(R.id.tableWaterHistory)).getChildAt(2);
		((Button) row.getChildAt(3)).performClick();
		WaterIntake edit = follow(home, WaterIntake.class);
		assertEquals("Total Consumption : 800 ml", ((TextView) edit.findViewById(R.id.txtTotAmnt)).getText().toString());
		assertEquals("EDIT", ((TextView) edit.findViewById(R.id.txtSave)).getText().toString());
		assertFalse(edit.findViewById(R.id.edtRcvddate).isEnabled());
		// Subtracting 150 ml from the 800 total must leave 650, and the edit request must carry
		// the day at midnight.
		click(edit, R.id.LLSubWater);
		type(edit, R.id.edtMIs, "150");
		click(edit, R.id.RLSave);
		waitFor(edit::isFinishing);
		assertEquals(day + "T00:00:00", server.lastRequest().getString("IntakeDate"));
		assertEquals(day + " 650", shownRecords(openHistory(session)));
	}

	@Test
	public void blankAmountOrFutureDateSendsNothing() throws Exception {
		WaterIntake intake = start(WaterIntake.class, session(newUser()));
		int before = server.requests();
		Calendar day = Calendar.getInstance();
		pickDate(intake, day);
		click(intake, R.id.RLSave);
		waitForToast("Fields should not be blank!");
		// Two days ahead is in the future whatever the time of day. Both refusals must happen
		// before anything is sent.
		day.add(Calendar.DAY_OF_MONTH, 2);
		pickDate(intake, day);
		type(intake, R.id.edtMIs, "250");
		click(intake, R.id.RLSave);
		waitForToast("You can not select future date!");
		assertEquals(before, server.requests());
	}
}
