/*
 * Stores one value of an event field as an ORMLite row, with a separate nullable column for each
 * kind of value, from plain boolean, number, text and date columns to foreign references to other
 * entities. Every row must point at its EventField and carries an integer position. Each setter
 * writes only its own column, so nothing here limits a row to one filled value; callers decide
 * which column holds it. Parcelling carries only the two inherited identifiers, so an object
 * rebuilt from a Parcel has no position, field or value.
 */
package com.seltaren.eezytrace.models.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@SuppressWarnings("unused")
@DatabaseTable(tableName = EventFieldValue.TABLE_NAME)
public class EventFieldValue extends AbstractDataEntity implements Parcelable {

    /**
     * No-argument constructor, which ORMLite needs to build rows it reads from the table. It
     * leaves eventField null, so one must be set before the row is saved, because that column is
     * declared non-null.
     */
    public EventFieldValue() {
    }

    /**
     * Parcelable methods
     */
    public EventFieldValue(Parcel in) {
        // Fields must be read in the order writeToParcel writes them, an int and then a long, or
        // each read would pick up the wrong bytes. A negative id leaves the inherited field at its
        // default.
        Integer idOnTablet = in.readInt();
        if (idOnTablet >= 0) {
            this.idOnTablet = idOnTablet;
        }

        // A null server id is written as Long.MIN_VALUE, which is negative, so it fails this check
        // and idOnServer keeps its default rather than becoming Long.MIN_VALUE. For example, an
        // unsynced row with idOnServer null comes back through the parcel with idOnServer still
        // unset.
        Long idOnServer = in.readLong();
        if (idOnServer >= 0) {
            this.idOnServer = idOnServer;
        }
    }

    /**
     * The Android Parcelable mechanism looks up this static CREATOR to rebuild objects; it hands
     * the Parcel to the Parcel constructor above.
     */
    public static final Parcelable.Creator<EventFieldValue> CREATOR =
            new Parcelable.Creator<EventFieldValue>() {
                public EventFieldValue createFromParcel(Parcel in) {
                    return new EventFieldValue(in);
                }

                public EventFieldValue[] newArray(int size) {
                    return new EventFieldValue[size];
                }
            };

    /**
     * Returns 0 because nothing written into the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the identifiers are written. Position, the EventField link and every value column
        // stay behind, so a receiver has to reload the row to see them.
        dest.writeInt(this.idOnTablet);
        dest.writeLong(this.idOnServer == null ? Long.MIN_VALUE : this.idOnServer);
    }

    /**
     * Column names used in the annotations below. Only the element and event-field names are
     * public, so other code can refer to those two columns by name.
     */
    private static final String POSITION_FIELD_NAME = "position";
    public static final String TABLE_NAME = "event_field_value";
    private static final String VALUE_BOOLEAN_COLUMN = "value_boolean";
    private static final String VALUE_NUMBER_COLUMN = "value_number";
    private static final String VALUE_FLOAT_COLUMN = "value_float";
    private static final String VALUE_STRING_COLUMN = "value_string";
    private static final String VALUE_TEXT_COLUMN = "value_text";
    private static final String VALUE_DATETIME_COLUMN = "value_datetime";
    /**
     * The constant is named TIME but maps to the "value_date" column, which backs the valueDate
     * string field further down.
     */
    private static final String VALUE_TIME_COLUMN = "value_date";
    private static final String VALUE_UNIT_COLUMN = "value_unit";
    private static final String VALUE_FILE_COLUMN = "value_file_id";
    private static final String VALUE_JSON_COLUMN = "value_json";
    private static final String VALUE_INSTANCE_COLUMN = "value_instance";
    private static final String VALUE_INGREDIENT_COLUMN = "value_ingredient";
    private static final String VALUE_FEEDSTOCK_COLUMN = "value_feedstock";
    private static final String VALUE_RESIDUAL_COLUMN = "value_residual";
    private static final String VALUE_THING_COLUMN = "value_thing";
    private static final String VALUE_RECIPE_COLUMN = "value_recipe";
    private static final String VALUE_SUPPLIER_COLUMN = "value_supplier";
    private static final String VALUE_MEALS_COLUMN = "value_meals";
    public static final String VALUE_ELEMENT_COLUMN = "value_element";
    public static final String EVENT_FIELD_ID_COLUMN = "event_field_id";

