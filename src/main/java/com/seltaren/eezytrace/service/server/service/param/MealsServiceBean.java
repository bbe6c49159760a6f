/*
 * Writes the meals part of a sync payload into the local database: meals first, then meal
 * sections, then meal barcodes. Each record is matched first by its server identifier. Meals and
 * barcodes with no server match may instead take over a local row that has no server identifier
 * yet, matched by label or by barcode value and type in the MEALS list, which avoids a duplicate.
 * Sections rely only on the server identifier. Nothing happens when the inherited data composite
 * is null.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.meals.MealSectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.meals.MealsBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.meals.MealsSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.MealsCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.List;

/**
 * Service for synchronizing Meals data
 *
 */
public class MealsServiceBean extends AbstractParamServiceBean<MealsCompositeBean> {

    /**
     * Stores the composite and the full sync payload in the base class; save() reads the composite
     * as data.
     */
    public MealsServiceBean(MealsCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    /**
     * The three lists are processed in sequence, and a null or empty list only skips its own loop.
     */
    @Override
    public void save() throws PlatformException {
        if (data != null) {

            //Save meals
            if (data.getMeals() != null && !data.getMeals().isEmpty()) {
                for (MealsBean mealsoBean : data.getMeals()) {
                    // A server-id hit means the meal was synced before, and the row is refreshed
                    // from the bean.
                    Meals meal = MealsDAO.getInstance().findByIdOnServer(mealsoBean.getIdOnServer());
                    if (meal == null) {
                        // With no server match, local meals with the same label are candidates for
                        // adoption.
                        List<Meals> existing = MealsDAO.getInstance().findBy(mealsoBean.getLabel());
                        if (existing != null && !existing.isEmpty()) {
                            Meals existingMeal = null;
                            for (Meals m : existing) {
                                // A meal is adopted only if it has no idOnServer yet, and the
                                // first such candidate wins. Example: candidates with server ids
                                // [7, null] lead to the second one being updated.
                                if (m.getIdOnServer() == null) {
                                    existingMeal = m;
                                    break;
                                }
                            }
                            // All same-label meals already carry server ids, so a new meal is
                            // created instead.
                            if (existingMeal == null) {
                                meal = mealsoBean.create();
                            } else {
                                meal = mealsoBean.update(existingMeal);
                            }
                        } else {
                            meal = mealsoBean.create();
                        }
                    } else {
                        meal = mealsoBean.update(meal);
                    }
                    // A single save covers the create, adopt and update paths.
                    MealsDAO.getInstance().createOrUpdate(meal);
                }
            }

            //Save mealsSections
            if (data.getMealsSections() != null && !data.getMealsSections().isEmpty()) {
                for (MealsSectionBean mealSectionBean : data.getMealsSections()) {
                    // Meal sections have no label fallback, so an unknown server id always creates
                    // a new section.
                    MealSection mealSection = MealSectionDAO.getInstance().findByIdOnServer(mealSectionBean.getIdOnServer());
                    if (mealSection == null) {
                        mealSection = mealSectionBean.create();
                    } else {
                        mealSection = mealSectionBean.update(mealSection);
                    }
                    MealSectionDAO.getInstance().createOrUpdate(mealSection);
                }
            }

            //Save barcodes
            if (data.getBarCodes() != null && !data.getBarCodes().isEmpty()) {
                for (BarcodeBean barcodeBean : data.getBarCodes()) {
                    BarCode barCode = BarcodeDAO.getInstance().findByIdOnServer(barcodeBean.getIdOnServer());
                    if (barCode == null) {
                        // The fallback restricts candidates to the MEALS element list with the
                        // same barcode value and type, passing null for the last two parameters.
                        List<BarCode> existingMealsBarcodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(barcodeBean.getBarcode(), EnumElementList.MEALS, barcodeBean.getBarcodeType(), null, null);
                        if (existingMealsBarcodes != null && !existingMealsBarcodes.isEmpty()) {
                            BarCode existingMBC = null;
                            for (BarCode existing : existingMealsBarcodes) {
                                // As with meals, only a barcode not yet linked to a server id is
                                // reused.
                                if (existing.getIdOnServer() == null) {
                                    existingMBC = existing;
                                    break;
                                }
                            }
                            if (existingMBC == null) {
                                barCode = barcodeBean.create();
                            } else {
                                barCode = barcodeBean.update(existingMBC);
                            }
                        } else {
                            barCode = barcodeBean.create();
                        }
                    } else {
                        // Here barCode keeps the instance found by server id, and the next line
                        // saves that instance.
                        barcodeBean.update(barCode);
                    }
                    // Every barcode bean ends in one createOrUpdate, whichever branch it took.
                    BarcodeDAO.getInstance().createOrUpdate(barCode);
                }
            }
        }
    }
}
