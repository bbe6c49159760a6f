/*
 * Maps one row of the widget table: a widget placed in a WidgetComponent that also points to the
 * TypeWidget defining it. Each row carries its own kind, label, position and optional selected
 * ControlState. Its WidgetAttribute rows are gathered into widgetAttributes through their widget
 * field, and the owning WidgetComponent gathers widgets by position. Unlike the type classes, it
 * extends AbstractDataEntity.
 */
package com.seltaren.eezytrace.models.widget;

import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidget;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = Widget.TABLE_NAME)
public class Widget extends AbstractDataEntity {

    public static final String TABLE_NAME = "widget";

    public static final String TYPE_WIDGET_ID_COLUMN_NAME = "type_widget_id";
    public static final String WIDGET_COMPONENT_ID_COLUMN_NAME = "widget_component_id";
    public static final String TYPE_COLUMN_NAME = "type";
    public static final String SELECTED_STATE_ID_COLUMN_NAME = "selected_state_id";
    public static final String POSITION_COLUMN_NAME = "position";
    public static final String LABEL_COLUMN_NAME = "label";

    /**
     * Required link to the defining TypeWidget. Auto refresh loads that row's columns when a
     * widget is read, stopping after one level.
     */
    @DatabaseField(columnName = TYPE_WIDGET_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + TYPE_WIDGET_ID_COLUMN_NAME + "_idx")
    private TypeWidget typeWidget;

    /**
     * Required parent component. WidgetComponent.widgets finds this row through this field, which
     * is the only WidgetComponent-typed foreign field in the class.
     */
    @DatabaseField(columnName = WIDGET_COMPONENT_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + WIDGET_COMPONENT_ID_COLUMN_NAME + "_idx")
    private WidgetComponent widgetComponent;

    @DatabaseField(columnName = TYPE_COLUMN_NAME, canBeNull = false, dataType = DataType.ENUM_STRING)
    private EnumTypeWidget type;

    @DatabaseField(columnName = LABEL_COLUMN_NAME, canBeNull = false, dataType = DataType.STRING)
    private String label;

    /**
     * Indexed here, unlike position on TypeWidget. WidgetComponent.widgets sorts its rows by this
     * column.
     */
    @DatabaseField(columnName = POSITION_COLUMN_NAME, canBeNull = false, dataType = DataType.INTEGER, indexName = TABLE_NAME + "_" + POSITION_COLUMN_NAME + "_idx")
    private int position;

    /**
     * Nullable and not auto-refreshed, so a loaded widget's ControlState holds only its id.
     */
    @DatabaseField(columnName = SELECTED_STATE_ID_COLUMN_NAME, foreign = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + SELECTED_STATE_ID_COLUMN_NAME + "_idx")
    private ControlState selectedState;

    /**
     * No foreignFieldName is given, so ORMLite links this collection through WidgetAttribute's
     * single Widget-typed field, widget. Rows come back ordered by the idOnTablet column rather
     * than by a position column.
     */
    @ForeignCollectionField(orderColumnName = "idOnTablet")
    private Collection<WidgetAttribute> widgetAttributes = new ArrayList<WidgetAttribute>();

    public TypeWidget getTypeWidget() {
        return typeWidget;
    }

    public void setTypeWidget(TypeWidget typeWidget) {
        this.typeWidget = typeWidget;
    }

    public WidgetComponent getWidgetComponent() {
        return widgetComponent;
    }

    public void setWidgetComponent(WidgetComponent widgetComponent) {
        this.widgetComponent = widgetComponent;
    }

    public EnumTypeWidget getType() {
        return type;
    }

    public void setType(EnumTypeWidget type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ControlState getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(ControlState selectedState) {
        this.selectedState = selectedState;
    }

    public Collection<WidgetAttribute> getWidgetAttributes() {
        return widgetAttributes;
    }

    public void setWidgetAttributes(Collection<WidgetAttribute> widgetAttributes) {
        this.widgetAttributes = widgetAttributes;
    }

}
