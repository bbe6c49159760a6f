/*
 * Holds the add-element options of a recipe list, which are two permission flags and four optional
 * Long references for feedstock and meals, and passes them between Android components as a
 * Parcelable. The constructor starts both flags false and every reference null. The Parcel
 * constructor reads back what writeToParcel wrote, in the same order.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

public class RecipeListAddElementBean implements Parcelable{

    private boolean allowAddIngredient ;

    private boolean allowCreateIngredient;

    /**
     * All four Long references use null for "no value", start null, and stay nullable through
     * parcelling.
     */
    private Long elementListFeedstock;

    private Long filterFeedstock;

    private Long filterMeals;

    private Long elementListMeals;

    public RecipeListAddElementBean() {
        this.allowAddIngredient = false;
        this.allowCreateIngredient = false;
        this.elementListFeedstock = null;
        this.filterFeedstock = null;
        this.filterMeals = null;
        this.elementListMeals = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags go out as 1 or 0, and only 1 reads back as true.
        dest.writeInt(allowAddIngredient ? 1 : 0);
        dest.writeInt(allowCreateIngredient ? 1 : 0);
        // writeValue keeps a null marker so the reader stays aligned
        dest.writeValue(filterFeedstock);
        dest.writeValue(elementListFeedstock);
        dest.writeValue(filterMeals);
        dest.writeValue(elementListMeals);
    }

    public static final Parcelable.Creator<RecipeListAddElementBean> CREATOR = new Parcelable.Creator<RecipeListAddElementBean>() {
        public RecipeListAddElementBean createFromParcel(Parcel source) {
            return new RecipeListAddElementBean(source);
        }

        public RecipeListAddElementBean[] newArray(int size) {
            return new RecipeListAddElementBean[size];
        }
    };

    /**
     * Each readValue matches one writeValue in turn, so a null written for, say, filterMeals comes
     * back null and the fields after it do not shift.
     */
    public RecipeListAddElementBean(Parcel in) {
        allowAddIngredient = in.readInt() == 1;
        allowCreateIngredient = in.readInt() == 1;
        filterFeedstock = (Long) in.readValue(Long.class.getClassLoader());
        elementListFeedstock = (Long) in.readValue(Long.class.getClassLoader());
        filterMeals = (Long) in.readValue(Long.class.getClassLoader());
        elementListMeals = (Long) in.readValue(Long.class.getClassLoader());
    }

    public boolean isAllowAddIngredient() {
        return allowAddIngredient;
    }

    public void setAllowAddIngredient(boolean allowAddIngredient) {
        this.allowAddIngredient = allowAddIngredient;
    }

    public boolean isAllowCreateIngredient() {
        return allowCreateIngredient;
    }

    public void setAllowCreateIngredient(boolean allowCreateIngredient) {
        this.allowCreateIngredient = allowCreateIngredient;
    }

    public Long getElementListFeedstock() {
        return elementListFeedstock;
    }

    public void setElementListFeedstock(Long elementListFeedstock) {
        this.elementListFeedstock = elementListFeedstock;
    }

    public Long getFilterFeedstock() {
        return filterFeedstock;
    }

    public void setFilterFeedstock(Long filterFeedstock) {
        this.filterFeedstock = filterFeedstock;
    }

    public Long getFilterMeals() {
        return filterMeals;
    }

    public void setFilterMeals(Long filterMeals) {
        this.filterMeals = filterMeals;
    }

    public Long getElementListMeals() {
        return elementListMeals;
    }

    public void setElementListMeals(Long elementListMeals) {
        this.elementListMeals = elementListMeals;
    }
}
