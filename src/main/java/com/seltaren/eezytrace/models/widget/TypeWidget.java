/*
 * Maps one row of the type_widget table: a widget definition placed inside a TypeWidgetComponent,
 * with its kind, label, position and an optional selected ControlState. Its attribute rows in
 * type_widget_attribute point back here through their typeWidget field, and ORMLite gathers them
 * into typeWidgetAttributes. The parent component gathers these rows in turn, ordered by position.
 * Widget rows hold a reference to a TypeWidget row next to their own label, type, position and
 * selected-state columns.
 */
package com.seltaren.eezytrace.models.widget;

import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidget;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List of all TypeRecord widget.
 */
@DatabaseTable(tableName = TypeWidget.TABLE_NAME)
public class TypeWidget extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "type_widget";

    public static final String TYPE_COLUMN_NAME = "type";
    public static final String SELECTED_STATE_ID_COLUMN_NAME = "selected_state_id";
    public static final String POSITION_COLUMN_NAME = "position";
    public static final String LABEL_COLUMN_NAME = "label";
    public static final String TYPE_WIDGET_COMPONENT_ID_COLUMN_NAME = "type_widget_component_id";
    /**
     * Holds the Java field name typeWidgetComponent, not a column name. TypeWidgetComponent passes
     * it as foreignFieldName, so renaming that field without this constant breaks loading of the
     * component's widget list.
     */
    public static final String TYPE_WIDGET_FIELD_NAME = "typeWidgetComponent";

    /**
     * Only the component's id is stored in this row. Auto refresh, limited to one level, loads the
     * component's own columns whenever a widget is read.
     */
    @DatabaseField(columnName = TYPE_WIDGET_COMPONENT_ID_COLUMN_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + TYPE_WIDGET_COMPONENT_ID_COLUMN_NAME + "_idx")
    private TypeWidgetComponent typeWidgetComponent;

    /**
     * Saved as the enum constant's name, so renaming a constant in EnumTypeWidget leaves existing
     * rows unreadable, while reordering constants does not.
     */
    @DatabaseField(columnName = TYPE_COLUMN_NAME, canBeNull = false, dataType = DataType.ENUM_STRING)
    private EnumTypeWidget type;

    @DatabaseField(columnName = LABEL_COLUMN_NAME, canBeNull = false, dataType = DataType.STRING)
    private String label;

    @DatabaseField(columnName = POSITION_COLUMN_NAME, canBeNull = false, dataType = DataType.INTEGER)
    private int position;

    /**
     * Nullable and not auto-refreshed, so a loaded row gives a ControlState that carries only its
     * id until it is refreshed through its own DAO.
     */
    @DatabaseField(columnName = SELECTED_STATE_ID_COLUMN_NAME, foreign = true, maxForeignAutoRefreshLevel = 1, indexName = TABLE_NAME + "_" + SELECTED_STATE_ID_COLUMN_NAME + "_idx")
    private ControlState selectedState;

    @ForeignCollectionField(foreignFieldName = TypeWidgetAttribute.TYPE_WIDGET_FIELD_NAME)
    private Collection<TypeWidgetAttribute> typeWidgetAttributes = new ArrayList<TypeWidgetAttribute>();

    public TypeWidgetComponent getTypeWidgetComponent() {
        return typeWidgetComponent;
    }

    public void setTypeWidgetComponent(TypeWidgetComponent typeWidgetComponent) {
        this.typeWidgetComponent = typeWidgetComponent;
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

    public Collection<TypeWidgetAttribute> getTypeWidgetAttributes() {
        return typeWidgetAttributes;
    }

    public void setTypeWidgetAttributes(Collection<TypeWidgetAttribute> typeWidgetAttributes) {
        this.typeWidgetAttributes = typeWidgetAttributes;
    }

}
