/*
 * Turns one Recipe model into a RecipeParamBean plus a list of recipe section beans, with no
 * barcode list. fill builds the main bean first, then converts each section one to one.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe.RecipeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe.RecipeSectionParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeSection;

import java.util.ArrayList;
import java.util.List;

public class RecipeSynchronizeEnvelopBean extends AbstractEnvelopBean<Recipe> {

    /**
     * Null until fill or setRecipe assigns it.
     */
    private RecipeParamBean recipe;
    private List<RecipeSectionParamBean> recipeSections = new ArrayList<>();

    /**
     * Runs the parent fill first. Sections are appended, so repeated calls on the same bean keep
     * the earlier entries.
     */
    public void fill(Recipe object) throws PlatformException {
        super.fill(object);

        this.recipe = new RecipeParamBean();
        this.recipe.fill(object);

        // Null or empty sections leave recipeSections empty rather than null, unless
        // setRecipeSections was given null.
        if (object.getRecipeSections() != null && !object.getRecipeSections().isEmpty()) {
            for (RecipeSection recipeSection : object.getRecipeSections()) {
                RecipeSectionParamBean recipeSectionParamBean = new RecipeSectionParamBean();
                recipeSectionParamBean.fill(recipeSection);
                this.recipeSections.add(recipeSectionParamBean);
            }
        }
    }


    public RecipeParamBean getRecipe() {
        return recipe;
    }

    public void setRecipe(RecipeParamBean recipe) {
        this.recipe = recipe;
    }

    public List<RecipeSectionParamBean> getRecipeSections() {
        return recipeSections;
    }

    public void setRecipeSections(List<RecipeSectionParamBean> recipeSections) {
        this.recipeSections = recipeSections;
    }
}
