/*
 * Turns one Meals model into a transfer bean made of a MealsParamBean and lists of meal section
 * and barcode beans. fill creates the main bean, then converts each section and barcode one to
 * one, in model iteration order, adding them to lists that start empty.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals.MealsParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals.MealsSectionParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;

import java.util.ArrayList;
import java.util.List;

public class MealsSynchronizeEnvelopBean extends AbstractEnvelopBean<Meals> {

    /**
     * Null until fill or setMeals assigns it.
     */
    private MealsParamBean meals;
    private List<MealsSectionParamBean> mealsSections = new ArrayList<>();
    private List<BarcodeParamBean> barCodes = new ArrayList<>();

    /**
     * The parent fill runs before anything else here. The lists are appended to, so a second call
     * on the same bean adds a second set of section and barcode entries.
     */
    public void fill(Meals object) throws PlatformException {
        super.fill(object);

        this.meals = new MealsParamBean();
        this.meals.fill(object);

        // A null or empty section collection is skipped. With one section and two barcodes,
        // mealsSections gets one bean and barCodes gets two.
        if (object.getMealSections() != null && !object.getMealSections().isEmpty()) {
            for (MealSection mealSection : object.getMealSections()) {
                MealsSectionParamBean mealsSectionParamBean = new MealsSectionParamBean();
                mealsSectionParamBean.fill(mealSection);
                this.mealsSections.add(mealsSectionParamBean);
            }
        }

        if (object.getBarCodes() != null && !object.getBarCodes().isEmpty()) {
            for (BarCode barCode : object.getBarCodes()) {
                BarcodeParamBean barcodeParamBean = new BarcodeParamBean();
                barcodeParamBean.fill(barCode);
                this.barCodes.add(barcodeParamBean);
            }
        }
    }

    public MealsParamBean getMeals() {
        return meals;
    }

    public void setMeals(MealsParamBean meals) {
        this.meals = meals;
    }

    public List<MealsSectionParamBean> getMealsSections() {
        return mealsSections;
    }

    public void setMealsSections(List<MealsSectionParamBean> mealsSections) {
        this.mealsSections = mealsSections;
    }

    public List<BarcodeParamBean> getBarCodes() {
        return barCodes;
    }

    public void setBarCodes(List<BarcodeParamBean> barCodes) {
        this.barCodes = barCodes;
    }
}
