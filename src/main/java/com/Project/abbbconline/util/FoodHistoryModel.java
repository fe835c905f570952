/*
 * Holds one logged food entry: photo, recipe and note text, a date string, numeric levels for
 * craving, mood, energy, satiety, regret and bloat before and after eating, energy and
 * macronutrient amounts, and pre-eating emotion flags plus a favourite flag. Values arrive through
 * the setters or the 40-argument constructor. The entry travels between Android components as a
 * Parcelable: writeToParcel writes the strings, then the ints, then the flags as bytes, and
 * CREATOR reads them back in that exact order into the same constructor. The Bitmap photo is not
 * part of the parcel.
 */
package com.Project.abbbconline.util;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class FoodHistoryModel implements Parcelable{


    /**
     * Kept only in memory: writeToParcel does not write it and CREATOR never sets it, so an
     * unparcelled copy has a null photo even when the source had one; only PhotoUrl is written.
     */
    Bitmap Photo = null;
    /**
     * Default to empty strings, so getters return non-null text until a setter or the constructor
     * stores null; Parcel.writeString and readString carry a null through as null.
     */
    String PhotoUrl = "",Ingredients = "", FoodRecipeName = "", RecipeDetails = "", Notes = "", DateTaken = "";
    /**
     * Boxed Integers, all 0 except MealCategoryID, which starts at 1. The int getters and
     * writeToParcel unbox them, so a null passed to the long constructor makes those calls throw
     * NullPointerException.
     */
    Integer PostConsumptionCravingLevel = 0, PostConsumptionMoodLevel = 0, PreConsumptionEnergyLevel = 0, PreConsumptionMoodLevel = 0, MealCategoryID = 1, EnergyInKiloJoules = 0, PostConsumptionSatietyLevel = 0, PostConsumptionRegretLevel = 0, PreConsumptionCravingLevel = 0, PostConsumptionEnergyLevel = 0, EnergyInCalories = 0, MealQuantityLevel = 0, MacroFat = 0, MealQualityLevel = 0, UserFoodPhotoID = 0, MacroCarbs = 0, MacroSugars = 0, MacroProtein = 0, MacroAlcohol = 0, PostConsumptionBloatLevel = 0;
    /**
     * Boxed Booleans, all false by default. The Boolean setters for Guilty, Lazy, Worthless,
     * FeelingGreat and favourite accept null, which their getters return unchanged but which makes
     * writeToParcel throw when its ternary unboxes the flag.
     */
    Boolean PreConsumptionEmotionTired = false, PreConsumptionEmotionBored = false, PreConsumptionEmotionAnxious = false, PreConsumptionEmotionAngry = false, PreConsumptionEmotionDepressed = false, PreConsumptionEmotionStressed = false, PreConsumptionEmotionProcrastinating = false, PreConsumptionEmotionUpset = false, PreConsumptionEmotionHappy = false, PreConsumptionEmotionGuilty = false, PreConsumptionEmotionLazy = false, PreConsumptionEmotionWorthless = false, PreConsumptionEmotionFeelingGreat = false, favourite = false;

    /**
     * Leaves every field at its declared default: empty strings, zeros, MealCategoryID 1, all
     * flags false, no photo.
     */
    public FoodHistoryModel() {
    }
    public FoodHistoryModel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Parameters follow the order in which CREATOR reads them: six strings, twenty Integers, then
     * fourteen flags as bytes, so this signature is the parcel layout; adding or moving a field
     * means changing this constructor, writeToParcel and CREATOR together. Photo stays null.
     */
    public FoodHistoryModel(String PhotoUrl, String Ingredients, String FoodRecipeName, String RecipeDetails, String Notes, String DateTaken, Integer PostConsumptionCravingLevel, Integer PostConsumptionMoodLevel, Integer PreConsumptionEnergyLevel, Integer PreConsumptionMoodLevel, Integer MealCategoryID, Integer EnergyInKiloJoules, Integer PostConsumptionSatietyLevel, Integer PostConsumptionRegretLevel, Integer PreConsumptionCravingLevel, Integer PostConsumptionEnergyLevel, Integer EnergyInCalories, Integer MealQuantityLevel, Integer MacroFat, Integer MealQualityLevel, Integer UserFoodPhotoID, Integer MacroCarbs, Integer MacroSugars, Integer MacroProtein, Integer MacroAlcohol, Integer PostConsumptionBloatLevel, byte PreConsumptionEmotionTired, byte PreConsumptionEmotionBored, byte PreConsumptionEmotionAnxious, byte PreConsumptionEmotionAngry, byte PreConsumptionEmotionDepressed, byte PreConsumptionEmotionStressed, byte PreConsumptionEmotionProcrastinating, byte PreConsumptionEmotionUpset, byte PreConsumptionEmotionHappy, byte favourite, byte PreConsumptionEmotionGuilty, byte PreConsumptionEmotionLazy, byte PreConsumptionEmotionWorthless, byte PreConsumptionEmotionFeelingGreat) {
        this.PhotoUrl = PhotoUrl;
        this.Ingredients = Ingredients;
        this.FoodRecipeName = FoodRecipeName;
        this.RecipeDetails = RecipeDetails;
        this.Notes = Notes;
        this.DateTaken = DateTaken;
        this.PostConsumptionCravingLevel = PostConsumptionCravingLevel;
        this.PostConsumptionMoodLevel = PostConsumptionMoodLevel;
        this.PreConsumptionEnergyLevel = PreConsumptionEnergyLevel;
        this.PreConsumptionMoodLevel = PreConsumptionMoodLevel;
        this.MealCategoryID = MealCategoryID;
        this.EnergyInKiloJoules = EnergyInKiloJoules;
        this.PostConsumptionSatietyLevel = PostConsumptionSatietyLevel;
        this.PostConsumptionRegretLevel = PostConsumptionRegretLevel;
        this.PreConsumptionCravingLevel = PreConsumptionCravingLevel;
        this.PostConsumptionEnergyLevel = PostConsumptionEnergyLevel;
        this.EnergyInCalories = EnergyInCalories;
        this.MealQuantityLevel = MealQuantityLevel;
        this.MacroFat = MacroFat;
        this.MealQualityLevel = MealQualityLevel;
        this.UserFoodPhotoID = UserFoodPhotoID;
        this.MacroCarbs = MacroCarbs;
        this.MacroSugars = MacroSugars;
        this.MacroProtein = MacroProtein;
        this.MacroAlcohol = MacroAlcohol;
        this.PostConsumptionBloatLevel = PostConsumptionBloatLevel;
        // Any non-zero byte counts as true. writeToParcel emits 1 for true and 0 for false, so a
        // round trip restores the same flag, and a byte of 2 or -1 would also read as true.
        this.PreConsumptionEmotionTired = PreConsumptionEmotionTired != 0;
        this.PreConsumptionEmotionBored = PreConsumptionEmotionBored != 0;
        this.PreConsumptionEmotionAnxious = PreConsumptionEmotionAnxious != 0;
        this.PreConsumptionEmotionAngry = PreConsumptionEmotionAngry != 0;
        this.PreConsumptionEmotionDepressed = PreConsumptionEmotionDepressed != 0;
        this.PreConsumptionEmotionStressed = PreConsumptionEmotionStressed != 0;
        this.PreConsumptionEmotionProcrastinating = PreConsumptionEmotionProcrastinating != 0;
        this.PreConsumptionEmotionUpset = PreConsumptionEmotionUpset != 0;
        this.PreConsumptionEmotionHappy = PreConsumptionEmotionHappy != 0;
        // favourite sits between Happy and Guilty here, matching its slot in writeToParcel and in
        // CREATOR's byte reads; the order in which the fields are declared plays no part.
        this.favourite = favourite != 0;
        this.PreConsumptionEmotionGuilty = PreConsumptionEmotionGuilty != 0;
        this.PreConsumptionEmotionLazy = PreConsumptionEmotionLazy != 0;
        this.PreConsumptionEmotionWorthless = PreConsumptionEmotionWorthless != 0;
        this.PreConsumptionEmotionFeelingGreat = PreConsumptionEmotionFeelingGreat != 0;

    }

    /**
     * Returns the box itself, so it yields null if the setter was given null; the Lazy, Worthless,
     * FeelingGreat and favourite accessors below behave the same way.
     */
    public Boolean isPreConsumptionEmotionGuilty() {
        return PreConsumptionEmotionGuilty;
    }

    public void setPreConsumptionEmotionGuilty(Boolean preConsumptionEmotionGuilty) {
        PreConsumptionEmotionGuilty = preConsumptionEmotionGuilty;
    }

    public Boolean isPreConsumptionEmotionLazy() {
        return PreConsumptionEmotionLazy;
    }

    public void setPreConsumptionEmotionLazy(Boolean preConsumptionEmotionLazy) {
        PreConsumptionEmotionLazy = preConsumptionEmotionLazy;
    }

    public Boolean isPreConsumptionEmotionWorthless() {
        return PreConsumptionEmotionWorthless;
    }

    public void setPreConsumptionEmotionWorthless(Boolean preConsumptionEmotionWorthless) {
        PreConsumptionEmotionWorthless = preConsumptionEmotionWorthless;
    }

    public Boolean isPreConsumptionEmotionFeelingGreat() {
        return PreConsumptionEmotionFeelingGreat;
    }

    public void setPreConsumptionEmotionFeelingGreat(Boolean preConsumptionEmotionFeelingGreat) {
        PreConsumptionEmotionFeelingGreat = preConsumptionEmotionFeelingGreat;
    }

    public Boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    /**
     * Unboxes the field into a primitive; the constructor and the primitive setter only ever store
     * true or false in it.
     */
    public boolean isPreConsumptionEmotionTired() {
        return PreConsumptionEmotionTired;
    }

    /**
     * Null unless setPhoto was called on this very instance, which includes every copy produced by
     * CREATOR.
     */
    public Bitmap getPhoto() {
        return Photo;
    }

    public void setPhoto(Bitmap photo) {
        Photo = photo;
    }

    public String getRecipeDetails() {
        return RecipeDetails;
    }

    public void setRecipeDetails(String recipeDetails) {
        RecipeDetails = recipeDetails;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getDateTaken() {
        return DateTaken;
    }

    public void setDateTaken(String dateTaken) {
        DateTaken = dateTaken;
    }

    /**
     * The int getters and setters box and unbox the Integer fields; a primitive setter always
     * stores a non-null value.
     */
    public int getPostConsumptionSatietyLevel() {
        return PostConsumptionSatietyLevel;
    }

    public void setPostConsumptionSatietyLevel(int postConsumptionSatietyLevel) {
        PostConsumptionSatietyLevel = postConsumptionSatietyLevel;
    }

    public int getPostConsumptionRegretLevel() {
        return PostConsumptionRegretLevel;
    }

    public void setPostConsumptionRegretLevel(int postConsumptionRegretLevel) {
        PostConsumptionRegretLevel = postConsumptionRegretLevel;
    }

    public int getPreConsumptionCravingLevel() {
        return PreConsumptionCravingLevel;
    }

    public void setPreConsumptionCravingLevel(int preConsumptionCravingLevel) {
        PreConsumptionCravingLevel = preConsumptionCravingLevel;
    }

    public int getEnergyInCalories() {
        return EnergyInCalories;
    }

    public void setEnergyInCalories(int energyInCalories) {
        EnergyInCalories = energyInCalories;
    }

    public int getMealQuantityLevel() {
        return MealQuantityLevel;
    }

    public void setMealQuantityLevel(int mealQuantityLevel) {
        MealQuantityLevel = mealQuantityLevel;
    }

    /**
     * Unlike the other numeric accessors, this pair uses Integer, so null can be stored and read
     * back here without an exception; writeToParcel still unboxes the field and throws on it.
     */
    public Integer getMacroAlcohol() {
        return MacroAlcohol;
    }

    public void setMacroAlcohol(Integer macroAlcohol) {
        MacroAlcohol = macroAlcohol;
    }

    public int getMacroFat() {
        return MacroFat;
    }

    public void setMacroFat(int macroFat) {
        MacroFat = macroFat;
    }

    public int getMealQualityLevel() {
        return MealQualityLevel;
    }

    public void setMealQualityLevel(int mealQualityLevel) {
        MealQualityLevel = mealQualityLevel;
    }

    public int getUserFoodPhotoID() {
        return UserFoodPhotoID;
    }

    public void setUserFoodPhotoID(int userFoodPhotoID) {
        UserFoodPhotoID = userFoodPhotoID;
    }

    public int getMacroCarbs() {
        return MacroCarbs;
    }

    public void setMacroCarbs(int macroCarbs) {
        MacroCarbs = macroCarbs;
    }

    public int getMacroSugars() {
        return MacroSugars;
    }

    public void setMacroSugars(int macroSugars) {
        MacroSugars = macroSugars;
    }

    public int getMacroProtein() {
        return MacroProtein;
    }

    public void setMacroProtein(int macroProtein) {
        MacroProtein = macroProtein;
    }

    public int getPostConsumptionBloatLevel() {
        return PostConsumptionBloatLevel;
    }

    public void setPostConsumptionBloatLevel(int postConsumptionBloatLevel) {
        PostConsumptionBloatLevel = postConsumptionBloatLevel;
    }

    public boolean isPreConsumptionEmotionBored() {
        return PreConsumptionEmotionBored;
    }

    public void setPreConsumptionEmotionBored(boolean preConsumptionEmotionBored) {
        PreConsumptionEmotionBored = preConsumptionEmotionBored;
    }

    public boolean isPreConsumptionEmotionAnxious() {
        return PreConsumptionEmotionAnxious;
    }

    public void setPreConsumptionEmotionAnxious(boolean preConsumptionEmotionAnxious) {
        PreConsumptionEmotionAnxious = preConsumptionEmotionAnxious;
    }

    public boolean isPreConsumptionEmotionAngry() {
        return PreConsumptionEmotionAngry;
    }

    public void setPreConsumptionEmotionAngry(boolean preConsumptionEmotionAngry) {
        PreConsumptionEmotionAngry = preConsumptionEmotionAngry;
    }

    public boolean isPreConsumptionEmotionDepressed() {
        return PreConsumptionEmotionDepressed;
    }

    public void setPreConsumptionEmotionDepressed(boolean preConsumptionEmotionDepressed) {
        PreConsumptionEmotionDepressed = preConsumptionEmotionDepressed;
    }

    public boolean isPreConsumptionEmotionStressed() {
        return PreConsumptionEmotionStressed;
    }

    public void setPreConsumptionEmotionStressed(boolean preConsumptionEmotionStressed) {
        PreConsumptionEmotionStressed = preConsumptionEmotionStressed;
    }

    public boolean isPreConsumptionEmotionProcrastinating() {
        return PreConsumptionEmotionProcrastinating;
    }

    public void setPreConsumptionEmotionProcrastinating(boolean preConsumptionEmotionProcrastinating) {
        PreConsumptionEmotionProcrastinating = preConsumptionEmotionProcrastinating;
    }

    public boolean isPreConsumptionEmotionUpset() {
        return PreConsumptionEmotionUpset;
    }

    public void setPreConsumptionEmotionUpset(boolean preConsumptionEmotionUpset) {
        PreConsumptionEmotionUpset = preConsumptionEmotionUpset;
    }

    public boolean isPreConsumptionEmotionHappy() {
        return PreConsumptionEmotionHappy;
    }

    public void setPreConsumptionEmotionHappy(boolean preConsumptionEmotionHappy) {
        PreConsumptionEmotionHappy = preConsumptionEmotionHappy;
    }




    public void setPreConsumptionEmotionTired(boolean preConsumptionEmotionTired) {
        PreConsumptionEmotionTired = preConsumptionEmotionTired;
    }

    public int getPostConsumptionCravingLevel() {
        return PostConsumptionCravingLevel;
    }

    public void setPostConsumptionCravingLevel(int postConsumptionCravingLevel) {
        PostConsumptionCravingLevel = postConsumptionCravingLevel;
    }

    public int getPostConsumptionMoodLevel() {
        return PostConsumptionMoodLevel;
    }

    public void setPostConsumptionMoodLevel(int postConsumptionMoodLevel) {
        PostConsumptionMoodLevel = postConsumptionMoodLevel;
    }

    public int getPreConsumptionEnergyLevel() {
        return PreConsumptionEnergyLevel;
    }

    public void setPreConsumptionEnergyLevel(int preConsumptionEnergyLevel) {
        PreConsumptionEnergyLevel = preConsumptionEnergyLevel;
    }

    public int getPreConsumptionMoodLevel() {
        return PreConsumptionMoodLevel;
    }

    public void setPreConsumptionMoodLevel(int preConsumptionMoodLevel) {
        PreConsumptionMoodLevel = preConsumptionMoodLevel;
    }

    /**
     * Stored independently of EnergyInCalories: no setter derives or updates one from the other,
     * so callers keep the two consistent themselves.
     */
    public int getEnergyInKiloJoules() {
        return EnergyInKiloJoules;
    }

    public void setEnergyInKiloJoules(int energyInKiloJoules) {
        EnergyInKiloJoules = energyInKiloJoules;
    }

    public int getPostConsumptionEnergyLevel() {
        return PostConsumptionEnergyLevel;
    }

    public void setPostConsumptionEnergyLevel(int postConsumptionEnergyLevel) {
        PostConsumptionEnergyLevel = postConsumptionEnergyLevel;
    }


    /**
     * Returns 1, not 0, when nothing has set the category.
     */
    public int getMealCategoryID() {
        return MealCategoryID;
    }

    public void setMealCategoryID(int mealCategoryID) {
        MealCategoryID = mealCategoryID;
    }

    public String getFoodRecipeName() {
        return FoodRecipeName;
    }

    public void setFoodRecipeName(String foodRecipeName) {
        FoodRecipeName = foodRecipeName;
    }

    public String getIngredients() {
        return Ingredients;
    }

    public void setIngredients(String ingredients) {
        Ingredients = ingredients;
    }


    /**
     * Zero declares that the written contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings, twenty ints and fourteen one-byte flags, in an order CREATOR mirrors
     * exactly. A Parcel carries no field names, so swapping two writes of the same type silently
     * swaps their values on the reading side, and a type mismatch misreads everything after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.PhotoUrl);
        dest.writeString(this.Ingredients);
        dest.writeString(this.FoodRecipeName);
        dest.writeString(this.RecipeDetails);
        dest.writeString(this.Notes);
        dest.writeString(this.DateTaken);
        // writeInt takes a primitive, so each Integer is unboxed here and a null field throws
        // NullPointerException.
        dest.writeInt(this.PostConsumptionCravingLevel);
        dest.writeInt(this.PostConsumptionMoodLevel);
        dest.writeInt(this.PreConsumptionEnergyLevel);
        dest.writeInt(this.PreConsumptionMoodLevel);
        dest.writeInt(this.MealCategoryID);
        dest.writeInt(this.EnergyInKiloJoules);
        dest.writeInt(this.PostConsumptionSatietyLevel);
        dest.writeInt(this.PostConsumptionRegretLevel);
        dest.writeInt(this.PreConsumptionCravingLevel);
        dest.writeInt(this.PostConsumptionEnergyLevel);
        dest.writeInt(this.EnergyInCalories);
        dest.writeInt(this.MealQuantityLevel);
        dest.writeInt(this.MacroFat);
        dest.writeInt(this.MealQualityLevel);
        dest.writeInt(this.UserFoodPhotoID);
        dest.writeInt(this.MacroCarbs);
        dest.writeInt(this.MacroSugars);
        dest.writeInt(this.MacroProtein);
        dest.writeInt(this.MacroAlcohol);
        dest.writeInt(this.PostConsumptionBloatLevel);
        // Each flag becomes 1 or 0, which the constructor turns back with != 0; the ternary
        // unboxes the Boolean, so a null flag throws here.
        dest.writeByte((byte) (this.PreConsumptionEmotionTired ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionBored ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionAnxious ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionAngry ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionDepressed ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionStressed ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionProcrastinating ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionUpset ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionHappy ? 1 : 0));
        // favourite is the tenth byte, right after Happy; CREATOR passes the tenth byte to the
        // constructor's favourite parameter.
        dest.writeByte((byte) (this.favourite ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionGuilty ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionLazy ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionWorthless ? 1 : 0));
        dest.writeByte((byte) (this.PreConsumptionEmotionFeelingGreat ? 1 : 0));
    }
    private void readFromParcel( Parcel in ) {
        this.MacroProtein=in.readInt();

    }

    /**
     * Rebuilds an instance by reading the full layout written by writeToParcel and handing it to
     * the 40-argument constructor.
     */
    public static final Parcelable.Creator<FoodHistoryModel> CREATOR= new Parcelable.Creator<FoodHistoryModel>() {

        @Override
        public FoodHistoryModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads consume the parcel in the
            // order it was written (strings, then ints, then bytes), and each value lands on the
            // parameter at the same position.
            return new FoodHistoryModel(in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readString(),in.readInt(),in.readInt(),in.readInt(),in.readInt(),in.readInt(),in.readInt(),
                    in.readInt(),in.readInt(),in.readInt(),in.readInt(),in.readInt(),in.readInt(),
                    in.readInt(),in.readInt(),in.readInt(),in.readInt(),in.readInt(),in.readInt(),
                    in.readInt(),in.readInt(),in.readByte(),in.readByte(),in.readByte(),in.readByte(),in.readByte(),
                    in.readByte(),in.readByte(),in.readByte(),in.readByte(),in.readByte(),
                    in.readByte(),in.readByte(),in.readByte(),in.readByte());
        }


        // Returns an array of the requested size with every slot null, for Parcel's typed-array
        // reading.
        @Override
        public FoodHistoryModel[] newArray(int size) {
            return new FoodHistoryModel[size];
        }


    };

}
