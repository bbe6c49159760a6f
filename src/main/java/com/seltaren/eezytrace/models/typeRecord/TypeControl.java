/*
 * Defines a control of a type record in two forms: as an ORMLite entity stored in type_control,
 * and as an Android Parcelable. The stored form holds naming text and the required format and
 * phase. It also holds value and tolerance bounds, time limits, print and history flags, and
 * expression text. Its links go to an owner TypeRecord, an optional controllable TypeRecord, an
 * icon, and element, filter and control-element lists. Widget components load as a foreign
 * collection ordered by position. The parcel form carries only a subset of fields: writeToParcel
 * writes them and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.seltaren.eezytrace.models.typeRecord;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.widget.TypeWidgetComponent;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = TypeControl.TABLE_NAME)
public class TypeControl extends AbstractAuditedEntity implements Parcelable {
    /**
     * The two explicit index names below are built on this value, for example
     * type_control_type_record_idx and type_control_format_idx.
     */
    public final static String TABLE_NAME ="type_control";
    public final static String FORMAT_FIELD_NAME = "format";
    public final static String MAIN_FIELD_NAME = "main";
    public final static String PHASE_FIELD_NAME = "phase";

    public final static String JSON_PARAM_COLUMN = "json_param";
    /**
     * This equals the column name ORMLite derives by default for a foreign field named typeRecord,
     * which is the field name followed by _id.
     */
    public final static String TYPE_RECORD_ID_FIELD_NAME = "typeRecord_id";

    /**
     * The annotation uses the column constant, while the field constant equals the Java field's
     * name.
     */
    public static final String TYPE_RECORD_CONTROLLABLE_ID_COLUMN ="type_record_controllable";
    public static final String TYPE_RECORD_CONTROLLABLE_ID_FIELD ="typeRecordControllable";

    /**
     * This owner link is required and its index is named explicitly. It has no foreignAutoRefresh,
     * so only the TypeRecord id is present after a load.
     */
    @DatabaseField(canBeNull = false, columnName = TYPE_RECORD_ID_FIELD_NAME, foreign = true, indexName = TABLE_NAME + "_type_record_idx")
    private TypeRecord typeRecord;

    /**
     * This link is optional. foreignAutoRefresh makes ORMLite load the full TypeRecord together
     * with the control.
     */
    @DatabaseField(columnName = TYPE_RECORD_CONTROLLABLE_ID_COLUMN, foreign = true, index = true, foreignAutoRefresh = true)
    private TypeRecord typeRecordControllable;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(dataType = DataType.LONG_STRING)
    private String subtitle;

    @DatabaseField(dataType = DataType.LONG_STRING)
    private String description;

    /**
     * The value is stored through DateSimplePersister instead of ORMLite's default date type, and
     * it is required on insert.
     */
    @DatabaseField(canBeNull = false, persisterClass = DateSimplePersister.class)
    private Date creationDate;

	/**
	 * The icon is required and auto-refreshed. ICON_ID_COLUMN is declared further down, which is
	 * legal because it is a compile-time constant.
	 */
	@DatabaseField(canBeNull = false, columnName = ICON_ID_COLUMN, foreign = true, foreignAutoRefresh = true, index = true)
	private Icon icon;

	@DatabaseField(columnName = TAG_VISIBLE_IN_HISTORY_COLUMN, dataType = DataType.BOOLEAN)
	private boolean tagVisibleInHistory;

	/**
	 * The format is required, stored by constant name and indexed. writeToParcel also calls name()
	 * on it, so it must be set before parcelling.
	 */
	@DatabaseField(canBeNull = false, columnName = FORMAT_FIELD_NAME, dataType = DataType.ENUM_STRING, indexName = TABLE_NAME + "_format_idx")
	private EnumFormat format;

	/**
	 * DOUBLE_OBJ keeps null apart from 0.0, so an unset bound stays null in the database and in
	 * writeToParcel's null check.
	 */
	@DatabaseField(dataType = DataType.DOUBLE_OBJ)
    private Double maxValue = null;

	@DatabaseField(dataType = DataType.DOUBLE_OBJ)
    private Double minValue = null;

	@DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
	private boolean mandatory;

	@DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean printable;

	@DatabaseField(dataType = DataType.STRING)
	private String printableName;
	
    /**
     * LONG_OBJ lets this stay null instead of defaulting to 0, so callers of the getter must
     * handle null.
     */
    @DatabaseField(columnName = TOLERANCE_CONTROL_TIME_COLUMN, dataType = DataType.LONG_OBJ)
    private Long toleranceControlTime;
    
    /**
     * As a primitive int this reads 0 when never set. TypeWidgetComponent rows are ordered by
     * their own position column, not by this one.
     */
    @DatabaseField(columnName = "position", dataType = DataType.INTEGER)
    private int position;
    
    @DatabaseField(dataType = DataType.STRING)
    private String formula;
    
    @DatabaseField(dataType = DataType.STRING)
    private String result;
    
    @DatabaseField(dataType = DataType.STRING)
    private String comparison;
    
    @DatabaseField(columnName = CODE_COLUMN, dataType = DataType.LONG_STRING)
    private String code;
    
    /**
     * This column is nullable, and the enum is stored by constant name.
     */
    @DatabaseField(columnName = CONFORMITY_LEVEL_COLUMN, dataType = DataType.ENUM_STRING)
    private EnumConformityLevel conformityLevel;
    
    /**
     * The phase is required, unlike conformityLevel, so it must be set before insert.
     */
    @DatabaseField(columnName = PHASE_FIELD_NAME, dataType = DataType.ENUM_STRING, canBeNull = false)
    private EnumPhaseTypeControl phase;
    
    @DatabaseField(columnName = CONTROL_TIME_COLUMN, dataType = DataType.LONG_OBJ)
    private Long controlTime;
    
    @DatabaseField(columnName = WARNING_TIME_COLUMN, dataType = DataType.LONG_OBJ)
    private Long warningTime;
    
    @DatabaseField(canBeNull = false, columnName = VISIBLE_IN_HISTORY_COLUMN, dataType = DataType.BOOLEAN)
    private boolean visibleInHistory;
    
    @DatabaseField(canBeNull = false, columnName = SHOW_ALL_ELEMENT_COLUMN, dataType = DataType.BOOLEAN)
    private boolean showAllElement;
    
    /**
     * The list is auto-refreshed to one level only: the loaded ElementList's own foreign fields
     * are not refreshed further.
     */
    @DatabaseField(columnName = ELEMENT_LIST_ID_COLUMN, index = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private ElementList elementList;

    /**
     * ORMLite fills this from TypeWidgetComponent rows whose typeControl field points at this
     * control, sorted by their position column.
     */
    @ForeignCollectionField(foreignFieldName = "typeControl", orderColumnName = "position")
    private Collection<TypeWidgetComponent> typeWidgetComponents;

    @DatabaseField(columnName = FILTER_LIST_ID_COLUMN, index = true, foreign = true, foreignAutoRefresh = true)
    private FilterList filterList;

    /**
     * The constant is named like a field name, but its value ctrl_element_list_id is used here as
     * the column name.
     */
    @DatabaseField(columnName = CONTROL_ELEMENT_LIST_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private ControlElementList controlElementList;
    
    @DatabaseField(columnName = INITEXPRESSION_COLUMN, dataType = DataType.LONG_STRING)
    private String initExpression;

    /**
     * This flag is required and indexed, so filtering controls on it can use the index.
     */
    @DatabaseField(columnName = MAGIC_FILTER_COLUMN, dataType = DataType.BOOLEAN, canBeNull = false, index = true)
    private boolean magicFilter;

    /**
     * The column constants are spelled TOLERNCE and must be kept as they are, since the
     * annotations reference them. Both tolerances are also parcelled.
     */
    @DatabaseField(columnName = MIN_TOLERNCE_COLUMN, dataType = DataType.DOUBLE_OBJ)
	private Double minTolerance = null;

    @DatabaseField(columnName = MAX_TOLERNCE_COLUMN, dataType = DataType.DOUBLE_OBJ)
	private Double maxTolerance = null;

    @DatabaseField(canBeNull = false, columnName = MAIN_FIELD_NAME, dataType = DataType.BOOLEAN, index = true)
    private boolean main;

    @DatabaseField(columnName = JSON_PARAM_COLUMN, dataType = DataType.STRING)
    private String jsonParam;

    @DatabaseField(columnName = PRINT_EXTRA_DATA_COLUMN, dataType = DataType.BOOLEAN)
    private boolean printExtraData;

    @DatabaseField(columnName = PRINT_DAY_LETTER_COLUMN, dataType = DataType.BOOLEAN)
    private boolean printDayLetter;

    /**
     * The annotations above reference these constants. Because they are compile-time String
     * constants, they may be declared after the place they are used.
     */
    public final static String ICON_ID_COLUMN = "icon_id";
    public final static String VISIBLE_IN_HISTORY_COLUMN = "visible_in_history";
    public final static String TAG_VISIBLE_IN_HISTORY_COLUMN = "tag_visible_in_history";
    public final static String CODE_COLUMN = "code";
    public final static String CODE_FIELD_NAME = "code";
    public final static String INITEXPRESSION_COLUMN = "init_expression";
    public final static String INITEXPRESSION_FIELD_NAME = "initExpression";
    public final static String SHOW_ALL_ELEMENT_COLUMN = "show_all_element";
    public final static String ELEMENT_LIST_FIELD_NAME = "elementList";
    public final static String ELEMENT_LIST_ID_COLUMN = "element_list_id";
    public final static String FILTER_LIST_ID_COLUMN = "filter_list_id";
    public final static String CONTROL_ELEMENT_LIST_ID_FIELD_NAME = "ctrl_element_list_id";
    public final static String CONTROL_TIME_COLUMN = "control_time";
    public final static String WARNING_TIME_COLUMN = "warning_time";
    public final static String TOLERANCE_CONTROL_TIME_COLUMN = "tolerance_control_time";
    public final static String TOLERANCE_CONTROL_TIME_FIELD_NAME = "toleranceControlTime";
    public final static String CONFORMITY_LEVEL_COLUMN = "conformity_level";
    public final static String MAGIC_FILTER_COLUMN = "magic_filter";
    public final static String MAX_TOLERNCE_COLUMN = "max_tolerance";
    public final static String MIN_TOLERNCE_COLUMN = "min_tolerance";
    public final static String POSITION_FIELD_NAME = "position";
    public final static String PRINT_DAY_LETTER_COLUMN = "print_day_letter";
    public final static String PRINT_EXTRA_DATA_COLUMN = "print_extra_data";

    /**
     * ORMLite builds rows through this no-argument constructor. Creating the list here means the
     * getter returns an empty collection, not null, before any load.
     */
    public TypeControl() {
        typeWidgetComponents = new ArrayList<TypeWidgetComponent>();
    };

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public Date getCreationDate() {
        return creationDate;
    }

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public boolean isVisibleInHistory() {
		return visibleInHistory;
	}
	
	public EnumFormat getFormat() {
		return format;
	}

    public TypeRecord getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }

    /**
     * The result may be null when no upper bound is set, so unboxing it to a double throws.
     */
    public Double getMaxValue() {
        return maxValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public ControlElementList getControlElementList() {
        return controlElementList;
    }

    public void setControlElementList(ControlElementList controlElementList) {
        this.controlElementList = controlElementList;
    }

    public void setFormat(EnumFormat format) {
		this.format = format;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * This writes the active field inherited from AbstractAuditedEntity directly, with no extra
	 * logic.
	 */
	@Override
	public void setActive(boolean active) {
		this.active = active;	
	}
	
	public void setCreationDate(Date date) {
		this.creationDate = date;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Long getToleranceControlTime() {
		return toleranceControlTime;
	}

	public void setToleranceControlTime(Long toleranceControlTime) {
		this.toleranceControlTime = toleranceControlTime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getInitExpression() {
		return initExpression;
	}
	
	public void setInitExpression(String initExpression) {
		this.initExpression = initExpression;
	}
	
	/**
	 * Returning 0 declares no special contents such as file descriptors in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	// Each optional double is written as its value, or -1 when it is null.
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// id is inherited from the superclass. The write order here is the exact order the Parcel
		// constructor reads in.
		out.writeLong(id);
		out.writeString(name);
		out.writeString(subtitle);
		out.writeString(description);
		out.writeString(format.name());
		// For example, a maxValue of 12.5 is written as 12.5, and a null maxValue is written as
		// -1.
		if(maxValue != null)
			out.writeDouble(maxValue);
		else
			out.writeDouble(-1);
		if(minValue != null)
			out.writeDouble(minValue);
		else
			out.writeDouble(-1);
		if(maxTolerance != null)
			out.writeDouble(maxTolerance);
		else
			out.writeDouble(-1);
		if(minTolerance != null)
			out.writeDouble(minTolerance);
		else
			out.writeDouble(-1);
		// jsonParam is the last value written. typeRecord, icon, flags, times, expressions and
		// lists are not in the parcel at all.
		out.writeString(jsonParam);;
	}
	
	/**
	 * Android requires a public static field named CREATOR to rebuild TypeControl objects from a
	 * parcel.
	 */
	public static final Parcelable.Creator<TypeControl> CREATOR = new Parcelable.Creator<TypeControl>() {
		@Override
		public TypeControl createFromParcel(Parcel in) {
			return new TypeControl(in);
		}

		@Override
		public TypeControl[] newArray(int size) {
			// The array is sized as requested, and all its slots start as null.
			return new TypeControl[size];
		}
	};
	
	/**
	 * Reads values in the order writeToParcel wrote them: id, name, subtitle, description, format,
	 * maxValue, minValue, maxTolerance, minTolerance, jsonParam. Every field not in the parcel
	 * keeps its Java default. typeWidgetComponents stays null because this constructor does not
	 * create the list.
	 */
	public TypeControl(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.subtitle = in.readString();
		this.description = in.readString();
		// valueOf throws IllegalArgumentException when the read name matches no EnumFormat
		// constant.
		this.format = EnumFormat.valueOf(in.readString());
		// -1 is read as the null marker. A parcelled 12.5 restores maxValue to 12.5, while -1
		// leaves the field at its null initializer. The same rule is applied to each of the four
		// doubles.
		double maxValueIn = in.readDouble();
		if(maxValueIn != -1)
			this.maxValue = maxValueIn;
		double minValueIn = in.readDouble();
		if(minValueIn != -1)
			this.minValue = minValueIn;
		
		double maxToleranceIn = in.readDouble();
		if(maxToleranceIn != -1)
			this.maxTolerance = maxToleranceIn;
		double minToleranceIn = in.readDouble();
		if(minToleranceIn != -1)
			this.minTolerance = minToleranceIn;
		this.jsonParam = in.readString();
	}

	public boolean isMandatory() {
		return mandatory;
	}
	
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public String getPrintableName() {
		return printableName;
	}

	public void setPrintableName(String printableName) {
		this.printableName = printableName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getComparison() {
		return comparison;
	}

	public void setComparison(String comparison) {
		this.comparison = comparison;
	}

	/**
	 * The result may be null when no control time is set, so it must be checked before it is
	 * unboxed.
	 */
	public Long getControlTime() {
		return controlTime;
	}

	public void setControlTime(Long controlTime) {
		this.controlTime = controlTime;
	}

	public Long getWarningTime() {
		return warningTime;
	}

	public void setWarningTime(Long warningTime) {
		this.warningTime = warningTime;
	}

	/**
	 * This returns the same field as isVisibleInHistory.
	 */
	public boolean getVisibleInHistory() {
		return visibleInHistory;
	}

    public void setVisibleInHistory(boolean visibleInHistory) {
        this.visibleInHistory = visibleInHistory;
    }


    public EnumConformityLevel getConformityLevel() {
		return conformityLevel;
	}

	public void setConformityLevel(EnumConformityLevel conformityLevel) {
		this.conformityLevel = conformityLevel;
	}

    public EnumPhaseTypeControl getPhase() {
        return phase;
    }

    public void setPhase(EnumPhaseTypeControl phase) {
        this.phase = phase;
    }

    public TypeRecord getTypeRecordControllable() {
		return typeRecordControllable;
	}

	public void setTypeRecordControllable(TypeRecord typeRecordControllable) {
		this.typeRecordControllable = typeRecordControllable;
	}

    public ElementList getElementList() {
        return elementList;
    }

    public void setElementList(ElementList elementList) {
        this.elementList = elementList;
    }

    public FilterList getFilterList() {
        return filterList;
    }

    public void setFilterList(FilterList filterList) {
        this.filterList = filterList;
    }

    public boolean isShowAllElement() {
        return showAllElement;
    }

    public void setShowAllElement(boolean showAllElement) {
        this.showAllElement = showAllElement;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public boolean isMagicFilter() {
        return magicFilter;
    }

    public void setMagicFilter(boolean magicFilter) {
        this.magicFilter = magicFilter;
    }

    public Double getMinTolerance() {
        return minTolerance;
    }

    public void setMinTolerance(Double minTolerance) {
        this.minTolerance = minTolerance;
    }

    public Double getMaxTolerance() {
        return maxTolerance;
    }

    public void setMaxTolerance(Double maxTolerance) {
        this.maxTolerance = maxTolerance;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    /**
     * The collection is empty on a new object, is ORMLite's collection after a load, and is null
     * on an object rebuilt from a parcel.
     */
    public Collection<TypeWidgetComponent> getTypeWidgetComponents() {
        return typeWidgetComponents;
    }

    public void setTypeWidgetComponents(Collection<TypeWidgetComponent> typeWidgetComponents) {
        this.typeWidgetComponents = typeWidgetComponents;
    }

    public boolean isPrintExtraData() {
        return printExtraData;
    }

    public void setPrintExtraData(boolean printExtraData) {
        this.printExtraData = printExtraData;
    }

    public boolean isPrintDayLetter() {
        return printDayLetter;
    }

    public void setPrintDayLetter(boolean printDayLetter) {
        this.printDayLetter = printDayLetter;
    }

	/**
	 * The column allows null but the field is a primitive, so a control that never had this set
	 * reads false.
	 */
	public boolean getTagVisibleInHistory() {
		return tagVisibleInHistory;
	}

	public void setTagVisibleInHistory(boolean tagVisibleInHistory) {
		this.tagVisibleInHistory = tagVisibleInHistory;
	}
}
