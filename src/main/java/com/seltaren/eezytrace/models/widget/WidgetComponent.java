/*
 * Maps one row of widget_component: a group of widgets belonging to a Control and tied to the
 * TypeWidgetComponent it is built from. Each row has its own data type, label, mandatory flag,
 * position, multi flag and widgetByLine count. ORMLite fills widgets from widget rows whose
 * widgetComponent field points here, sorted by position, and each of those widgets in turn lists
 * its WidgetAttribute rows. Its declared columns mirror those of TypeWidgetComponent, adding the
 * type_widget_component_id link and using control_id in place of type_control_id.
 */
package com.seltaren.eezytrace.models.widget;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.record.Control;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = WidgetComponent.TABLE_NAME)
public class WidgetComponent extends AbstractDataEntity {

    public static final String TABLE_NAME = "widget_component";

    public static final String TYPE_WIDGET_COMPONENT_ID_COLUMN_NAME = "type_widget_component_id";
    public static final String CONTROL_ID_COLUMN_NAME = "control_id";
    public static final String DATA_TYPE_ID_COLUMN_NAME = "data_type_id";
    public static final String LABEL_COLUMN_NAME = "label";
    public static final String MANDATORY_COLUMN_NAME = "mandatory";
    public static final String POSITION_COLUMN_NAME = "position";
    public static final String IS_MULTI_COLUMN_NAME = "is_multi";
    /**
     * Equals the Java name of the control field below, not its column control_id.
     */
    public static final String CONTROL_FIELD_NAME = "control";
    public static final String WIDGET_BY_LINE_COLUMN_NAME = "widget_by_line";

    /**
     * Required link to the defining component. Auto refresh loads that component's columns on
     * read, limited to one level.
     */
    @DatabaseField(columnName = TYPE_WIDGET_COMPONENT_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + TYPE_WIDGET_COMPONENT_ID_COLUMN_NAME + "_idx")
    private TypeWidgetComponent typeWidgetComponent;

    /**
     * Required owning Control, indexed on control_id and auto-refreshed one level when a component
     * loads.
     */
    @DatabaseField(columnName = CONTROL_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + CONTROL_ID_COLUMN_NAME + "_idx")
    private Control control;

    /**
     * This is the model class com.seltaren.eezytrace.models.common.DataType; the ORMLite enum is
     * written in full on the fields below.
     */
    @DatabaseField(columnName = DATA_TYPE_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + DATA_TYPE_ID_COLUMN_NAME + "_idx")
    private DataType dataType;

    @DatabaseField(columnName = LABEL_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.STRING)
    private String label;

    /**
     * Indexed, unlike mandatory on TypeWidgetComponent, and it has no column default. A new
     * instance stores the Java default false until setMandatory is called.
     */
    @DatabaseField(columnName = MANDATORY_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.BOOLEAN, indexName = TABLE_NAME + "_" + MANDATORY_COLUMN_NAME + "_idx")
    private boolean mandatory;

    @DatabaseField(columnName = POSITION_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.INTEGER, indexName = TABLE_NAME + "_" + POSITION_COLUMN_NAME + "_idx")
    private int position;

    @DatabaseField(columnName = IS_MULTI_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.BOOLEAN)
    private boolean isMulti;

    /**
     * Has no column default or initializer, so a fresh instance holds 0 until setWidgetByLine is
     * called, whereas TypeWidgetComponent starts at 1.
     */
    @DatabaseField(columnName = WIDGET_BY_LINE_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.INTEGER)
    private int widgetByLine;

    /**
     * No foreignFieldName is given, so ORMLite links this collection through Widget's only
     * WidgetComponent-typed field, widgetComponent, and returns rows ascending by position. A new
     * instance holds a plain ArrayList, while a loaded one holds ORMLite's collection over the
     * widget rows that have this id.
     */
    @ForeignCollectionField(orderColumnName = Widget.POSITION_COLUMN_NAME)
    private Collection<Widget> widgets = new ArrayList<Widget>();

    public TypeWidgetComponent getTypeWidgetComponent() {
        return typeWidgetComponent;
    }

    public void setTypeWidgetComponent(TypeWidgetComponent typeWidgetComponent) {
        this.typeWidgetComponent = typeWidgetComponent;
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }

    public int getWidgetByLine() {
        return widgetByLine;
    }

    public void setWidgetByLine(int widgetByLine) {
        this.widgetByLine = widgetByLine;
    }

    public Collection<Widget> getWidgets() {
        return widgets;
    }

    public void setWidgets(Collection<Widget> widgets) {
        this.widgets = widgets;
    }

}
