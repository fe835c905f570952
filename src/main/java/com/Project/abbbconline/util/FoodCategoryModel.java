/*
 * Plain holder pairing a meal category ID, kept as a string, with its description; both private
 * fields are read and written only through their getter and setter pairs.
 */
package com.Project.abbbconline.util;

public class FoodCategoryModel {
    private String description;
    private String mealCategoryID;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMealCategoryID() {
        return mealCategoryID;
    }

    public void setMealCategoryID(String mealCategoryID) {
        this.mealCategoryID = mealCategoryID;
    }
}
