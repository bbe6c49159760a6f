/*
 * Maps one answer to a control onto the control_response table through ORMLite. The answer value
 * sits in whichever typed column fits it (text, bytes, float, boolean, date string, JSON or the na
 * flag), and foreign keys tie the row to its control, its response type and many optional context
 * entities. For Android Parcelable, writeToParcel and the Parcel constructor move only the id,
 * type, binary, text, numeric, boolean, surface, date and JSON values, in one fixed order that
 * both sides must share. Dates are kept as strings and converted through FormaterHelper's date
 * format. getJoinedElement picks one linked entity by element kind.
 */
package com.seltaren.eezytrace.models.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetComponent;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.Date;

@DatabaseTable(tableName = "control_response")
public class ControlResponse extends AbstractDataEntity implements Parcelable {
    public static final String TABLE_NAME = "control_response";

    /**
     * These constants feed the columnName attributes below, so renaming one renames the stored
     * column and leaves existing rows under the old name.
     */
    public static final String RESPONSE_TEXT_FIELD_NAME = "textResponse";
    public static final String RESPONSE_BINARY_FIELD_NAME = "binaryResponse";
    public static final String RESPONSE_NUMERIC_FIELD_NAME = "numResponse";
    public static final String RESPONSE_BOOL_FIELD_NAME = "boolResponse";
    public static final String RESPONSE_DATE_FIELD_NAME = "dateResponse";
    /**
     * Unlike the other column names, this one is private, so code outside this class cannot name
     * the JSON column through it.
     */
    private static final String RESPONSE_JSON_FIELD_NAME = "jsonResponse";
    public static final String RESPONSE_NA_FIELD_NAME = "naResponse";
    public static final String CONTROL_ID_FIELD_NAME = "control_id";
    public static final String TYPE_RESPONSE_ID_FIELD_NAME = "type_response_id";
    public static final String RESPONSE_SURFACE_ID_FIELD_NAME = "surface_id";
    public static final String RESPONSE_SECTION_ID_FIELD_NAME = "section_id";
    public static final String CONTROL_ELEMENT_RESPONSE_ID_FIELD_NAME = "ctrl_element_id";
    public static final String RESPONSE_FILE_ID_FIELD_NAME = "file_id";
    public static final String WIDGET_COMPONENT_ID_COLUMN_NAME = "widget_component_id";
    public static final String DATA_TYPE_ID_COLUMN_NAME = "data_type_id";
    public static final String WIDGET_ID_COLUMN_NAME = "widget_id";
    public static final String ELEMENT_RESPONSE_ID_FIELD_NAME = "element_id";
    public static final String FEEDSTOCK_RESPONSE_ID_FIELD_NAME = "feedstock_id";
    public static final String ZONE_RESPONSE_ID_FIELD_NAME = "zone_id";
    public static final String MEALS_RESPONSE_ID_FIELD_NAME = "meals_id";
    public static final String FILTER_RESPONSE_ID_FIELD_NAME = "filter_id";
    public static final String RESIDUAL_RESPONSE_ID_FIELD_NAME = "residual_id";
    public static final String FREQUENCE_RESPONSE_ID_FIELD_NAME = "frequence_id";
    public static final String THING_RESPONSE_ID_FIELD_NAME = "thing_id";
    public static final String RECIPE_RESPONSE_ID_FIELD_NAME = "recipe_id";
    public static final String SUPPLIER_RESPONSE_ID_FIELD_NAME = "supplier_id";
    public static final String RECORD_RESPONSE_ID_FIELD_NAME = "record_id";
    public static final String INGREDIENT_RESPONSE_FIELD_NAME = "ingredient_id";
    public static final String ELEMENT_TYPE_COLUMN_NAME = "element_type";
    public static final String INSTANCE_RESPONSE_ID_FIELD_NAME = "instance_id";


