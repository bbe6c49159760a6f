/*
 * Moves ingredient data between an Ingredient entity and this flat bean. fill copies the entity's
 * linked meals, recipe and feedstock as server ids, plus its quantity, unit, dlc, percentage and
 * three extra-data strings; update applies the scalar values onto the entity returned by the
 * inherited update, then recomputes the label from that entity's current links through getLabel.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataComponentParamBean;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.recipe.Ingredient;

public class IngredientParamBean extends AbstractAuditedDataComponentParamBean<Ingredient> {

    /**
     * Server ids of the linked recipe, feedstock and meals, filled by fill only when the matching
     * link exists; this override of update does not read them back.
     */
    private Long recipe, feedstock, meals;

    private Double quantity;

    private String unit;

    private Integer dlc;

    private Double percentage;

    private String ingredientExtraData, allergensExtraData, nutritiveExtraData;

    @Override
    protected Ingredient newInstance() throws PlatformException {
        return new Ingredient();
    }

    /**
     * Fill bean using object value
     *
     * @param object original object
     */
    @Override
    public void fill(Ingredient object) {
        super.fill(object);

        // Each link is optional, so only present links are read; a missing link leaves whatever id
        // the bean already held instead of resetting it to null.
        if (object.getMeals() != null) {
            meals = object.getMeals().getIdOnServer();
        }
        if (object.getRecipe() != null) {
            recipe = object.getRecipe().getIdOnServer();
        }
        if (object.getFeedstock() != null) {
            feedstock = object.getFeedstock().getIdOnServer();
        }
        quantity = object.getQuantity();
        unit = object.getUnit();
        dlc = object.getDlc();
        percentage = object.getPercentage();
        ingredientExtraData = object.getIngredientExtraData();
        allergensExtraData = object.getAllergensExtraData();
        nutritiveExtraData = object.getNutritiveExtraData();
    }

    /**
     * Update object using bean value
     *
     * @param object original object
     */
    @Override
    public Ingredient update(Ingredient object) throws PlatformException {
        // The inherited update runs first, and every setter below targets the entity it returns
        // rather than the argument directly.
        Ingredient ingredient = super.update(object);

        ingredient.setQuantity(quantity);
        ingredient.setUnit(unit);

        ingredient.setDlc(dlc);
        ingredient.setPercentage(percentage);

        // The label must be set before the accent-free copy, because the next line reads it back
        // from the entity; it comes from the entity's own meals or feedstock link, not from the
        // bean's id fields.
        ingredient.setLabel(getLabel(ingredient));
        ingredient.setLabelWithoutAccent(UIHelper.removeAccents(ingredient.getLabel()));

        ingredient.setIngredientExtraData(ingredientExtraData);
        ingredient.setAllergensExtraData(allergensExtraData);
        ingredient.setNutritiveExtraData(nutritiveExtraData);

        return ingredient;
    }

    /**
     * Picks the display name by precedence: a linked meals label wins over a feedstock label, so
     * an ingredient linked to both takes the meals label; with neither link the result is an empty
     * string rather than null.
     */
    public String getLabel(Ingredient ingredient) {
        String nameToApply;
        if(ingredient.getMeals() != null) {
            // specific ingredient name
            nameToApply = ingredient.getMeals().getLabel();
        } else if(ingredient.getFeedstock() != null) {
            nameToApply = ingredient.getFeedstock().getLabel();
        } else {
            nameToApply = "";
        }
        return nameToApply;
    }

    public Long getRecipe() {
        return recipe;
    }

    public void setRecipe(Long recipe) {
        this.recipe = recipe;
    }

    public Long getFeedstock() {
        return feedstock;
    }

    public void setFeedstock(Long feedstock) {
        this.feedstock = feedstock;
    }

    public Long getMeals() {
        return meals;
    }

    public void setMeals(Long meals) {
        this.meals = meals;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getDlc() {
        return dlc;
    }

    public void setDlc(Integer dlc) {
        this.dlc = dlc;
    }

    public Double getPercentage() {
        return percentage;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    public String getIngredientExtraData() {
        return ingredientExtraData;
    }

    public void setIngredientExtraData(String ingredientExtraData) {
        this.ingredientExtraData = ingredientExtraData;
    }

    public String getAllergensExtraData() {
        return allergensExtraData;
    }

    public void setAllergensExtraData(String allergensExtraData) {
        this.allergensExtraData = allergensExtraData;
    }

    public String getNutritiveExtraData() {
        return nutritiveExtraData;
    }

    public void setNutritiveExtraData(String nutritiveExtraData) {
        this.nutritiveExtraData = nutritiveExtraData;
    }
}
