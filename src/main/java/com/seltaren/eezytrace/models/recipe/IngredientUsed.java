/*
 * Records an ingredient actually used for a produced recipe, as a row of ingredient_used tied to a
 * RecipeProduced and a parent Record. It can be built from a recipe Ingredient, copying that
 * line's label, quantity, percentage, unit and its meals or feedstock. It can also be built
 * directly from a Feedstock or a Meals with no amounts. It also holds a batch number, a final
 * quantity, a dlc date kept as text, and creation and update dates. Two child collections of
 * attached files and elements are filled by ORMLite from IngredientUsedFile and
 * IngredientUsedElement rows that point back at it.
 */
package com.seltaren.eezytrace.models.recipe;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = IngredientUsed.TABLE_NAME)
public class IngredientUsed extends AbstractDataEntity {

	public static final String TABLE_NAME = "ingredient_used";

	public static final String RECORD_ID_JOIN_COLUMN = "parent_record_id";
	public static final String MEALS_ID_JOIN_COLUMN = "meals_id";
	public static final String FEEDSTOCK_ID_JOIN_COLUMN = "feedstock_id";
	public static final String INGREDIENT_ID_JOIN_COLUMN = "ingredient_id";
	public static final String DLC_DATE_COLUMN = "dlc";
	public static final String CREATED_AT_JOIN_COLUMN = "created_at";
	public static final String UPDATED_AT_JOIN_COLUMN = "updated_at";
	
	private static final String QUANTITY_FINAL_ID_JOIN_COLUMN = "quantity_final";
	private static final String RECIPE_PRODUCED_ID_JOIN_COLUMN = "recipe_produced_id";
	private static final String UNIT_COLUMN = "unit";
	private static final String BATCH_NUMBER_ID_JOIN_COLUMN = "batch_number";

	/**
	 * Together with parentRecord this is a NOT NULL link. No constructor sets either one, so
	 * setRecipe and setParentRecord must both be called before the row is created.
	 */
	@DatabaseField(canBeNull = false, columnName = RECIPE_PRODUCED_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, index = true)
	private RecipeProduced recipe;
	
	@DatabaseField(columnName = RECORD_ID_JOIN_COLUMN, canBeNull = false, foreign = true, foreignAutoRefresh = true, index = true)
	private Record parentRecord;
	
	@DatabaseField(columnName = MEALS_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, index = true)
	private Meals meals;
	
	@DatabaseField(columnName = FEEDSTOCK_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, index = true)
	private Feedstock feedstock;
	
	@DatabaseField(columnName = INGREDIENT_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, index = true)
	private Ingredient ingredient;
	
	/**
	 * NOT NULL column. Every constructor except the empty one sets it from a label, and
	 * Ingredient.getLabel returns an empty string rather than null when neither meals nor
	 * feedstock is set.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.STRING)
	private String name;
	
	@DatabaseField(dataType = DataType.DOUBLE_OBJ)
	private Double quantity;
	
	@DatabaseField(dataType = DataType.DOUBLE_OBJ)
	private Double percentage;

	@DatabaseField(columnName=QUANTITY_FINAL_ID_JOIN_COLUMN, dataType = DataType.DOUBLE_OBJ)	
	private Double quantityFinal;
	
	@DatabaseField(columnName=UNIT_COLUMN, dataType = DataType.STRING)
	private String unit;
	
	/**
	 * The date is kept in a string column. getDlc and setDlc convert it through FormaterHelper's
	 * date format, while getDlcAsString and setDlcAsString read and write the text unchanged.
	 */
	@DatabaseField(columnName=DLC_DATE_COLUMN, format = "yyyy-MM-dd")
	private String dlc;

	@DatabaseField(columnName=BATCH_NUMBER_ID_JOIN_COLUMN, dataType = DataType.STRING)	
	private String batchNumber;

	/**
	 * Both timestamps are stored through DateSimplePersister instead of ORMLite's default date
	 * handling. No constructor here sets them.
	 */
	@DatabaseField(columnName=CREATED_AT_JOIN_COLUMN, persisterClass=DateSimplePersister.class)	
	private Date createdAt;
	
	@DatabaseField(columnName=UPDATED_AT_JOIN_COLUMN, persisterClass=DateSimplePersister.class)	
	private Date updatedAt;
	
	/**
	 * ORMLite fills these foreign collections from child rows whose ingredient_used_id refers to
	 * this row.
	 */
	@ForeignCollectionField()
	private Collection<IngredientUsedFile> ingredientsUsedFiles;

