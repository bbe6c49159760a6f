/*
 * Groups three independent lists under one AbstractCompositeBean: recipes, recipe sections and
 * ingredients. Nothing here links an ingredient or a section to its recipe, so any such relation
 * is held in the beans themselves.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.IngredientBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.RecipeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.RecipeSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class RecipeCompositeBean extends AbstractCompositeBean {
    private List<RecipeBean> recipes;
    private List<RecipeSectionBean> recipeSections;
    private List<IngredientBean> ingredients;

    /**
     * Each list starts empty, so callers can add to it through its getter at once. A setter
     * replaces the list itself, and the getter then returns that same instance, null included.
     */
    public RecipeCompositeBean() {
        recipes = new ArrayList<>();
        recipeSections = new ArrayList<>();
        ingredients = new ArrayList<>();
    }

    public List<RecipeBean> getRecipes() {
        return recipes;
    }

    public void setRecipes(List<RecipeBean> recipes) {
        this.recipes = recipes;
    }

    public List<RecipeSectionBean> getRecipeSections() {
        return recipeSections;
    }

    public void setRecipeSections(List<RecipeSectionBean> recipeSections) {
        this.recipeSections = recipeSections;
    }

    public List<IngredientBean> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<IngredientBean> ingredients) {
        this.ingredients = ingredients;
    }
}
