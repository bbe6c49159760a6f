/*
 * Bundles three lists over AbstractEnvelopBean: meals, meals section and barcode param beans, the
 * same three-list layout as the feedstock, residual and thing envelopes. No method combines or
 * validates the lists; each is a plain field with a getter and setter.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals.MealsParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals.MealsSectionParamBean;

import java.util.ArrayList;
import java.util.List;

public class MealsEnvelopBean extends AbstractEnvelopBean {
    private List<MealsParamBean> mealsParamBeans = new ArrayList<MealsParamBean>();
    private List<MealsSectionParamBean> mealsSectionParamBeans = new ArrayList<MealsSectionParamBean>();
    /**
     * Starts as an empty list. Replacing it through the setter discards this list rather than
     * merging into it, and passing null leaves the getter returning null.
     */
    private List<BarcodeParamBean> barcodeParamBeans = new ArrayList<BarcodeParamBean>();

    public List<MealsParamBean> getMealsParamBeans() {
        return mealsParamBeans;
    }

    public void setMealsParamBeans(List<MealsParamBean> mealsParamBeans) {
        this.mealsParamBeans = mealsParamBeans;
    }

    public List<MealsSectionParamBean> getMealsSectionParamBeans() {
        return mealsSectionParamBeans;
    }

    public void setMealsSectionParamBeans(List<MealsSectionParamBean> mealsSectionParamBeans) {
        this.mealsSectionParamBeans = mealsSectionParamBeans;
    }

    public List<BarcodeParamBean> getBarcodeParamBeans() {
        return barcodeParamBeans;
    }

    public void setBarcodeParamBeans(List<BarcodeParamBean> barcodeParamBeans) {
        this.barcodeParamBeans = barcodeParamBeans;
    }
}
