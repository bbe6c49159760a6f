/*
 * Builds a RecipeBean and one RecipeSectionBean per recipe section from a Recipe model, after the
 * base class fill has run. Unlike the other composites here it holds no barcode list.
 * recipeSections starts empty and is only appended to, so a second fill doubles it.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.synchronize;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeSection;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.RecipeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.RecipeSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class RecipeSynchronizeCompositeBean extends AbstractCompositeBean<Recipe> {

    /**
     * Null until fill or setRecipe.
     */
    private RecipeBean              recipe;
    private List<RecipeSectionBean> recipeSections = new ArrayList<>();

    @Override
    public void fill(Recipe farmers) throws PlatformException {
        super.fill(farmers);

        this.recipe = new RecipeBean();
        this.recipe.fill(farmers);

        // A null or empty section collection adds nothing; otherwise one bean per section, in
        // iteration order.
        if (farmers.getRecipeSections() != null && !farmers.getRecipeSections().isEmpty()) {
            for (RecipeSection vehicleSection : farmers.getRecipeSections()) {
                RecipeSectionBean vehicleSectionBean = new RecipeSectionBean();

                vehicleSectionBean.fill(vehicleSection);
                this.recipeSections.add(vehicleSectionBean);
            }
        }
    }

    /**
     * @return the recipe
     */
    public RecipeBean getRecipe() {
        return recipe;
    }

    /**
     * @param recipe
     *            the recipe to set
     */
    public void setRecipe(RecipeBean recipe) {
        this.recipe = recipe;
    }

    /**
     * @return the recipeSections
     */
    public List<RecipeSectionBean> getRecipeSections() {
        // Returns the field itself, so caller edits show up here.
        return recipeSections;
    }

    /**
     * @param recipeSections
     *            the recipeSections to set
     */
    public void setRecipeSections(List<RecipeSectionBean> recipeSections) {
        this.recipeSections = recipeSections;
    }

}
