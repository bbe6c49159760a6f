/*
 * Builds the transfer form of a Meals model. fill calls the base class fill, creates a MealsBean
 * from the model, and then appends one MealsSectionBean for each meal section and one BarcodeBean
 * for each barcode. The section and barcode lists exist from construction and fill never clears
 * them, so reusing one instance for a second fill piles the new entries after the old ones.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.synchronize;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.meals.MealsBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.meals.MealsSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class MealsSynchronizeCompositeBean extends AbstractCompositeBean<Meals> {

    /**
     * Null until fill or setMeals; replaced on each fill.
     */
    private MealsBean               meals;
    private List<MealsSectionBean>  mealsSections = new ArrayList<>();
    private List<BarcodeBean>       barCodes      = new ArrayList<>();

    @Override
    public void fill(Meals warehouse) throws PlatformException {
        super.fill(warehouse);

        this.meals = new MealsBean();
        this.meals.fill(warehouse);

        // If getMealSections returns null or an empty collection, nothing is added; otherwise
        // beans are appended in iteration order.
        if (warehouse.getMealSections() != null && !warehouse.getMealSections().isEmpty()) {
            for (MealSection vehicleSection : warehouse.getMealSections()) {
                MealsSectionBean vehicleSectionBean = new MealsSectionBean();

                vehicleSectionBean.fill(vehicleSection);
                this.mealsSections.add(vehicleSectionBean);
            }
        }

        // The same null-or-empty guard applies to barcodes, one BarcodeBean per BarCode.
        if (warehouse.getBarCodes() != null && !warehouse.getBarCodes().isEmpty()) {
            for (BarCode barCode : warehouse.getBarCodes()) {
                BarcodeBean barcodeBean = new BarcodeBean();

                barcodeBean.fill(barCode);
                this.barCodes.add(barcodeBean);
            }
        }
    }

    /**
     * @return the meals
     */
    public MealsBean getMeals() {
        return meals;
    }

    /**
     * @param meals
     *            the meals to set
     */
    public void setMeals(MealsBean meals) {
        this.meals = meals;
    }

    /**
     * @return the mealsSections
     */
    public List<MealsSectionBean> getMealsSections() {
        // Returns the live list held by this bean.
        return mealsSections;
    }

    /**
     * @param mealsSections
     *            the mealsSections to set
     */
    public void setMealsSections(List<MealsSectionBean> mealsSections) {
        this.mealsSections = mealsSections;
    }

    /**
     * @return the barCodes
     */
    public List<BarcodeBean> getBarCodes() {
        return barCodes;
    }

    /**
     * @param barCodes
     *            the barCodes to set
     */
    public void setBarCodes(List<BarcodeBean> barCodes) {
        // Replaces the list reference; a null here would make a later fill throw when it appends.
        this.barCodes = barCodes;
    }

}
