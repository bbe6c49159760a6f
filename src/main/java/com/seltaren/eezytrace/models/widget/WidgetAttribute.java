/*
 * Maps one row of widget_attribute: a typed value attached to a Widget and linked to the
 * TypeWidgetAttribute that defines it. Each row holds a nullable boolean, a nullable string and an
 * optional Icon. It repeats the value columns of TypeWidgetAttribute, so each row keeps its own
 * values next to its reference to the definition. The owning Widget reads these rows through the
 * widget field.
 */
package com.seltaren.eezytrace.models.widget;

import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidgetAttribute;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Icon;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = WidgetAttribute.TABLE_NAME)
public class WidgetAttribute extends AbstractDataEntity {

    public static final String TABLE_NAME = "widget_attribute";

    public static final String TYPE_WIDGET_ATTRIBUTE_ID_COLUMN_NAME = "type_widget_attribute_id";
    public static final String WIDGET_ID_COLUMN_NAME = "widget_id";
    public static final String TYPE_COLUMN_NAME = "type";
    public static final String BOOLEAN_VALUE_COLUMN_NAME = "boolean_value";
    public static final String STRING_VALUE_COLUMN_NAME = "string_value";
    public static final String ICON_ID_COLUMN_NAME = "icon_id";

    /**
     * Required link to the definition. Auto refresh loads the TypeWidgetAttribute's columns with
     * this row, one level deep.
     */
    @DatabaseField(columnName = TYPE_WIDGET_ATTRIBUTE_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + TYPE_WIDGET_ATTRIBUTE_ID_COLUMN_NAME + "_idx")
    private TypeWidgetAttribute typeWidgetAttribute;

    /**
     * Required parent. Widget.widgetAttributes has no foreignFieldName and relies on this field as
     * the Widget-typed foreign field it finds here.
     */
    @DatabaseField(columnName = WIDGET_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + WIDGET_ID_COLUMN_NAME + "_idx")
    private Widget widget;

    /**
     * Stored by constant name from EnumTypeWidgetAttribute, so renaming a constant breaks the
     * reading of rows already saved.
     */
    @DatabaseField(columnName = TYPE_COLUMN_NAME, canBeNull = false, dataType = DataType.ENUM_STRING)
    private EnumTypeWidgetAttribute type;

    /**
     * BOOLEAN_OBJ keeps null apart from false, so the row can show that the boolean was never set.
     */
    @DatabaseField(columnName = BOOLEAN_VALUE_COLUMN_NAME, dataType = DataType.BOOLEAN_OBJ)
    private Boolean booleanValue;

    @DatabaseField(columnName = STRING_VALUE_COLUMN_NAME, dataType = DataType.STRING)
    private String stringValue;

    /**
     * Optional Icon, auto-refreshed one level so that its columns load with the attribute.
     */
    @DatabaseField(columnName = ICON_ID_COLUMN_NAME, foreign = true, maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true, indexName = TypeWidgetAttribute.TABLE_NAME + "_" + TypeWidgetAttribute.ICON_ID_COLUMN_NAME + "_idx")
    private Icon icon;

    public TypeWidgetAttribute getTypeWidgetAttribute() {
        return typeWidgetAttribute;
    }

    public void setTypeWidgetAttribute(TypeWidgetAttribute typeWidgetAttribute) {
        this.typeWidgetAttribute = typeWidgetAttribute;
    }

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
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
