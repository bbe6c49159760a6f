/*
 * Carries an ingredient between the entity and a flat bean form. fill copies an Ingredient into
 * server-id fields and plain values. update writes them back onto the instance returned by the
 * superclass update, and resolves each id through its DAO singleton. Once the links are loaded,
 * update derives the label from them, so the label follows the linked meals or feedstock and not
 * any value the bean held.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.recipe;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataComponentBean;

public class IngredientBean extends AbstractAuditedDataComponentBean<Ingredient> {

	/**
	 * Server id of the owning recipe, read through getIdOnServer in fill.
	 */
	private Long recipe;
	private Long feedstock;
	private Long meals;
	private Double quantity;
	private String unit;
	private Integer dlc;
	private Double percentage;

	@Override
	protected Ingredient newInstance() throws PlatformException {
		return new Ingredient();
	}

	@Override
	public void fill(final Ingredient entity) throws PlatformException {
		super.fill(entity);
		// Each link is copied only when the entity has it. A missing link leaves the field's
		// previous value, which is null on a fresh bean.
		if (entity.getMeals() != null) meals = entity.getMeals().getIdOnServer();
		if (entity.getRecipe() != null) recipe = entity.getRecipe().getIdOnServer();
		if (entity.getFeedstock() != null) feedstock = entity.getFeedstock().getIdOnServer();
		quantity = entity.getQuantity();
		unit = entity.getUnit();
		dlc = entity.getDlc();
		percentage = entity.getPercentage();
	}

	@Override
	public Ingredient update(final Ingredient entity) throws PlatformException {
		final Ingredient result = super.update(entity);
		// Meals and feedstock are written only when their id is set, so a null id keeps whatever
		// link the superclass result already holds. The recipe is loaded every time.
		if (meals != null) result.setMeals(MealsDAO.getInstance().loadByIdOnServer(meals));
		if (feedstock != null) result.setFeedstock(FeedstockDAO.getInstance().loadByIdOnServer(feedstock));
		result.setRecipe(RecipeDAO.getInstance().loadByIdOnServer(recipe));
		result.setQuantity(quantity);
		result.setUnit(unit);
		result.setDlc(dlc);
		result.setPercentage(percentage);
		// Runs after the links are loaded so that the label reflects the resolved meals or
		// feedstock.
		result.setLabel(getLabel(result));
		return result;
	}

	/**
	 * The meals label wins over the feedstock label. An ingredient linked to both returns the
	 * meals label, and one linked to neither returns the empty string.
	 */
	public String getLabel(Ingredient ingredient) {
		if (ingredient.getMeals() != null) {
			return ingredient.getMeals().getLabel();
		}
		if (ingredient.getFeedstock() != null) {
			return ingredient.getFeedstock().getLabel();
		}
		return "";
	}

	public Long getRecipe() {
		return recipe;
	}

	public void setRecipe(final Long recipe) {
		this.recipe = recipe;
	}

	public Long getFeedstock() {
		return feedstock;
	}

	public void setFeedstock(final Long feedstock) {
		this.feedstock = feedstock;
	}

	public Long getMeals() {
		return meals;
	}

	public void setMeals(final Long meals) {
		this.meals = meals;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(final Double quantity) {
		this.quantity = quantity;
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

	public Double getPercentage() {
		return percentage;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}
}
