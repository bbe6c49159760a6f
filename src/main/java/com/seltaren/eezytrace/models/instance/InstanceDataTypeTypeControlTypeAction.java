/*
 * ORMLite entity for a link row tying one InstanceDataType, one TypeControl and one TypeAction
 * together, plus an optional operation enum. Each reference is stored as an id column, and the
 * column names are exposed as constants for building queries on this table. Reading a row loads
 * the three referenced objects as well.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezytrace.common.enums.EnumInstanceDataTypeOperation;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = InstanceDataTypeTypeControlTypeAction.TABLE_NAME)
public class InstanceDataTypeTypeControlTypeAction extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "instance_data_type_type_control_type_action";
    public static final String OPERATION_JOIN_COLMUN = "operation";
    public static final String INSTANCE_DATA_TYPE_ID_JOIN_COLMUN = "instance_data_type_id";
    public static final String TYPE_CONTROL_ID_JOIN_COLMUN = "type_control_id";
    public static final String TYPE_ACTION_ID_JOIN_COLMUN = "type_action_id";

    /**
     * foreign keeps only the referenced object's id in this column, foreignAutoRefresh loads the
     * whole InstanceDataType when the row is read, and index speeds lookups by that id; canBeNull
     * false makes saving a row without it fail. The two fields below follow the same rules.
     */
    @DatabaseField(columnName = INSTANCE_DATA_TYPE_ID_JOIN_COLMUN,
            canBeNull = false, foreign = true, foreignAutoRefresh = true, index = true)
    private InstanceDataType instanceDataType;

    @DatabaseField(columnName = TYPE_CONTROL_ID_JOIN_COLMUN, canBeNull = false,
            foreign = true, foreignAutoRefresh = true, index = true)
    private TypeControl typeControl;

    @DatabaseField(columnName = TYPE_ACTION_ID_JOIN_COLMUN, canBeNull = false,
            foreign = true, foreignAutoRefresh = true, index = true)
    private TypeAction typeAction;

    /**
     * Stored as the enum constant's name and, unlike the three references, allowed to be null.
     */
    @DatabaseField(columnName = OPERATION_JOIN_COLMUN, dataType = DataType.ENUM_STRING)
    private EnumInstanceDataTypeOperation operation;

    /**
     * Needed by ORMLite to build the rows it reads.
     */
    public InstanceDataTypeTypeControlTypeAction() {
        super();
    }

    public InstanceDataType getInstanceDataType() {
        return instanceDataType;
    }

    public void setInstanceDataType(InstanceDataType instanceDataType) {
        this.instanceDataType = instanceDataType;
    }

    public TypeControl getTypeControl() {
        return typeControl;
    }

    public void setTypeControl(TypeControl typeControl) {
        this.typeControl = typeControl;
    }

    public TypeAction getTypeAction() {
        return typeAction;
    }

    public void setTypeAction(TypeAction typeAction) {
        this.typeAction = typeAction;
    }

    public EnumInstanceDataTypeOperation getOperation() {
        return operation;
    }

    public void setOperation(EnumInstanceDataTypeOperation operation) {
        this.operation = operation;
    }
}
