package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product;

import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;

import java.util.Collection;

public class MealsDetailledViewBean extends MealsViewBean {

    private Collection<MealSection> mealSections;
    protected Integer dlv;

    public MealsDetailledViewBean(Meals obj) {
        super(obj, false);
    }

    @Override
    protected Meals newInstance() {
        return new Meals();
    }

    @Override
    public void fill(Meals obj) {
        super.fill(obj);
        // dlv is only read here, because update writes back mealSections alone.
        this.dlv = obj.getDlv();
        this.mealSections = obj.getMealSections();
    }

    @Override
    public Meals update(Meals obj) {
        Meals meals = super.update(obj);
        meals.setMealSections(mealSections);
        return meals;
    }

}