    /**
     * LONG_STRING stores the text as a long text column rather than a length-limited string
     * column.
     */
    @DatabaseField(columnName = RESPONSE_TEXT_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String textResponse;

    @DatabaseField(columnName = RESPONSE_BINARY_FIELD_NAME, dataType = DataType.BYTE_ARRAY)
    private byte[] binaryResponse;

    /**
     * A Float object rather than a float, so null means no numeric answer; the parcel code uses
     * NaN to carry that null.
     */
    @DatabaseField(columnName = RESPONSE_NUMERIC_FIELD_NAME, dataType = DataType.FLOAT_OBJ)
    private Float numResponse;

    /**
     * A nullable Boolean, so "no answer" stays distinct from false; the parcel code writes a
     * presence flag before the value for this reason.
     */
    @DatabaseField(columnName = RESPONSE_BOOL_FIELD_NAME, dataType = DataType.BOOLEAN_OBJ)
    private Boolean boolResponse;

    /**
     * Kept in its own nullable Boolean column apart from boolResponse; writeToParcel does not
     * carry it, so it is null after unparcelling.
     */
    @DatabaseField(columnName = RESPONSE_NA_FIELD_NAME, dataType = DataType.BOOLEAN_OBJ)
    private Boolean naResponse;

    @DatabaseField(columnName = RESPONSE_JSON_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String jsonResponse;

    @JsonIgnore
    @DatabaseField(columnName = CONTROL_ID_FIELD_NAME, indexName = "control_response_control_idx", canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Control control;

    /**
     * Required but not auto-refreshed, so a row read from the database carries only the type's id
     * until the caller refreshes it.
     */
    @DatabaseField(columnName = TYPE_RESPONSE_ID_FIELD_NAME, indexName = "control_response_type_idx", canBeNull = false, foreign = true)
    private TypeResponse typeResponse;

    /**
     * The date lives here as a string; getDateResponse and setDateResponse convert it to and from
     * Date.
     */
    @DatabaseField(columnName = RESPONSE_DATE_FIELD_NAME, format = "yyyy-MM-dd")
    private String dateResponse;

    @DatabaseField(columnName = RESPONSE_SURFACE_ID_FIELD_NAME, indexName = "control_response_surface_idx", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Surface surface;

    /**
     * Refresh depth 2 also loads the foreign fields of the control element itself, one level
     * further than most relations here.
     */
    @DatabaseField(columnName = CONTROL_ELEMENT_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
    private ControlElement controlElement;

    @DatabaseField(columnName = RESPONSE_SECTION_ID_FIELD_NAME, indexName = "control_response_section_idx", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Section section;

    @DatabaseField(columnName = RESPONSE_FILE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private File file;

    /**
     * Written fully qualified because the imported DataType name already refers to ORMLite's
     * column-type enum used in the annotations.
     */
    @DatabaseField(columnName = DATA_TYPE_ID_COLUMN_NAME, indexName = "control_response_data_type_id_idx", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private com.seltaren.eezytrace.models.common.DataType dataType;

    @DatabaseField(columnName = WIDGET_COMPONENT_ID_COLUMN_NAME, indexName = "control_response_widget_component_id_idx", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private WidgetComponent widgetComponent;

    @DatabaseField(columnName = WIDGET_ID_COLUMN_NAME, indexName = "control_response_widget_id_idx", foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Widget widget;

    /**
     * Auto-refreshed with no explicit depth, so the library's default depth applies.
     * getJoinedElement returns this field by default.
     */
    @DatabaseField(columnName = ELEMENT_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true)
    private Element element;

    @DatabaseField(columnName = FEEDSTOCK_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
    private Feedstock feedstock;

    @DatabaseField(columnName = ZONE_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
    private Zone zone;

    @DatabaseField(columnName = MEALS_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
    private Meals meals;

    @DatabaseField(columnName = FILTER_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
    private Filter filter;

    @DatabaseField(columnName = RESIDUAL_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
    private Residual residual;

    @DatabaseField(columnName = FREQUENCE_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
    private Frequence frequence;

    @DatabaseField(columnName = THING_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
    private Thing thing;

    @DatabaseField(columnName = RECIPE_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
    private Recipe recipe;

    @DatabaseField(columnName = SUPPLIER_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
    private Supplier supplier;

    /**
     * Depth 2 loads the linked record together with its own foreign fields.
     */
    @DatabaseField(columnName = RECORD_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2, index = true)
    private Record recordResponse;

    @DatabaseField(columnName = INGREDIENT_RESPONSE_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2, index = true)
    private Ingredient ingredientResponse;

    /**
     * ENUM_STRING stores the constant's name, so renaming an EnumElementList constant stops
     * existing rows from mapping back.
     */
    @DatabaseField(columnName = ELEMENT_TYPE_COLUMN_NAME, dataType = DataType.ENUM_STRING, index = true)
    private EnumElementList elementType;

    /**
     * Auto-refreshed with no explicit depth, like element.
     */
    @DatabaseField(columnName = INSTANCE_RESPONSE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true)
    private Instance instance;

    // A guard constructor for ORMLite library
    public ControlResponse() {
    }

    /**
     * Chains through the type-only constructor, which chains to the no-arg one, then adds the
     * control and its data type and widget context.
     */
    public ControlResponse(Control control, TypeResponse typeResponse,
                           com.seltaren.eezytrace.models.common.DataType dataType, WidgetComponent widgetComponent, Widget widget) {
        this(typeResponse);
        this.control = control;
        this.dataType = dataType;
        this.widgetComponent = widgetComponent;
        this.widget = widget;
    }

    /**
     * Chains through the type-only constructor, then attaches the control.
     */
    public ControlResponse(Control control, TypeResponse typeResponse) {
        this(typeResponse);
        this.control = control;
    }

    /**
     * Chains to the no-arg constructor, so every constructor here ends up setting only fields,
     * never running other setup.
     */
    public ControlResponse(TypeResponse typeResponse) {
        this();
        this.typeResponse = typeResponse;
    }

    public Control getControl() {
        return control;
    }

    public String getTextResponse() {
        return textResponse;
    }

    public void setTextResponse(String textResponse) {
        this.textResponse = textResponse;
    }

    public byte[] getBinaryResponse() {
        return binaryResponse;
    }

    public void setBinaryResponse(byte[] binaryResponse) {
        this.binaryResponse = binaryResponse;
    }

    /**
     * Returns the stored string exactly as kept, without parsing, unlike getDateResponse.
     */
    public String getDateResponseAsString() {
        return dateResponse;
    }

    /**
     * Parses the stored string with FormaterHelper's date format. A null string gives null rather
     * than an error.
     */
    public Date getDateResponse() {
        Date date = null;
        try {
            if (dateResponse != null)
                date = FormaterHelper.getSimpleDateFormatForDateValue().parse(dateResponse);
        } catch (ParseException e) {
            // A stored string that does not fit the format surfaces as an unchecked
            // RuntimeException, so callers do not have to handle ParseException.
            throw new RuntimeException(e);
        }
        return date;
    }

    public void setDateResponseAsString(String dateResponse) {
        this.dateResponse = dateResponse;
    }

    /**
     * Formats with the same helper that getDateResponse parses with, so a date set here reads back
     * through the same pattern. Passing null clears the stored date.
     */
    public void setDateResponse(Date dateResponse) {
        if (dateResponse != null)
            this.dateResponse = FormaterHelper.getSimpleDateFormatForDateValue().format(dateResponse);
        else
            this.dateResponse = null;
    }

    public Float getNumResponse() {
        return numResponse;
    }

    public void setNumResponse(Float numResponse) {
        this.numResponse = numResponse;
    }

    public Boolean getBoolResponse() {
        return boolResponse;
    }

    public void setBoolResponse(Boolean boolResponse) {
        this.boolResponse = boolResponse;
    }

    public Boolean getNAResponse() {
        return naResponse;
    }

    public void setNAResponse(Boolean naResponse) {
        this.naResponse = naResponse;
    }

    public TypeResponse getTypeResponse() {
        return typeResponse;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public ControlElement getControlElement() {
        return controlElement;
    }

    public void setControlElement(ControlElement controlElement) {
        this.controlElement = controlElement;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setControl(Control control) {
        this.control = control;
    }


    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setTypeResponse(TypeResponse typeResponse) {
        this.typeResponse = typeResponse;
    }

    public String getJsonResponse() {
        return jsonResponse;
    }

    public void setJsonResponse(String jsonResponse) {
        this.jsonResponse = jsonResponse;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; any change on one side must be
     * mirrored on the other. Fields not carried, including control and every relation except type
     * and surface, stay null.
     */
    public ControlResponse(Parcel in) {
        idOnTablet = in.readInt();
        typeResponse = in.readParcelable(TypeResponse.class.getClassLoader());
        // Length prefix written by writeToParcel. A positive length allocates an array of that
        // size before the bytes are read into it.
        int binaryResponseLength = in.readInt();
        if (binaryResponseLength > 0) {
            this.binaryResponse = new byte[binaryResponseLength];
            in.readByteArray(this.binaryResponse);
        }
        // An empty string stands for null, so an empty textResponse comes back as null.
        String stringVal = in.readString();
        if (!stringVal.isEmpty()) {
            textResponse = stringVal;
        }
        // NaN stands for null, so a stored NaN answer also comes back as null.
        Float floatVal = in.readFloat();
        if (!floatVal.isNaN()) {
            numResponse = floatVal;
        }
        // The flag is inverted: 0 means a value follows, 1 means null. Example: true is written as
        // 0 then 1, which reads back as true.
        if (in.readInt() == 0) { // if boolResponse is not null
            boolResponse = in.readInt() == 1;
        }
        // Same inverted flag: 0 means a Surface parcel follows.
        if (in.readInt() == 0) { // if surface is not null
            surface = in.readParcelable(Surface.class.getClassLoader());
        }
        // Empty string again stands for a null date.
        stringVal = in.readString();
        if (!stringVal.isEmpty()) {
            dateResponse = stringVal;
        }
        // Empty string again stands for null JSON.
        stringVal = in.readString();
        if (!stringVal.isEmpty()) {
            jsonResponse = stringVal;
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads by: id, type, binary
        // length and bytes, text, number, boolean flag and value, surface flag and parcel, date,
        // JSON.
        dest.writeInt(idOnTablet);
        dest.writeParcelable(typeResponse, flags);
        // A null array is written as length 0, so the reader skips it and leaves binaryResponse
        // null.
        dest.writeInt(binaryResponse != null ? binaryResponse.length : 0);
        if (binaryResponse != null) {
            dest.writeByteArray(binaryResponse);
        }
        dest.writeString(textResponse != null ? textResponse : "");
        // Null is written as NaN, the sentinel the reader checks with isNaN.
        dest.writeFloat(numResponse != null ? numResponse : Float.NaN);
        // Writes 1 for null and 0 for present, the inverted flag the reader expects; the value
        // itself follows only when present.
        dest.writeInt(boolResponse == null ? 1 : 0);
        if (boolResponse != null) {
            dest.writeInt(boolResponse ? 1 : 0);
        }
        // Same inverted presence flag before the optional surface.
        dest.writeInt(surface == null ? 1 : 0);
        if (surface != null) {
            dest.writeParcelable(surface, flags);
        }
        dest.writeString(dateResponse != null ? dateResponse : "");
        dest.writeString(jsonResponse != null ? jsonResponse : "");
    }

    /**
     * Android needs this static CREATOR to rebuild instances and arrays from a parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Creator<ControlResponse> CREATOR = new Creator<ControlResponse>() {
        @Override
        public ControlResponse createFromParcel(Parcel in) {
            return new ControlResponse(in);
        }

        @Override
        public ControlResponse[] newArray(int size) {
            return new ControlResponse[size];
        }
    };

    public void setIngredientResponse(Ingredient ingredientResponse) {
        this.ingredientResponse = ingredientResponse;
    }

    public Ingredient getIngredientResponse() {
        return ingredientResponse;
    }

    public Record getRecordResponse() {
        return recordResponse;
    }

    public void setRecordResponse(Record recordResponse) {
        this.recordResponse = recordResponse;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public EnumElementList getElementType() {
        return elementType;
    }

    public void setElementType(EnumElementList elementType) {
        this.elementType = elementType;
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

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public Residual getResidual() {
        return residual;
    }

    public void setResidual(Residual residual) {
        this.residual = residual;
    }

    public Frequence getFrequence() {
        return frequence;
    }

    public void setFrequence(Frequence frequence) {
        this.frequence = frequence;
    }

    public Thing getThing() {
        return thing;
    }

    public void setThing(Thing thing) {
        this.thing = thing;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public com.seltaren.eezytrace.models.common.DataType getDataType() {
        return dataType;
    }

    public void setDataType(com.seltaren.eezytrace.models.common.DataType dataType) {
        this.dataType = dataType;
    }

    public WidgetComponent getWidgetComponent() {
        return widgetComponent;
    }

    public void setWidgetComponent(WidgetComponent widgetComponent) {
        this.widgetComponent = widgetComponent;
    }

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    /**
     * Picks the linked entity that matches the given element kind. A null kind or any kind not
     * named in the switch yields element. The chosen field is returned even when it is null:
     * FEEDSTOCK with no feedstock gives null even if element is set. No case returns filter,
     * instance, ingredient or record.
     */
    public AbstractAuditedDataComponentEntity getJoinedElement(EnumElementList elementList) {
        AbstractAuditedDataComponentEntity abstractElement = element; // default
        if (elementList != null) {
            switch (elementList) {
                case FEEDSTOCK:
                    abstractElement = feedstock;
                    break;
                case MEALS:
                    abstractElement = meals;
                    break;
                // All three zone kinds share the single zone column.
                case ZONE_STANDARD:
                case ZONE_STOCKAGE:
                case ZONE_MOBILE:
                    abstractElement = zone;
                    break;
                case RESIDUAL:
                    abstractElement = residual;
                    break;
                case FREQUENCE:
                    abstractElement = frequence;
                    break;
                case THING:
                    abstractElement = thing;
                    break;
                case RECIPE:
                    abstractElement = recipe;
                    break;
                case SUPPLIER:
                    abstractElement = supplier;
                    break;
            }
        }
        return abstractElement;
    }

}
