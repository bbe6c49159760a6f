/*
 * Carries a meal-to-section link as two plain ids: fill reads them off a MealSection entity after
 * the inherited fill, and newInstance supplies a blank MealSection to the inherited audited-data
 * logic.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.meals.MealSection;

public class MealsSectionParamBean extends AbstractAuditedDataParamBean<MealSection> {

    private Long section;
    private Long meals;


    /**
     * Fill bean using object value
     *
     * @param object original object
     */
    @Override
    public void fill(MealSection object) {
        super.fill(object);

        // Both links are dereferenced with no null check, so fill expects a MealSection whose
        // section and meals are already set; the meals id is converted to a primitive long before
        // boxing into the Long field.
        setSection(object.getSection().getId());
        setMeals((long) object.getMeals().getId());
    }

    @Override
    protected MealSection newInstance() throws PlatformException {
        return new MealSection();
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public Long getMeals() {
        return meals;
    }

    public void setMeals(Long meals) {
        this.meals = meals;
    }
}