	@ForeignCollectionField()
	private Collection<IngredientUsedElement> ingredientsUsedElements;
	
	/**
	 * Only this constructor creates the two collections, as empty lists. The other constructors
	 * leave them null until ORMLite or a setter assigns them.
	 */
	public IngredientUsed() {
		this.ingredientsUsedFiles = new ArrayList<IngredientUsedFile>();
		this.ingredientsUsedElements = new ArrayList<IngredientUsedElement>();
	}

	/**
	 * Amounts and unit are copied as values, so later edits to the Ingredient's amounts do not
	 * change this record. If the ingredient has both meals and feedstock, both are copied.
	 * quantityFinal, dlc and batchNumber stay null.
	 */
	public IngredientUsed(Ingredient ingredient) {
		this.name = ingredient.getLabel();
		this.ingredient = ingredient;
		this.percentage = ingredient.getPercentage();
		this.quantity = ingredient.getQuantity();
		this.unit = ingredient.getUnit();
		
		if(ingredient.getMeals() != null) this.meals = ingredient.getMeals();
		if(ingredient.getFeedstock() != null) this.feedstock = ingredient.getFeedstock();
	}

	/**
	 * Builds an entry without a recipe ingredient line. Amounts and unit are set to null
	 * explicitly, and ingredient stays null; the Meals constructor below does the same.
	 */
	public IngredientUsed(Feedstock feedstock) {
		this.name = feedstock.getLabel();
		this.feedstock = feedstock;
		this.percentage = null;
		this.quantity = null;
		this.unit = null;
		this.quantityFinal = null;
	}


	public IngredientUsed(Meals meals) {
		this.name = meals.getLabel();
		this.meals = meals;
		this.percentage = null;
		this.quantity = null;
		this.unit = null;
		this.quantityFinal = null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RecipeProduced getRecipe() {
		return recipe;
	}

	public void setRecipe(RecipeProduced recipe) {
		this.recipe = recipe;
	}

	public Ingredient getIngredient() {
		return ingredient;
	}

	public void setIngredient(Ingredient ingredient) {
		this.ingredient = ingredient;
	}

	/**
	 * Returns null when no dlc is stored. A stored string that does not parse with the
	 * FormaterHelper format, such as one written through setDlcAsString, makes the ParseException
	 * surface as an unchecked RuntimeException.
	 */
	public Date getDlc() {
		try {
			if (dlc != null) {
				SimpleDateFormat simpleDateFormat = FormaterHelper.getSimpleDateFormatForDateValue();
				return simpleDateFormat.parse(dlc);			
			} else
				return null;

		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null date clears the stored text. Any other date is formatted with the same FormaterHelper
	 * format that getDlc parses with.
	 */
	public void setDlc(Date dlc) {
		if (dlc != null) {
			SimpleDateFormat simpleDateFormat = FormaterHelper.getSimpleDateFormatForDateValue();
			this.dlc = simpleDateFormat.format(dlc);
		} else
			this.dlc = null;
	}

	public Record getParentRecord() {
		return parentRecord;
	}

	public void setParentRecord(Record parentRecord) {
		this.parentRecord = parentRecord;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}
	
	public Double getQuantityFinal() {
		return quantityFinal;
	}

	public void setQuantityFinal(Double quantityFinal) {
		this.quantityFinal = quantityFinal;
	}
	
	public Double getPercentage() {
		return percentage;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public Collection<IngredientUsedFile> getIngredientsUsedFiles() {
		return ingredientsUsedFiles;
	}

	public void setIngredientsUsedFiles(Collection<IngredientUsedFile> ingredientsUsedFiles) {
		this.ingredientsUsedFiles = ingredientsUsedFiles;
	}
	
	
	public Collection<IngredientUsedElement> getIngredientsUsedElements() {
		return ingredientsUsedElements;
	}

	public void setIngredientsUsedElements(Collection<IngredientUsedElement> ingredientsUsedElements) {
		this.ingredientsUsedElements = ingredientsUsedElements;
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

	/**
	 * Returns the stored text without parsing, so unlike getDlc it does not throw on a malformed
	 * value.
	 */
	public String getDlcAsString() {
		return dlc;
	}

	/**
	 * Stores the text as given, without checking it. getDlc will later throw if the text does not
	 * match the expected format.
	 */
	public void setDlcAsString(String dlc) {
		this.dlc = dlc;
	}

}
