/*
 * Maps one row of type_widget_attribute: a typed setting attached to a TypeWidget. Its value sits
 * in the nullable booleanValue or stringValue column, and it may reference an Icon. The owning
 * TypeWidget lists these rows through the typeWidget field named by TYPE_WIDGET_FIELD_NAME.
 * WidgetAttribute rows point to a row of this table and repeat its value columns.
 */
package com.seltaren.eezytrace.models.widget;

import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidgetAttribute;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Icon;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A TypeWidget could have a list of attributes.
 */
@DatabaseTable(tableName = TypeWidgetAttribute.TABLE_NAME)
public class TypeWidgetAttribute extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "type_widget_attribute";

    public static final String TYPE_COLUMN_NAME = "type";
    public static final String BOOLEAN_VALUE_COLUMN_NAME = "boolean_value";
    public static final String STRING_VALUE_COLUMN_NAME = "string_value";
    public static final String TYPE_WIDGET_ID_COLUMN_NAME = "type_widget_id";
    /**
     * Java field name used as foreignFieldName by TypeWidget.typeWidgetAttributes, so it must keep
     * matching the typeWidget field declared below.
     */
    public static final String TYPE_WIDGET_FIELD_NAME = "typeWidget";
    public static final String ICON_ID_COLUMN_NAME = "icon_id";

    /**
     * Required. Because it is auto-refreshed, loading an attribute also loads its TypeWidget's
     * columns, one level deep.
     */
    @DatabaseField(columnName = TYPE_WIDGET_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + TYPE_WIDGET_ID_COLUMN_NAME + "_idx")
    private TypeWidget typeWidget;

    @DatabaseField(columnName = TYPE_COLUMN_NAME, canBeNull = false, dataType = DataType.ENUM_STRING)
    private EnumTypeWidgetAttribute type;

    /**
     * BOOLEAN_OBJ keeps null distinct from false, so an attribute that carries only a string or an
     * icon can leave this unset.
     */
    @DatabaseField(columnName = BOOLEAN_VALUE_COLUMN_NAME, dataType = DataType.BOOLEAN_OBJ)
    private Boolean booleanValue;

    @DatabaseField(columnName = STRING_VALUE_COLUMN_NAME, dataType = DataType.STRING)
    private String stringValue;

    /**
     * Optional. Unlike selectedState on the widget classes, this one is auto-refreshed, so the
     * Icon's columns arrive with the attribute.
     */
    @DatabaseField(columnName = ICON_ID_COLUMN_NAME, foreign = true, maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true, indexName = TABLE_NAME + "_" + ICON_ID_COLUMN_NAME + "_idx")
    private Icon icon;

    public TypeWidget getTypeWidget() {
        return typeWidget;
    }

    public void setTypeWidget(TypeWidget typeWidget) {
        this.typeWidget = typeWidget;
    }

    public EnumTypeWidgetAttribute getType() {
        return type;
    }

    public void setType(EnumTypeWidgetAttribute type) {
        this.type = type;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

}
