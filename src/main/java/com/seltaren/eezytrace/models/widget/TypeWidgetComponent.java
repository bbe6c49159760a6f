/*
 * Maps one row of type_widget_component: a group of TypeWidget definitions belonging to a
 * TypeControl. Each row has a data type, label, mandatory flag, position, multi flag and
 * widgetByLine count. ORMLite fills its typeWidgets list from type_widget rows whose
 * typeWidgetComponent field points here, sorted by their position column. WidgetComponent rows
 * refer back to a row of this table.
 */
package com.seltaren.eezytrace.models.widget;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Each component will be composed of one collection of type widget.
 */
@DatabaseTable(tableName = TypeWidgetComponent.TABLE_NAME)
public class TypeWidgetComponent extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "type_widget_component";

    public static final String TYPE_CONTROL_ID_COLUMN_NAME = "type_control_id";
    public static final String DATA_TYPE_ID_COLUMN_NAME = "data_type_id";
    public static final String LABEL_COLUMN_NAME = "label";
    public static final String MANDATORY_COLUMN_NAME = "mandatory";
    public static final String POSITION_COLUMN_NAME = "position";
    public static final String IS_MULTI_COLUMN_NAME = "is_multi";
    /**
     * Equals the Java name of the typeControl field below, not its column name type_control_id.
     */
    public static final String TYPE_CONTROL_FIELD_NAME = "typeControl";
    public static final String WIDGET_BY_LINE_COLUMN_NAME = "widget_by_line";

    /**
     * Required and indexed on type_control_id. Auto refresh loads the TypeControl's own columns
     * when a component is read, limited to one level.
     */
    @DatabaseField(columnName = TYPE_CONTROL_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + TYPE_CONTROL_ID_COLUMN_NAME + "_idx")
    private TypeControl typeControl;

    /**
     * This is the model class com.seltaren.eezytrace.models.common.DataType, not ORMLite's DataType,
     * which is why the other fields spell the ORMLite enum out in full.
     */
    @DatabaseField(columnName = DATA_TYPE_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + DATA_TYPE_ID_COLUMN_NAME + "_idx")
    private DataType dataType;

    @DatabaseField(columnName = LABEL_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.STRING)
    private String label;

    /**
     * The column default of 0 and the Java initializer both give false, so a row inserted without
     * calling setMandatory is stored as not mandatory.
     */
    @DatabaseField(columnName = MANDATORY_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.BOOLEAN, defaultValue = "0")
    private boolean mandatory = false;

    @DatabaseField(columnName = POSITION_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.INTEGER)
    private int position;

    /**
     * Has no column default, so a new component stores the Java field's false unless setMulti is
     * called.
     */
    @DatabaseField(columnName = IS_MULTI_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.BOOLEAN)
    private boolean isMulti;

    /**
     * Defaults to 1 both in the table definition and on a new instance. A component created
     * without calling setWidgetByLine therefore stores 1 rather than 0.
     */
    @DatabaseField(columnName = WIDGET_BY_LINE_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.INTEGER, defaultValue = "1")
    private int widgetByLine = 1;

    /**
     * On a new instance this is a plain ArrayList. On a loaded one, ORMLite supplies a collection
     * that reads the type_widget rows matching this id, in ascending position order. The
     * foreignFieldName value is typeWidgetComponent, taken from TypeWidget's constant.
     */
    @ForeignCollectionField(foreignFieldName = TypeWidget.TYPE_WIDGET_FIELD_NAME, orderColumnName = TypeWidget.POSITION_COLUMN_NAME)
    private Collection<TypeWidget> typeWidgets = new ArrayList<TypeWidget>();

    public TypeControl getTypeControl() {
        return typeControl;
    }

    public void setTypeControl(TypeControl typeControl) {
        this.typeControl = typeControl;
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

    public Collection<TypeWidget> getTypeWidgets() {
        return typeWidgets;
    }

    public void setTypeWidgets(Collection<TypeWidget> typeWidgets) {
        this.typeWidgets = typeWidgets;
    }

}
