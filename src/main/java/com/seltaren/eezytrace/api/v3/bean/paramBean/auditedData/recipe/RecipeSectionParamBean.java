/*
 * Carries a recipe-to-section link as two plain ids: fill reads them off a RecipeSection entity
 * after the inherited fill, and newInstance supplies a blank RecipeSection to the inherited
 * audited-data logic.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.recipe.RecipeSection;

public class RecipeSectionParamBean extends AbstractAuditedDataParamBean<RecipeSection> {

    private Long recipe;
    private Long section;


    /**
     * Fill bean using object value
     *
     * @param object original object
     */
    @Override
    public void fill(RecipeSection object) {
        super.fill(object);

        // Both links are dereferenced with no null check, so the entity must have a recipe and a
        // section; the recipe contributes its server id while the section contributes its getId
        // value.
        recipe = object.getRecipe().getIdOnServer();
        section = object.getSection().getId();
    }

    @Override
    protected RecipeSection newInstance() throws PlatformException {
        return new RecipeSection();
    }

    public Long getRecipe() {
        return recipe;
    }

    public void setRecipe(Long recipe) {
        this.recipe = recipe;
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }
}
