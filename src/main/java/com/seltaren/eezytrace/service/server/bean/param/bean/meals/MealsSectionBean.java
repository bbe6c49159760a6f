/*
 * Links a meal to a section by id. fill reads both ids from the entity's references. update
 * resolves them back into entities before setting them on the entity from the audited data base
 * update: the section through SectionDAO.findById and the meals through MealsDAO.loadByIdOnServer.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.meals;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataBean;

public class MealsSectionBean extends AbstractAuditedDataBean<MealSection> {
    private Long section;
    private Integer meals;

    @Override
    public void fill(MealSection mealSection) throws PlatformException {
        super.fill(mealSection);
        // Both references must be set on the entity, because getId is called on them without a
        // null check.
        this.section = mealSection.getSection().getId();
        this.meals = mealSection.getMeals().getId();
    }

    @Override
    public MealSection update(MealSection mealSection) throws PlatformException {
        MealSection mealSection1 = super.update(mealSection);
        mealSection1.setSection(SectionDAO.getInstance().findById(this.section));
        mealSection1.setMeals(MealsDAO.getInstance().loadByIdOnServer(this.meals));
        return mealSection1;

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

    public Integer getMeals() {
        return meals;
    }

    public void setMeals(Integer meals) {
        this.meals = meals;
    }
}
