/*
 * Holds one water-intake record as four strings with plain getters and setters that store any
 * value unchecked. toString prints all four fields in a fixed order.
 */
package com.Project.abbbconline.util;

public class WaterHistoryModel {
	private String UserWaterIntakeID;

    private String UserID;
    private String CurrentAmountForDay;
    private String IntakeDate;

    /**
     * Each value is wrapped in single quotes, so an unset field prints as 'null'.
     */
    @Override
	public String toString() {
		return "WaterHistoryModel{" +
				"UserWaterIntakeID='" + UserWaterIntakeID + '\'' +
				", UserID='" + UserID + '\'' +
				", CurrentAmountForDay='" + CurrentAmountForDay + '\'' +
				", IntakeDate='" + IntakeDate + '\'' +
				'}';
	}

	public String getIntakeDate() {
        return IntakeDate;
    }

    public void setIntakeDate(String intakeDate) {
        IntakeDate = intakeDate;
    }

    public String getCurrentAmountForDay() {
        return CurrentAmountForDay;
    }
    public void setCurrentAmountForDay(String currentAmountForDay) {
        CurrentAmountForDay = currentAmountForDay;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserWaterIntakeID() {
        return UserWaterIntakeID;
    }

    public void setUserWaterIntakeID(String userWaterIntakeID) {
        UserWaterIntakeID = userWaterIntakeID;
    }
}
