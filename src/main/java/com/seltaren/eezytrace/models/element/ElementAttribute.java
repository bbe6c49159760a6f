package com.seltaren.eezytrace.models.element;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.seltaren.eezytrace.models.core.Icon;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.Date;

/**
 * ElementAttribute database table entity.
 */
@DatabaseTable(tableName = ElementAttribute.TABLE_NAME)
public class ElementAttribute extends AbstractAuditedDataEntity {

    public static final String TABLE_NAME = "element_attribute";
    public static final String ELEMENT_FIELD_NAME = "element";
    public static final String ID_COLUMN = "id";
    public static final String ELEMENT_JOIN_COLUMN = "element_id";
    public static final String ATTRIBUTE_JOIN_COLUMN = "attribute_id";

    // Index
    public static final String INDEX_MULTI_ACTIVE_TYPE = "element_attribute_active_type_idx";
    public static final String INDEX_MULTI_ACTIVE_TYPE_DATEVALUE = "element_attribute_active_type_datevalue_idx";
    public static final String INDEX_MULTI_ELT_ACTIVE_TYPE_DATEVALUE = "element_attribute_elt_active_type_datevalue_idx";

    public static final String TYPE_COLUMN = "type";
    public static final String TEXT_VALUE_COLUMN = "text_value";
    public static final String STRING_VALUE_COLUMN = "string_value";
    public static final String BOOLEAN_VALUE_COLUMN = "boolean_value";
    public static final String DATE_VALUE_COLUMN = "date_value";
    public static final String DATETIME_VALUE_COLUMN = "datetime_value";
    public static final String INT_VALUE_COLUMN = "int_value";
    public static final String FLOAT_VALUE_COLUMN = "float_value";
    public static final String ICON_ID_COLUMN = "icon_id";
    /**
     * The type says which of the value columns below holds the value; the others are normally left
     * null.
     */
    @DatabaseField(columnName = TYPE_COLUMN, dataType = DataType.ENUM_STRING, canBeNull = false)
    private EnumAttributeType type; // Type of the attribute. This field helps to know which value to retrieve:
    // string, numeric, boolean,...
    @DatabaseField(columnName = TEXT_VALUE_COLUMN, dataType = DataType.LONG_STRING)
    private String textValue; // Text value of the attribute
    @DatabaseField(columnName = STRING_VALUE_COLUMN, dataType = DataType.STRING)
    private String stringValue; // Text value of the attribute
    @DatabaseField(columnName = BOOLEAN_VALUE_COLUMN, dataType = DataType.BOOLEAN_OBJ)
    private Boolean booleanValue; // Boolean value of the attribute
    /**
     * The date is kept as text in the form "yyyy-MM-dd", for example "2020-03-05", with no time
     * part.
     */
    @DatabaseField(columnName = DATE_VALUE_COLUMN, format = "yyyy-MM-dd")
    private String dateValue; // Date value of the attribute
    /**
     * Full date and time, handled by DateSimplePersister rather than the text form used for
     * dateValue.
     */
    @DatabaseField(columnName = DATETIME_VALUE_COLUMN, persisterClass = DateSimplePersister.class)
    private Date datetimeValue; // Datetime value of the attribute
    /**
     * Named intValue but stored as a Long, so values beyond the int range fit.
     */
    @DatabaseField(columnName = INT_VALUE_COLUMN, dataType = DataType.LONG_OBJ)
    private Long intValue; // Integer value of the attribute
    @DatabaseField(columnName = FLOAT_VALUE_COLUMN, dataType = DataType.DOUBLE_OBJ)
    private Double floatValue; // Float value of the attribute
    @DatabaseField(columnName = ElementAttribute.ELEMENT_JOIN_COLUMN, foreign = true, canBeNull = false, index = true)
    private Element element; // Element that possess this attribute
    /**
     * Auto-refreshed, so the ElementListAttribute and its code are loaded with the row;
     * findElementAttributeWithCode relies on that.
     */
    @DatabaseField(columnName = ElementAttribute.ATTRIBUTE_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, canBeNull = false, index = true)
    private ElementListAttribute attribute; // Attribute of the ElementList
    @DatabaseField(columnName = ElementAttribute.ICON_ID_COLUMN, foreign = true, foreignAutoRefresh = true, index = true)
    private Icon icon; // Icone

    /**
     * @return the element
     */
    public Element getElement() {
        return element;
    }

    /**
     * @param element the element to set
     */
    public void setElement(Element element) {
        this.element = element;
    }

    /**
     * @return the attribute
     */
    public ElementListAttribute getAttribute() {
        return attribute;
    }

    /**
     * @param attribute the attribute to set
     */
    public void setAttribute(ElementListAttribute attribute) {
        this.attribute = attribute;
    }

    /**
     * @return the type
     */
    public EnumAttributeType getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(EnumAttributeType type) {
        this.type = type;
    }

    /**
     * @return the booleanValue
     */
    public Boolean getBooleanValue() {
        return booleanValue;
    }

    /**
     * @param booleanValue the booleanValue to set
     */
    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    /**
     * @return the stringValue
     */
    public String getStringValue() {
        return stringValue;
    }

    /**
     * @param stringValue the stringValue to set
     */
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * @return the textValue
     */
    public String getTextValue() {
        return textValue;
    }

    /**
     * @param textValue the textValue to set
     */
    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    /**
     * Parses the stored text with the shared date format. Returns null when no date is set. Text
     * that cannot be parsed throws an unchecked RuntimeException that wraps the ParseException.
     */
    public Date getDateValue() {
        try {
            if (dateValue != null) {
                return FormaterHelper.getSimpleDateFormatForDateValue().parse(dateValue);
            } else {
                return null;
            }
        } catch (ParseException pe) {
            throw new RuntimeException(pe);
        }
    }

    /**
     * Formats the date to text and drops any time of day; null clears the stored value.
     */
    public void setDateValue(Date date) {
        if (date != null) {
            dateValue = FormaterHelper.getSimpleDateFormatForDateValue().format(date);
        } else {
            dateValue = null;
        }
    }

    /**
     * @return the datetimeValue
     */
    public Date getDatetimeValue() {
        return datetimeValue;
    }

    /**
     * @param datetimeValue the datetimeValue to set
     */
    public void setDatetimeValue(Date datetimeValue) {
        this.datetimeValue = datetimeValue;
    }

    /**
     * @return the intValue
     */
    public Long getIntValue() {
        return intValue;
    }

    /**
     * @param intValue the intValue to set
     */
    public void setIntValue(Long intValue) {
        this.intValue = intValue;
    }

    /**
     * @return the floatValue
     */
    public Double getFloatValue() {
        return floatValue;
    }

    /**
     * @param floatValue the floatValue to set
     */
    public void setFloatValue(Double floatValue) {
        this.floatValue = floatValue;
    }

    /**
     * @return the icon
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Return the ElementAttribute date value as stored.
     *
     * @return the dateValue as a String.
     */
    public String getDateValueAsString() {
        return dateValue;
    }

    /**
     * Fixe the date value with a "yyyy-MM-dd" formatted String.
     *
     * @param dateValue the dateValue to set
     */
    public void setDateValueAsString(String dateValue) {
        // Stored as given with no check, so malformed text only fails later, in getDateValue.
        this.dateValue = dateValue;
    }
}
