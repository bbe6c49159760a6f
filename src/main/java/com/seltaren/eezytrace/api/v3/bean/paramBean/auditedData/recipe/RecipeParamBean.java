/*
 * Moves recipe data between a Recipe entity and this flat bean. fill copies the linked meals as
 * its server id together with bar code, recipe time, preservation temperature, conditioning,
 * infos, unit, dlc, the three extra-data strings, tag and the two dlcSecondaire values; update
 * writes every one of those values except the meals id onto the entity produced by the inherited
 * update.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataComponentParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.recipe.Recipe;

public class RecipeParamBean extends AbstractAuditedDataComponentParamBean<Recipe> {

    /**
     * Server id of the recipe's meals, set by fill; this override of update does not read it, so
     * changing it alone does not pass through that method to the entity.
     */
    private Long meals;

    private String barCode;

    /**
     * recipeTime is a Long while dlcSecondaireTime is an Integer; each is copied through in both
     * directions without any conversion.
     */
    private Long recipeTime;

    private Double preservationTemperature;

    private Integer conditioning;

    private String infos;

    private String unit;

    private Integer dlc;

    private String ingredientExtraData, allergensExtraData, nutritiveExtraData;

    private String tag;

    private Integer dlcSecondaire;

    private Integer dlcSecondaireTime;

    @Override
    protected Recipe newInstance() throws PlatformException {
        return new Recipe();
    }

    /**
     * Fill bean using object value
     *
     * @param object original object
     */
    @Override
    public void fill(Recipe object) {
        super.fill(object);

        // Unlike the optional links in IngredientParamBean, the meals link is read without a null
        // check, so fill expects every Recipe it receives to have meals set.
        meals = object.getMeals().getIdOnServer();
        barCode = object.getBarCode();
        recipeTime = object.getRecipeTime();
        preservationTemperature = object.getPreservationTemperature();
        conditioning = object.getConditioning();
        infos = object.getInfos();
        unit = object.getUnit();
        dlc = object.getDlc();
        ingredientExtraData = object.getIngredientExtraData();
        allergensExtraData = object.getAllergensExtraData();
        nutritiveExtraData = object.getNutritiveExtraData();
        tag = object.getTag();
        dlcSecondaire = object.getDlcSecondaire();
        dlcSecondaireTime = object.getDlcSecondaireTime();
    }

    /**
     * Update object using bean value
     *
     * @param object original object
     */
    @Override
    public Recipe update(Recipe object) throws PlatformException {
        // Runs the inherited update first; every setter below targets the entity it returns, so
        // the inherited fields are applied before the recipe-specific ones.
        Recipe recipe = super.update(object);

        // Each value is handed to the entity setter as is, nulls included, with no validation or
        // defaulting in this bean.
        recipe.setBarCode(barCode);
        recipe.setRecipeTime(recipeTime);
        recipe.setPreservationTemperature(preservationTemperature);
        recipe.setConditioning(conditioning);
        recipe.setInfos(infos);

        recipe.setDlc(dlc);
        recipe.setUnit(unit);
        recipe.setIngredientExtraData(ingredientExtraData);
        recipe.setAllergensExtraData(allergensExtraData);
        recipe.setNutritiveExtraData(nutritiveExtraData);
        recipe.setTag(tag);

        // The two dlcSecondaire values are written last; both are Integer, so either one can be
        // null independently of dlc.
        recipe.setDlcSecondaire(dlcSecondaire);
        recipe.setDlcSecondaireTime(dlcSecondaireTime);

        return recipe;
    }

    public Long getMeals() {
        return meals;
    }

    public void setMeals(Long meals) {
        this.meals = meals;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public Long getRecipeTime() {
        return recipeTime;
    }

    public void setRecipeTime(Long recipeTime) {
        this.recipeTime = recipeTime;
    }

    public Double getPreservationTemperature() {
        return preservationTemperature;
    }

    public void setPreservationTemperature(Double preservationTemperature) {
        this.preservationTemperature = preservationTemperature;
    }

    public Integer getConditioning() {
        return conditioning;
    }

    public void setConditioning(Integer conditioning) {
        this.conditioning = conditioning;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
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

    public Integer getDlcSecondaire() {
        return dlcSecondaire;
    }

    public void setDlcSecondaire(Integer dlcSecondaire) {
        this.dlcSecondaire = dlcSecondaire;
    }

    public Integer getDlcSecondaireTime() {
        return dlcSecondaireTime;
    }

    public void setDlcSecondaireTime(Integer dlcSecondaireTime) {
        this.dlcSecondaireTime = dlcSecondaireTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
