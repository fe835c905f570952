/*
 * Round-trips one FoodHistoryModel through an Android Parcel under Robolectric and checks that
 * every field set before writing comes back from CREATOR unchanged.
 */
package com.Project.abbbconline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.Project.abbbconline.util.FoodHistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The food screens hand entries to each other in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class FoodHistoryModelTest {

	@Test
	public void parcelGivesBackEveryField() {
		FoodHistoryModel m = new FoodHistoryModel();
		m.setPhotoUrl("http://host/photos/1");
		m.setFoodRecipeName("Porridge");
		m.setDateTaken("2026-12-01T08:30:00");
		m.setMealCategoryID(3);
		m.setUserFoodPhotoID(42);
		m.setMacroProtein(12);
		m.setPostConsumptionBloatLevel(4);
		m.setFavourite(true);
		m.setPreConsumptionEmotionFeelingGreat(true);
		Parcel p = Parcel.obtain();
		m.writeToParcel(p, 0);
		// Writing leaves the position at the end of the data, so it is reset to 0 before reading;
		// otherwise createFromParcel would start reading past what was written.
		p.setDataPosition(0);
		FoodHistoryModel back = FoodHistoryModel.CREATOR.createFromParcel(p);
		assertEquals("http://host/photos/1", back.getPhotoUrl());
		assertEquals("Porridge", back.getFoodRecipeName());
		assertEquals("2026-12-01T08:30:00", back.getDateTaken());
		assertEquals(3, back.getMealCategoryID());
		assertEquals(42, back.getUserFoodPhotoID());
		assertEquals(12, back.getMacroProtein());
		assertEquals(4, back.getPostConsumptionBloatLevel());
		assertTrue(back.isFavourite());
		assertTrue(back.isPreConsumptionEmotionFeelingGreat());
		// A flag left unset must read back false, even though the flags on either side of it were
		// set true.
		assertEquals(false, back.isPreConsumptionEmotionGuilty());
		// Nothing may be left unread: if writeToParcel wrote a field that createFromParcel skips,
		// bytes would remain and this assertion would fail.
		assertEquals(0, p.dataAvail());
	}
}
