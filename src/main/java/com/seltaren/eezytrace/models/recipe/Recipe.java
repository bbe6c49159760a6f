/*
 * Maps one row of the recipe table through ORMLite annotations: a required reference to a Meals
 * row, optional settings such as bar code, times, preservation temperature and the dlc values,
 * three extra-data strings, and a tag. Section links are not stored in this table. ORMLite fills
 * recipeSections from RecipeSection rows whose recipe_id points back here, ordered by their id.
 * The public column-name constants let other code name the same columns the annotations declare.
 * The remaining members are plain accessors with no checks or conversions.
 */
package com.seltaren.eezytrace.models.recipe;

import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.meals.Meals;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = Recipe.TABLE_NAME)
public class Recipe extends AbstractAuditedDataComponentEntity {

    /**
     * These values are the actual column names used by the annotations below, so changing one
     * renames the column in the schema ORMLite expects, and a table created under the old name
     * would no longer match.
     */
    public static final String TABLE_NAME = "recipe";
    public static final String RECIPE_TIME_COLUMN = "recipe_time";
    public static final String PRESERVATION_TEMPERATURE_COLUMN = "preservation_temperature";
    public static final String LABEL_WITHOUT_ACCENT_FIELD_NAME = "label_without_accent";
    public static final String BAR_CODE_COLUMN = "bar_code";
    public static final String TAG_FIELD_NAME = "tag";
    public static final String MEALS_ID_JOIN_COLUMN = "meals_id";
    public static final String DLC_TIME_COLUMN = "dlc_time";
    public static final String DLC_SECONDAIRE_COLUMN = "dlc_secondaire";
    public static final String DLC_SECONDAIRE_TIME_COLUMN = "dlc_secondaire_time";
    public static final String INGREDIENT_EXTRA_DATA_COLUMN = "ingredient_extra_data";
    public static final String ALLERGENS_EXTRA_DATA_COLUMN = "allergens_extra_data";
    public static final String NUTRITIVE_EXTRA_DATA_COLUMN = "nutritive_extra_data";

    /**
     * Stored as the Meals id in meals_id and declared NOT NULL, so meals must be set before the
     * recipe is inserted; without foreignAutoRefresh a loaded Meals object carries only its id
     * until it is refreshed.
     */
    @DatabaseField(columnName = MEALS_ID_JOIN_COLUMN, canBeNull = false, foreign = true)
    private Meals meals;

    @DatabaseField(columnName = BAR_CODE_COLUMN, dataType = DataType.STRING)
    private String barCode;

    /**
     * Wrapper types with the _OBJ data types let these columns hold NULL, so a getter returns null
     * rather than 0 when no value was stored.
     */
    @DatabaseField(columnName = RECIPE_TIME_COLUMN, dataType = DataType.LONG_OBJ)
    private Long recipeTime;

    @DatabaseField(columnName = PRESERVATION_TEMPERATURE_COLUMN, dataType = DataType.DOUBLE_OBJ)
    private Double preservationTemperature;

    /**
     * No columnName is given here or on dlc, infos and unit, so ORMLite uses the field names
     * themselves as column names.
     */
    @DatabaseField(dataType = DataType.INTEGER_OBJ)
    private Integer conditioning;

    @DatabaseField(dataType = DataType.INTEGER_OBJ)
    private Integer dlc;

    @DatabaseField(columnName = DLC_TIME_COLUMN, dataType = DataType.INTEGER_OBJ)
    private Integer dlcTime;

    @DatabaseField(dataType = DataType.STRING)
    private String infos;

    @DatabaseField(dataType = DataType.STRING)
    private String unit;

    // extra-data
    @DatabaseField(columnName = INGREDIENT_EXTRA_DATA_COLUMN, dataType = DataType.STRING)
    protected String ingredientExtraData;

    /**
     * The three extra-data fields are protected and kept as raw strings; nothing in this class
     * parses or checks their content.
     */
    @DatabaseField(columnName = ALLERGENS_EXTRA_DATA_COLUMN, dataType = DataType.STRING)
    protected String allergensExtraData;

    @DatabaseField(columnName = NUTRITIVE_EXTRA_DATA_COLUMN, dataType = DataType.STRING)
    protected String nutritiveExtraData;

    /**
     * The explicit null equals the default for an Integer field, so a new recipe has no secondary
     * dlc until one is set or loaded.
     */
    @DatabaseField(columnName = DLC_SECONDAIRE_COLUMN, dataType = DataType.INTEGER_OBJ)
    protected Integer dlcSecondaire = null;

    @DatabaseField(columnName = DLC_SECONDAIRE_TIME_COLUMN, dataType = DataType.INTEGER_OBJ)
    protected Integer dlcSecondaireTime;

    @DatabaseField(columnName = TAG_FIELD_NAME, dataType = DataType.STRING)
    protected String tag;

    /**
     * ORMLite fills this from recipe_section rows whose recipe_id equals this recipe's id, sorted
     * by their id column; the empty ArrayList is what a recipe built in memory starts with.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<RecipeSection> recipeSections = new ArrayList<>();

    public Meals getMeals() {
        return meals;
    }

    public void setMeals(Meals meals) {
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

    public Collection<RecipeSection> getRecipeSections() {
        return recipeSections;
    }

    /**
     * Null is accepted and kept as is, so after such a call getRecipeSections returns null.
     */
    public void setRecipeSections(Collection<RecipeSection> recipeSections) {
        this.recipeSections = recipeSections;
    }

    public Integer getDlc() {
        return dlc;
    }

    public void setDlc(Integer dlc) {
        this.dlc = dlc;
    }

    public Integer getDlcTime() {
        return dlcTime;
    }

    public void setDlcTime(Integer dlcTime) {
        this.dlcTime = dlcTime;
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
