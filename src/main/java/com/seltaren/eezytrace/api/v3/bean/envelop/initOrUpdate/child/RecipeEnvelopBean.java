/*
 * Holds three lists over AbstractEnvelopBean: recipe, recipe section and ingredient param beans.
 * Unlike the feedstock, meals, residual and thing envelopes, it carries no barcode list. Nothing
 * in the class links entries across the three lists; each list is stored and returned as given.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe.IngredientParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe.RecipeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe.RecipeSectionParamBean;

import java.util.ArrayList;
import java.util.List;

public class RecipeEnvelopBean extends AbstractEnvelopBean {
    private List<RecipeParamBean> recipeParamBeans = new ArrayList<RecipeParamBean>();
    private List<RecipeSectionParamBean> recipeSectionParamBeans = new ArrayList<RecipeSectionParamBean>();
    /**
     * Empty by default. The getter and setter share one reference, so the list a caller reads is
     * the same object that any other holder of this envelope sees.
     */
    private List<IngredientParamBean> ingredientParamBeans = new ArrayList<IngredientParamBean>();

    public List<RecipeParamBean> getRecipeParamBeans() {
        return recipeParamBeans;
    }

    public void setRecipeParamBeans(List<RecipeParamBean> recipeParamBeans) {
        this.recipeParamBeans = recipeParamBeans;
    }

    public List<RecipeSectionParamBean> getRecipeSectionParamBeans() {
        return recipeSectionParamBeans;
    }

    public void setRecipeSectionParamBeans(List<RecipeSectionParamBean> recipeSectionParamBeans) {
        this.recipeSectionParamBeans = recipeSectionParamBeans;
    }

    public List<IngredientParamBean> getIngredientParamBeans() {
        return ingredientParamBeans;
    }

    public void setIngredientParamBeans(List<IngredientParamBean> ingredientParamBeans) {
        this.ingredientParamBeans = ingredientParamBeans;
    }
}
