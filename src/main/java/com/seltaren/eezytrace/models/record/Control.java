/*
 * Holds one control instance of a Record, persisted through ORMLite. It combines a snapshot of a
 * TypeControl's settings with per-instance data. The snapshot covers title, limits, tolerances,
 * timings, format, phase, element and filter lists, and print options, all copied when the
 * two-argument constructor runs. The per-instance data covers the ControlState, user, dates,
 * responses and widget components. The no-arg constructor serves ORMLite loading, and the Parcel
 * constructor serves Android parceling, which carries only the tablet id, the type control and its
 * JSON parameter. isFinished checks the current state against EnumControlState's finished states,
 * so the state must be assigned before it is called.
 */
package com.seltaren.eezytrace.models.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.widget.WidgetComponent;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

@DatabaseTable(tableName = Control.TABLE_NAME)
public class Control extends AbstractDataEntity implements Parcelable {

    /**
     * Hidden from JSON, so a deserialized control has no record until setRecord is called. The
     * column is NOT NULL, so a record is required on insert.
     */
    @JsonIgnore
    @DatabaseField(columnName = RECORD_ID_FIELD_NAME, foreign = true, indexName = TABLE_NAME
            + "_record_idx", canBeNull = false)
    private Record record;
    /**
     * Only setState assigns this; neither constructor sets it. The column is NOT NULL and
     * isFinished dereferences it, so it must be set before saving or checking completion.
     */
    @DatabaseField(columnName = STATE_ID_FIELD_NAME, foreign = true, indexName = TABLE_NAME
            + "_state_idx", canBeNull = false)
    private ControlState state;
    /**
     * Loaded together with the control through foreignAutoRefresh, but capped at one level so the
     * user's own foreign fields stay unloaded. May be null.
     */
    @DatabaseField(columnName = USER_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true,
                maxForeignAutoRefreshLevel = 1, canBeNull = true)
    private User user;

    /**
     * Set to the current time by the no-arg constructor. ORMLite replaces it with the stored value
     * when loading a row.
     */
    @DatabaseField(columnName = CREATION_DATE_COLUMN, canBeNull = false, persisterClass = DateSimplePersister.class)
    protected Date creationDate;
    @DatabaseField(columnName = END_DATE_COLUMN, canBeNull = true, persisterClass = DateSimplePersister.class)
    protected Date endDate;
    /**
     * Lazy collection (eager = false): for a loaded control, ORMLite reads responses from the
     * database while it is iterated, in ascending idOnTablet order.
     */
    @ForeignCollectionField(orderColumnName = "idOnTablet", eager = false, orderAscending = true)
    private Collection<ControlResponse> responses;
    /**
     * Ordered by the position column of the widget table. foreignFieldName names the field in
     * WidgetComponent that points back to this control.
     */
    @ForeignCollectionField(orderColumnName = POSITION_FIELD_NAME, foreignFieldName = "control")
    private Collection<WidgetComponent> widgetComponents;

