/*
 * Maps a Recipe to plain values plus a meals server id and back. fill reads the entity, and update
 * copies the values onto the superclass result, loading the meals by server id through the meals
 * DAO. The recipe label is not carried by the bean but is taken from the loaded meals.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.recipe;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataComponentBean;

public class RecipeBean extends AbstractAuditedDataComponentBean<Recipe> {

	private Long meals;
	private String barCode;
	private Long recipeTime;
	private Double preservationTemperature;
	private Integer conditioning;
	private String infos;
	private Integer dlc;
	private String unit;

	@Override
	protected Recipe newInstance() throws PlatformException {
		return new Recipe();
	}

	@Override
	public void fill(final Recipe entity) throws PlatformException {
		super.fill(entity);
		// The recipe must already have meals here, because its server id is read without a check.
		meals = entity.getMeals().getIdOnServer();
		barCode = entity.getBarCode();
		recipeTime = entity.getRecipeTime();
		preservationTemperature = entity.getPreservationTemperature();
		conditioning = entity.getConditioning();
		infos = entity.getInfos();
		unit = entity.getUnit();
		dlc = entity.getDlc();
	}

	@Override
	public Recipe update(final Recipe entity) throws PlatformException {
		final Recipe result = super.update(entity);
		// The meals found for the stored id must be non-null, since its label is read right after
		// this load.
		result.setMeals(MealsDAO.getInstance().loadByIdOnServer(meals));
		result.setBarCode(barCode);
		result.setRecipeTime(recipeTime);
		result.setPreservationTemperature(preservationTemperature);
		result.setConditioning(conditioning);
		result.setInfos(infos);
		result.setDlc(dlc);
		result.setUnit(unit);
		// Recomputed on every update, so the recipe label matches the label of the meals it is
		// linked to.
		result.setLabel(result.getMeals().getLabel());
		return result;
	}

	public Long getMeals() {
		return meals;
	}

	public void setMeals(final Long meals) {
		this.meals = meals;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(final String barCode) {
		this.barCode = barCode;
	}

	public Long getRecipeTime() {
		return recipeTime;
	}

	public void setRecipeTime(final Long recipeTime) {
		this.recipeTime = recipeTime;
	}

	public Double getPreservationTemperature() {
		return preservationTemperature;
	}

	public void setPreservationTemperature(final Double preservationTemperature) {
		this.preservationTemperature = preservationTemperature;
	}

	public Integer getConditioning() {
		return conditioning;
	}

	public void setConditioning(final Integer conditioning) {
		this.conditioning = conditioning;
	}

	public String getInfos() {
		return infos;
	}

	public void setInfos(final String infos) {
		this.infos = infos;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(final String unit) {
		this.unit = unit;
	}

	public Integer getDlc() {
		return dlc;
	}

	public void setDlc(final Integer dlc) {
		this.dlc = dlc;
	}
}
