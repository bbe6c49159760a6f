/*
 * Groups three lists, meal beans, meal section beans and barcode beans, into one object extending
 * AbstractCompositeBean; each list is created empty at construction and exposed through a getter
 * and setter pair with no checks or copying.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.meals.MealsBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.meals.MealsSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class MealsCompositeBean extends AbstractCompositeBean {

    private List<MealsBean> meals;
    private List<MealsSectionBean> mealsSections;
    private List<BarcodeBean> barCodes;

    /**
     * Starting each list empty lets callers add to the getter results at once without a null
     * check.
     */
    public MealsCompositeBean() {
        meals = new ArrayList<>();
        mealsSections = new ArrayList<>();
        barCodes = new ArrayList<>();
    }

    public List<MealsBean> getMeals() {
        return meals;
    }

    /**
     * Stores the given reference as is, so a null argument makes getMeals return null afterwards.
     */
    public void setMeals(List<MealsBean> meals) {
        this.meals = meals;
    }

    public List<MealsSectionBean> getMealsSections() {
        return mealsSections;
    }

    public void setMealsSections(List<MealsSectionBean> mealsSections) {
        this.mealsSections = mealsSections;
    }

    public List<BarcodeBean> getBarCodes() {
        return barCodes;
    }

    public void setBarCodes(List<BarcodeBean> barCodes) {
        this.barCodes = barCodes;
    }
}