    //Static values saved on creation from TypeCtrl
    @DatabaseField(columnName = TYPE_CONTROL_ID_FIELD_NAME, foreign = true, indexName =
            TABLE_NAME + "_type_control_idx", canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
    private TypeControl typeControl;
    /**
     * This field, the ones below it and typeControl just above are filled from the TypeControl by
     * the two-argument constructor. typeControl is auto-refreshed up to two levels deep. Setting
     * values on the TypeControl afterwards doesn't change these fields.
     */
    @DatabaseField(columnName = JSON_PARAM_COLUMN, dataType = DataType.STRING)
    private String jsonParam;
    @DatabaseField(dataType = DataType.STRING, canBeNull = false)
    private String title;
    @DatabaseField(dataType = DataType.STRING)
    private String subtitle;
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String description;
    /**
     * Left out of JSON and NOT NULL. The same POSITION_FIELD_NAME constant also orders
     * widgetComponents in their own table.
     */
    @JsonIgnore
    @DatabaseField(columnName = POSITION_FIELD_NAME, dataType = DataType.INTEGER, canBeNull = false)
    private int position;
    /**
     * The value and tolerance limits are boxed and nullable, so a missing limit stays null instead
     * of becoming 0.0.
     */
    @DatabaseField(dataType = DataType.DOUBLE_OBJ, canBeNull = true)
    private Double maxValue = null;
    @DatabaseField(dataType = DataType.DOUBLE_OBJ, canBeNull = true)
    private Double minValue = null;
    @DatabaseField(columnName = MAX_TOLERNCE_COLUMN, dataType = DataType.DOUBLE_OBJ, canBeNull = true)
    private Double maxTolerance = null;
    @DatabaseField(columnName = MIN_TOLERNCE_COLUMN, dataType = DataType.DOUBLE_OBJ, canBeNull = true)
    private Double minTolerance = null;
    /**
     * Nullable boxed Longs copied from the TypeControl, so a null there stays null here rather
     * than turning into 0.
     */
    @DatabaseField(columnName = CONTROL_TIME_COLUMN, dataType = DataType.LONG_OBJ, canBeNull = true)
    private Long controlTime;
    @DatabaseField(columnName = TOLERANCE_CONTROL_TIME_COLUMN, dataType = DataType.LONG_OBJ, canBeNull = true)
    private Long toleranceControlTime;
    @DatabaseField(columnName = WARNING_TIME_COLUMN, dataType = DataType.LONG_OBJ, canBeNull = true)
    private Long warningTime;
    @DatabaseField(columnName = VISIBLE_IN_HISTORY_COLUMN, dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean visibleInHistory;
    /**
     * Stored by enum constant name (ENUM_STRING), as are phase and format. Renaming one of those
     * constants means existing rows would no longer map to it.
     */
    @DatabaseField(columnName = CONFORMITY_LEVEL_COLUMN, dataType = DataType.ENUM_STRING, canBeNull = true)
    private EnumConformityLevel conformityLevel;
    @DatabaseField(columnName = PHASE_FIELD_NAME, dataType = DataType.ENUM_STRING, canBeNull = false)
    private EnumPhaseTypeControl phase;
    /**
     * Loaded with the control, one level deep; the reference comes from the TypeControl at
     * construction.
     */
    @DatabaseField(columnName = ELEMENT_LIST_ID_COLUMN, foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 1, index = true)
    private ElementList elementList;
    /**
     * Auto-refreshed without an explicit level cap, so ORMLite's default depth applies.
     */
    @DatabaseField(columnName = FILTER_LIST_ID_COLUMN, foreign = true, foreignAutoRefresh = true,
            index = true)
    private FilterList filterList;
    @DatabaseField(columnName = SHOW_ALL_ELEMENT_COLUMN, dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean showAllElement;
    @DatabaseField(columnName = MAIN_FIELD_NAME, dataType = DataType.BOOLEAN, canBeNull = false, index = true)
    private boolean main;
    /**
     * The two-argument constructor does not copy this flag, so it stays false until setMagicFilter
     * is called.
     */
    @DatabaseField(columnName = MAGIC_FILTER_COLUMN, dataType = DataType.BOOLEAN, canBeNull = false, index = true)
    private boolean magicFilter;
    @DatabaseField(columnName = CODE_COLUMN, dataType = DataType.LONG_STRING)
    private String code;
    @DatabaseField(columnName = INITEXPRESSION_COLUMN, dataType = DataType.LONG_STRING)
    private String initExpression;
    /**
     * NOT NULL, so the TypeControl must supply a format before a control built from it can be
     * saved.
     */
    @DatabaseField(columnName = FORMAT_FIELD_NAME, dataType = DataType.ENUM_STRING, canBeNull = false, index = true)
    private EnumFormat format;
    /**
     * The boxed flags here and below may be null, which is distinct from false; unboxing them
     * needs a null check.
     */
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ)
    private Boolean mandatory;
    @DatabaseField(dataType = DataType.BOOLEAN_OBJ)
    private Boolean printable;
    @DatabaseField(columnName = PRINTABLE_NAME_COLUMN, dataType = DataType.STRING)
    private String printableName;
    @DatabaseField(dataType = DataType.STRING)
    private String formula;
    @DatabaseField(dataType = DataType.STRING)
    private String result;
    @DatabaseField(dataType = DataType.STRING)
    private String comparison;
    @DatabaseField(columnName = PRINT_EXTRA_DATA_COLUMN, dataType = DataType.BOOLEAN_OBJ)
    private Boolean printExtraData;
    @DatabaseField(columnName = PRINT_DAY_LETTER_COLUMN, dataType = DataType.BOOLEAN_OBJ)
    private Boolean printDayLetter;
    @DatabaseField(columnName = TAG_VISIBLE_IN_HISTORY_COLUMN, dataType = DataType.BOOLEAN)
    private boolean tagVisibleInHistory;

    /**
     * Used by ORMLite when loading and by the two-argument constructor. It starts both collections
     * empty so a new control can be filled before it is saved.
     */
    public Control() {
        super();
        this.creationDate = new GregorianCalendar().getTime();
        // These lists stand in until ORMLite assigns its own foreign collections to a loaded
        // control.
        this.responses = new ArrayList<ControlResponse>();
        this.widgetComponents = new ArrayList<WidgetComponent>();
    }

    /**
     * @param typeType
     * @param record
     */
    public Control(TypeControl typeType, Record record) {
        // Runs the no-arg constructor first so the creation date and empty collections are in
        // place before copying.
        this();
        // typeType must not be null, since every following line reads from it.
        this.typeControl = typeType;
        this.record = record;

        //Copies data from typeControl
        this.title = typeType.getName();
        this.subtitle = typeType.getSubtitle();
        this.description = typeType.getDescription();
        this.position = typeType.getPosition();
        //Copy data from type control
        this.minValue = typeType.getMinValue();
        this.maxValue = typeType.getMaxValue();
        //Copy tolerance values from type control
        this.maxTolerance = typeType.getMaxTolerance();
        this.minTolerance = typeType.getMinTolerance();

        // Timing values copied as boxed Longs; nulls in the TypeControl carry over unchanged.
        this.controlTime = typeType.getControlTime();
        this.toleranceControlTime = typeType.getToleranceControlTime();
        this.warningTime = typeType.getWarningTime();

        this.visibleInHistory = typeType.getVisibleInHistory();
        this.conformityLevel = typeType.getConformityLevel();

        //Copy phase from typeControl
        this.phase = typeType.getPhase();

        //Copy Element list
        this.elementList = typeType.getElementList();
        this.filterList = typeType.getFilterList();
        this.showAllElement = typeType.isShowAllElement();
        this.main = typeType.isMain();
        this.code = typeType.getCode();
        this.initExpression = typeType.getInitExpression();

        // Only format is required by its column. jsonParam, mandatory, printable and the print
        // options may be null.
        this.format = typeType.getFormat();
        this.jsonParam = typeType.getJsonParam();
        this.mandatory = typeType.isMandatory();
        this.printable = typeType.isPrintable();
        this.printableName = typeType.getPrintableName();
        this.formula = typeType.getFormula();
        this.result = typeType.getResult();
        this.comparison = typeType.getComparison();
        this.printExtraData = typeType.isPrintExtraData();
        this.printDayLetter = typeType.isPrintDayLetter();
        // State, user, endDate and magicFilter are not set here, and state still has to be set
        // before insert.
        this.tagVisibleInHistory = typeType.getTagVisibleInHistory();
    }

    /**
     * @return the the type of the record control
     */
    public TypeControl getTypeControl() {
        return typeControl;
    }

    /**
     * @return the record
     */
    public Record getRecord() {
        return record;
    }

    /**
     * @param record the record to set
     */
    public void setRecord(Record record) {
        this.record = record;
    }

    /**
     * @return the state
     */
    public ControlState getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(ControlState state) {
        this.state = state;
    }

    /**
     * @return the creationDate
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * @param creationDate the creationDate to set
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @param typeControl the typeControl to set
     */
    public void setTypeControl(TypeControl typeControl) {
        this.typeControl = typeControl;
    }

    /**
     * @return the visibleInHistory
     */
    public boolean isVisibleInHistory() {
        return visibleInHistory;
    }

    /**
     * Returns true as soon as the current state's id matches one of
     * EnumControlState.getFinishedStates(). Returns false if none matches or that list is empty. A
     * null state throws NullPointerException.
     */
    public boolean isFinished() {
        boolean finished = false;
        for (EnumControlState state : EnumControlState.getFinishedStates()) {
            // this.state is needed because the loop variable named state shadows the field.
            if (this.state.getId() == state.getId()) {
                finished = true;
                break;
            }
        }

        return finished;
    }

    /**
     * @return the user
     */
    public User getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * @return the responses
     */
    public Collection<ControlResponse> getResponses() {
        // Returns the field itself; for a loaded control, iterating it reads responses from the
        // database.
        return responses;
    }

    /**
     * @param responses the responses to set
     */
    public void setResponses(Collection<ControlResponse> responses) {
        this.responses = responses;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @return the maxValue
     */
    public Double getMaxValue() {
        return maxValue;
    }

    /**
     * @param maxValue the maxValue to set
     */
    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * @return the minValue
     */
    public Double getMinValue() {
        return minValue;
    }

    /**
     * @param minValue the minValue to set
     */
    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    /**
     * @return the maxTolerance
     */
    public Double getMaxTolerance() {
        return maxTolerance;
    }

    /**
     * @param maxTolerance the maxTolerance to set
     */
    public void setMaxTolerance(Double maxTolerance) {
        this.maxTolerance = maxTolerance;
    }

    /**
     * @return the minTolerance
     */
    public Double getMinTolerance() {
        return minTolerance;
    }

    /**
     * @param minTolerance the minTolerance to set
     */
    public void setMinTolerance(Double minTolerance) {
        this.minTolerance = minTolerance;
    }

    /**
     * @return the controlTime
     */
    public Long getControlTime() {
        return controlTime;
    }

    /**
     * @param controlTime the controlTime to set
     */
    public void setControlTime(Long controlTime) {
        this.controlTime = controlTime;
    }

    /**
     * @return the toleranceControlTime
     */
    public Long getToleranceControlTime() {
        return toleranceControlTime;
    }

    /**
     * @param toleranceControlTime the toleranceControlTime to set
     */
    public void setToleranceControlTime(Long toleranceControlTime) {
        this.toleranceControlTime = toleranceControlTime;
    }

    /**
     * @return the warningTime
     */
    public Long getWarningTime() {
        return warningTime;
    }

    /**
     * @param warningTime the warningTime to set
     */
    public void setWarningTime(Long warningTime) {
        this.warningTime = warningTime;
    }

    /**
     * @return the visibleInHistory
     */
    public boolean getVisibleInHistory() {
        return visibleInHistory;
    }

    /**
     * @param visibleInHistory the visibleInHistory to set
     */
    public void setVisibleInHistory(boolean visibleInHistory) {
        this.visibleInHistory = visibleInHistory;
    }

    /**
     * @return the conformityLevel
     */
    public EnumConformityLevel getConformityLevel() {
        return conformityLevel;
    }

    /**
     * @param conformityLevel the conformityLevel to set
     */
    public void setConformityLevel(EnumConformityLevel conformityLevel) {
        this.conformityLevel = conformityLevel;
    }

    /**
     * @return the phase
     */
    public EnumPhaseTypeControl getPhase() {
        return phase;
    }

    /**
     * @param phase the phase to set
     */
    public void setPhase(EnumPhaseTypeControl phase) {
        this.phase = phase;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * @param subtitle the subtitle to set
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * @return the elementList
     */
    public ElementList getElementList() {
        return elementList;
    }

    /**
     * @param elementList the elementList to set
     */
    public void setElementList(ElementList elementList) {
        this.elementList = elementList;
    }

    /**
     * @return the filterList
     */
    public FilterList getFilterList() {
        return filterList;
    }

    /**
     * @param filterList the filterList to set
     */
    public void setFilterList(FilterList filterList) {
        this.filterList = filterList;
    }

    /**
     * @return the showAllElement
     */
    public boolean isShowAllElement() {
        return showAllElement;
    }

    /**
     * @param showAllElement the showAllElement to set
     */
    public void setShowAllElement(boolean showAllElement) {
        this.showAllElement = showAllElement;
    }

    /**
     * @return the main
     */
    public boolean isMain() {
        return main;
    }

    /**
     * @param main the main to set
     */
    public void setMain(boolean main) {
        this.main = main;
    }

    /**
     * @return the magicFilter
     */
    public boolean isMagicFilter() {
        return magicFilter;
    }

    /**
     * @param magicFilter the magicFilter to set
     */
    public void setMagicFilter(boolean magicFilter) {
        this.magicFilter = magicFilter;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the initExpression
     */
    public String getInitExpression() {
        return initExpression;
    }

    /**
     * @param initExpression the initExpression to set
     */
    public void setInitExpression(String initExpression) {
        this.initExpression = initExpression;
    }

    /**
     * @return the format
     */
    public EnumFormat getFormat() {
        return format;
    }

    /**
     * @param format the format to set
     */
    public void setFormat(EnumFormat format) {
        this.format = format;
    }

    /**
     * @return the jsonParam
     */
    public String getJsonParam() {
        return jsonParam;
    }

    /**
     * @param jsonParam the jsonParam to set
     */
    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    /**
     * @return the mandatory
     */
    public Boolean getMandatory() {
        return mandatory;
    }

    /**
     * @param mandatory the mandatory to set
     */
    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * @return the printable
     */
    public Boolean getPrintable() {
        return printable;
    }

    /**
     * @param printable the printable to set
     */
    public void setPrintable(Boolean printable) {
        this.printable = printable;
    }

    /**
     * @return the printableName
     */
    public String getPrintableName() {
        return printableName;
    }

    /**
     * @param printableName the printableName to set
     */
    public void setPrintableName(String printableName) {
        this.printableName = printableName;
    }

    /**
     * @return the formula
     */
    public String getFormula() {
        return formula;
    }

    /**
     * @param formula the formula to set
     */
    public void setFormula(String formula) {
        this.formula = formula;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * @return the comparison
     */
    public String getComparison() {
        return comparison;
    }

    /**
     * @param comparison the comparison to set
     */
    public void setComparison(String comparison) {
        this.comparison = comparison;
    }

    public Collection<WidgetComponent> getWidgetComponents() {
        return widgetComponents;
    }

    public void setWidgetComponents(Collection<WidgetComponent> widgetComponents) {
        this.widgetComponents = widgetComponents;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only idOnTablet, typeControl and jsonParam, in that order. Control(Parcel) must read
     * them back in the same order, or the values shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idOnTablet);
        // writeParcelable stores the TypeControl's class name with its data, so the reader can
        // rebuild it with TypeControl's class loader.
        dest.writeParcelable(typeControl, flags);
        dest.writeString(jsonParam);
    }

    /**
     * @return the printExtraData
     */
    public Boolean getPrintExtraData() {
        return printExtraData;
    }

    /**
     * @param printExtraData the printExtraData to set
     */
    public void setPrintExtraData(Boolean printExtraData) {
        this.printExtraData = printExtraData;
    }

    /**
     * @return the printDayLetter
     */
    public Boolean getPrintDayLetter() {
        return printDayLetter;
    }

    /**
     * @param printDayLetter the printDayLetter to set
     */
    public void setPrintDayLetter(Boolean printDayLetter) {
        this.printDayLetter = printDayLetter;
    }

    /**
     * @return the tagVisibleInHistory
     */
    public boolean getTagVisibleInHistory() {
        return tagVisibleInHistory;
    }

    /**
     * @param tagVisibleInHistory the tagVisibleInHistory to set
     */
    public void setTagVisibleInHistory(boolean tagVisibleInHistory) {
        this.tagVisibleInHistory = tagVisibleInHistory;
    }

    //Column and field names
    public static final String TABLE_NAME = "control";
    /**
     * Column names referenced by the annotations above. Changing a value renames the column that
     * ORMLite maps, so existing tables would no longer match.
     */
    public static final String MAIN_FIELD_NAME = "main";
    public static final String MAGIC_FILTER_COLUMN = "magic_filter";
    public static final String PRINTABLE_NAME_COLUMN = "printable_name";
    public static final String FILTER_LIST_ID_COLUMN = "filter_list_id";
    public static final String ELEMENT_LIST_ID_COLUMN = "element_list_id";
    public static final String PHASE_FIELD_NAME = "phase";
    public static final String CONFORMITY_LEVEL_COLUMN = "conformity_level";
    public static final String VISIBLE_IN_HISTORY_COLUMN = "visible_in_history";
    public static final String WARNING_TIME_COLUMN = "warning_time";
    /**
     * Holds the Java field name, while TOLERANCE_CONTROL_TIME_COLUMN holds the stored column name.
     */
    public static final String TOLERANCE_CONTROL_TIME_FIELD_NAME = "toleranceControlTime";
    public static final String TOLERANCE_CONTROL_TIME_COLUMN = "tolerance_control_time";
    public static final String MIN_TOLERNCE_COLUMN = "min_tolerance";
    public static final String MAX_TOLERNCE_COLUMN = "max_tolerance";
    public static final String CONTROL_TIME_COLUMN = "control_time";
    public static final String INITEXPRESSION_FIELD_NAME = "initExpression";
    public static final String INITEXPRESSION_COLUMN = "init_expression";
    public static final String FORMAT_FIELD_NAME = "format";
    public static final String CODE_FIELD_NAME = "code";
    public static final String CODE_COLUMN = "code";
    public static final String JSON_PARAM_COLUMN = "json_param";
    public static final String END_DATE_COLUMN = "endDate";
    public static final String CREATION_DATE_COLUMN = "creationDate";
    public static final String USER_ID_FIELD_NAME = "user_id";
    public static final String POSITION_FIELD_NAME = "position";
    public static final String RECORD_ID_FIELD_NAME = "record_id";
    /**
     * The type control's foreign key column is typeCtrl_id; it does not follow the field name.
     */
    public static final String TYPE_CONTROL_ID_FIELD_NAME = "typeCtrl_id";
    public static final String STATE_ID_FIELD_NAME = "state_id";
    public static final String SHOW_ALL_ELEMENT_COLUMN = "show_all_element";
    public static final String PRINT_EXTRA_DATA_COLUMN = "print_extra_data";
    public static final String PRINT_DAY_LETTER_COLUMN = "print_day_letter";
    public static final String TAG_VISIBLE_IN_HISTORY_COLUMN = "tag_visible_in_history";

    /**
     * Android rebuilds parceled controls through this CREATOR, which delegates to Control(Parcel).
     */
    public static final Parcelable.Creator<Control> CREATOR
            = new Parcelable.Creator<Control>() {
        public Control createFromParcel(Parcel in) {
            return new Control(in);
        }

        // Allocates an array of the requested size with every slot null.
        public Control[] newArray(int size) {
            return new Control[size];
        }
    };

    /**
     * Does not call the no-arg constructor, so creationDate, responses and widgetComponents stay
     * null and the other fields keep their defaults. Only the three parceled values are restored.
     */
    public Control(Parcel in) {
        // Reads in the order writeToParcel wrote: id, type control, JSON parameter.
        this.idOnTablet = in.readInt();
        // Passing TypeControl's class loader lets the parcel resolve the class named in the data.
        this.typeControl = in.readParcelable(TypeControl.class.getClassLoader());
        this.jsonParam = in.readString();
    }
}