    /**
     * Required column that orders a row among its EventField's values; as a primitive int it is 0
     * until setPosition is called.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER,
            columnName = POSITION_FIELD_NAME)
    private int position;
    /**
     * Required, indexed link to the owning EventField. foreignAutoRefresh means ORMLite loads the
     * whole EventField whenever it reads a row, not just its id.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = EVENT_FIELD_ID_COLUMN,
            foreignAutoRefresh = true, index = true)
    private EventField eventField;
    /**
     * The value columns use object types such as Boolean, Long and Float, so an unused column
     * stays null instead of storing false or 0.
     */
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ, columnName = VALUE_BOOLEAN_COLUMN)
    protected Boolean valueBoolean;
    @DatabaseField(dataType = DataType.LONG_OBJ, columnName = VALUE_NUMBER_COLUMN)
    protected Long valueNumber;
    @DatabaseField(dataType = DataType.FLOAT_OBJ, columnName = VALUE_FLOAT_COLUMN)
    protected Float valueFloat;
    @DatabaseField(dataType = DataType.STRING, columnName = VALUE_STRING_COLUMN)
    protected String valueString;
    /**
     * Kept as a separate column from valueString; both are mapped as plain STRING here.
     */
    @DatabaseField(dataType = DataType.STRING, columnName = VALUE_TEXT_COLUMN)
    protected String valueText;
    /**
     * Stored through the DateSimplePersister class from the shared Android library, not ORMLite's
     * built-in date handling.
     */
    @DatabaseField(columnName = VALUE_DATETIME_COLUMN,
            persisterClass = DateSimplePersister.class)
    protected Date valueDateTime;
    @DatabaseField(dataType = DataType.STRING, columnName = VALUE_UNIT_COLUMN)
    protected String valueUnit;
    /**
     * Foreign references from here on are loaded with the row. maxForeignAutoRefreshLevel = 1
     * means one level is loaded: for example, the File is filled in but references inside it are
     * not.
     */
    @DatabaseField(columnName = VALUE_FILE_COLUMN, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1)
    private File valueFile;
    @DatabaseField(canBeNull = true, columnName = VALUE_INSTANCE_COLUMN, foreign = true,
            foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Instance valueInstance;
    /**
     * LONG_STRING maps the JSON to a long text column, so it is not held to the length limit of
     * the plain STRING columns.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING,
            columnName = VALUE_JSON_COLUMN)
    private String valueJson;
    /**
     * Ingredient is the one reference given maxForeignAutoRefreshLevel = 2, so references held by
     * the Ingredient are loaded one level deeper than for the other value references.
     */
    @DatabaseField(columnName = VALUE_INGREDIENT_COLUMN, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 2, index = true)
    private Ingredient valueIngredient;
    @DatabaseField(columnName = VALUE_FEEDSTOCK_COLUMN, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1, index = true)
    private Feedstock valueFeedstock;
    @DatabaseField(columnName = VALUE_MEALS_COLUMN, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1, index = true)
    private Meals valueMeals;
    @DatabaseField(columnName = VALUE_RESIDUAL_COLUMN, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1, index = true)
    private Residual valueResidual;
    @DatabaseField(columnName = VALUE_THING_COLUMN, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1, index = true)
    private Thing valueThing;
    @DatabaseField(columnName = VALUE_RECIPE_COLUMN, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1, index = true)
    private Recipe valueRecipe;
    @DatabaseField(columnName = VALUE_SUPPLIER_COLUMN, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1, index = true)
    private Supplier valueSupplier;
    /**
     * Unlike the other value references, no maxForeignAutoRefreshLevel is set here, so ORMLite's
     * default depth applies.
     */
    @DatabaseField(columnName = VALUE_ELEMENT_COLUMN, foreign = true, foreignAutoRefresh = true,
            index = true)
    private Element valueElement;

    /**
     * The date is kept as a String and set and read only through the "AsString" methods; nothing
     * in this class parses or checks the text.
     */
    @DatabaseField(columnName = VALUE_TIME_COLUMN, format = "yyyy-MM-dd")
    protected String valueDate;

    /**
     * Creates a value already linked to its EventField. The position stays 0 until it is set.
     */
    public EventFieldValue(EventField eventField) {
        this.eventField = eventField;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public EventField getEventField() {
        return eventField;
    }

    public void setEventField(EventField eventField) {
        this.eventField = eventField;
    }

    public Boolean getValueBoolean() {
        return valueBoolean;
    }

    public void setValueBoolean(Boolean valueBoolean) {
        this.valueBoolean = valueBoolean;
    }

    public Long getValueNumber() {
        return valueNumber;
    }

    public void setValueNumber(Long valueNumber) {
        this.valueNumber = valueNumber;
    }

    public Float getValueFloat() {
        return valueFloat;
    }

    public void setValueFloat(Float valueFloat) {
        this.valueFloat = valueFloat;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public Date getValueDateTime() {
        return valueDateTime;
    }

    public void setValueDateTime(Date valueDateTime) {
        this.valueDateTime = valueDateTime;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }

    public File getValueFile() {
        return valueFile;
    }

    public void setValueFile(File valueFile) {
        this.valueFile = valueFile;
    }

    public Instance getValueInstance() {
        return valueInstance;
    }

    public void setValueInstance(Instance valueInstance) {
        this.valueInstance = valueInstance;
    }

    public String getValueJson() {
        return valueJson;
    }

    public void setValueJson(String valueJson) {
        this.valueJson = valueJson;
    }

    public Ingredient getValueIngredient() {
        return valueIngredient;
    }

    public void setValueIngredient(Ingredient valueIngredient) {
        this.valueIngredient = valueIngredient;
    }

    public Feedstock getValueFeedstock() {
        return valueFeedstock;
    }

    public void setValueFeedstock(Feedstock valueFeedstock) {
        this.valueFeedstock = valueFeedstock;
    }

    public Meals getValueMeals() {
        return valueMeals;
    }

    public void setValueMeals(Meals valueMeals) {
        this.valueMeals = valueMeals;
    }

    public Residual getValueResidual() {
        return valueResidual;
    }

    public void setValueResidual(Residual valueResidual) {
        this.valueResidual = valueResidual;
    }

    public Thing getValueThing() {
        return valueThing;
    }

    public void setValueThing(Thing valueThing) {
        this.valueThing = valueThing;
    }

    public Recipe getValueRecipe() {
        return valueRecipe;
    }

    public void setValueRecipe(Recipe valueRecipe) {
        this.valueRecipe = valueRecipe;
    }

    public Supplier getValueSupplier() {
        return valueSupplier;
    }

    public void setValueSupplier(Supplier valueSupplier) {
        this.valueSupplier = valueSupplier;
    }

    public Element getValueElement() {
        return this.valueElement;
    }

    public void setValueElement(Element element) {
        this.valueElement = element;
    }

    /*
     * Special cases
     */

    public void setValueDateAsString(String valueDate) {
        // Stores the caller's text exactly as given; it is not converted into a Date.
        this.valueDate = valueDate;
    }

    public String getValueDateAsString() {
        return this.valueDate;
    }
}
