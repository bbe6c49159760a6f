/*
 * Maps one line of a recipe to the ingredient table. The line points to its owning Recipe and to a
 * Feedstock or a Meals entry, with a quantity, a percentage, a unit and an optional dlc integer.
 * getLabel derives the display label from whichever of meals or feedstock is set. IngredientUsed
 * copies these values when it is built from an Ingredient. Three free-text columns hold extra
 * ingredient, allergen and nutritive data as strings.
 */
package com.seltaren.eezytrace.models.recipe;

import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Ingredient.TABLE_NAME)
public class Ingredient extends AbstractAuditedDataComponentEntity {

	public static final String TABLE_NAME = "ingredient";

	public static final String RECIPE_ID_JOIN_COLUMN = "recipe_id";
	public static final String MEALS_ID_JOIN_COLUMN = "meals_id";
	public static final String FEEDSTOCK_ID_JOIN_COLUMN = "feedstock_id";
	public static final String LABEL_WITHOUT_ACCENT_FIELD_NAME = "label_without_accent";
	
	public static final String INGREDIENT_EXTRA_DATA_COLUMN = "ingredient_extra_data";
	public static final String ALLERGENS_EXTRA_DATA_COLUMN = "allergens_extra_data";
	public static final String NUTRITIVE_EXTRA_DATA_COLUMN = "nutritive_extra_data";
	
	/**
	 * Not auto-refreshed, so after a query ORMLite fills only the recipe's id. Reading other
	 * Recipe fields needs a separate refresh.
	 */
	@DatabaseField(columnName = RECIPE_ID_JOIN_COLUMN, canBeNull = false, foreign = true)
	private Recipe recipe;
	
	/**
	 * maxForeignAutoRefreshLevel = 1 stops auto-loading at the Feedstock itself, so its own
	 * foreign fields are not loaded in turn. Both feedstock and meals are nullable columns.
	 */
	@DatabaseField(columnName = FEEDSTOCK_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
	private Feedstock feedstock;
	
	@DatabaseField(columnName = MEALS_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
	private Meals meals;

	/**
	 * Quantity, percentage and unit are NOT NULL columns. All three must be set before the row is
	 * saved, even though their Double and String types allow null in memory.
	 */
	@DatabaseField(dataType = DataType.DOUBLE_OBJ, canBeNull = false)
	private Double quantity;
	
	@DatabaseField(dataType = DataType.DOUBLE_OBJ, canBeNull = false)	
	private Double percentage;	
	
	@DatabaseField(dataType = DataType.STRING, canBeNull = false)
	private String unit;
	
	@DatabaseField(dataType = DataType.INTEGER_OBJ)
	private Integer dlc;

	@DatabaseField(columnName=INGREDIENT_EXTRA_DATA_COLUMN, dataType=DataType.STRING)
	protected String ingredientExtraData;
	
	@DatabaseField(columnName=ALLERGENS_EXTRA_DATA_COLUMN, dataType=DataType.STRING)
	protected String allergensExtraData;
	
	@DatabaseField(columnName=NUTRITIVE_EXTRA_DATA_COLUMN, dataType=DataType.STRING)
	protected String nutritiveExtraData;

	public Recipe getRecipe() {
		return recipe;
	}

	public void setRecipe(Recipe recipe) {
		this.recipe = recipe;
	}

	public Feedstock getFeedstock() {
		return feedstock;
	}

	public void setFeedstock(Feedstock feedstock) {
		this.feedstock = feedstock;
	}

	public Meals getMeals() {
		return meals;
	}

	public void setMeals(Meals meals) {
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
	
	/**
	 * Meals takes priority: when both meals and feedstock are set, the meals label is returned.
	 * When neither is set, the result is the empty string and never null.
	 */
	@Override
	public String getLabel() {
		if(meals != null) return meals.getLabel();
		if(feedstock != null) return feedstock.getLabel();
		return "";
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
