/*
 * Adds a recipe's meals, bar code, time, preservation temperature, conditioning, infos, dlc, unit
 * and sections to RecipeViewBean. fill and update first let the parent chain handle the id and
 * component fields, then copy these extras one by one in each direction. A bean filled from one
 * Recipe can therefore write the same values onto another.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component;

import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeSection;

import java.util.Collection;

public class RecipeDetailledViewBean extends RecipeViewBean {

    private Meals                           meals;
    private String                          barCode;
    private Long                            recipeTime;
    private Double                          preservationTemperature;
    private Integer                         conditioning;
    private String                          infos;
    private Integer                         dlc;
    private String                          unit;
    /**
     * The meals object and the sections collection are stored by reference, not copied, and update
     * hands those same references to the setters.
     */
    private Collection<RecipeSection>       recipeSections;

    public RecipeDetailledViewBean (Recipe entity) {
        super(entity);
    }

    @Override
    protected Recipe newInstance() {
        return new Recipe();
    }

    @Override
    public void fill(Recipe entity) {
        super.fill(entity);

        this.meals = entity.getMeals();
        this.barCode = entity.getBarCode();
        this.recipeTime = entity.getRecipeTime();
        this.preservationTemperature = entity.getPreservationTemperature();
        this.conditioning = entity.getConditioning();
        this.infos = entity.getInfos();
        this.dlc = entity.getDlc();
        this.unit = entity.getUnit();
        this.recipeSections = entity.getRecipeSections();
    }

    @Override
    public Recipe update(Recipe entity) {
        // The parent chain writes the id, server id, active flag and component fields first. The
        // extras below then go onto the same object it returns.
        Recipe ingredient = super.update(entity);

        ingredient.setMeals(this.meals);
        ingredient.setBarCode(this.barCode);
        ingredient.setRecipeTime(this.recipeTime);
        ingredient.setPreservationTemperature(this.preservationTemperature);
        ingredient.setConditioning(this.conditioning);
        ingredient.setInfos(this.infos);
        ingredient.setDlc(this.dlc);
        ingredient.setUnit(this.unit);
        ingredient.setRecipeSections(this.recipeSections);

        return ingredient;
    }
}
