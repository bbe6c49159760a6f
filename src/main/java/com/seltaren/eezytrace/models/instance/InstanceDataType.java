/*
 * ORMLite entity for the instance_data_type table, holding a name and two enum values, type and
 * code. Their column names are exposed as constants so queries elsewhere can refer to them. The
 * full constructor sets all three fields, and the empty one is left for ORMLite.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezytrace.common.enums.EnumInstanceDataType;
import com.seltaren.eezytrace.common.enums.EnumInstanceDataTypeCode;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = InstanceDataType.TABLE_NAME)
public class InstanceDataType extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "instance_data_type";
    public static final String DATA_TYPE_CODE_COLUMN_NAME = "code";
    public static final String DATA_TYPE_COLUMN_NAME = "type";

    @DatabaseField(dataType = DataType.STRING)
    private String name;

    /**
     * ENUM_STRING stores the constant's name as text, so renaming an EnumInstanceDataType constant
     * breaks matching with rows already stored; the same holds for code below.
     */
    @DatabaseField(columnName = DATA_TYPE_COLUMN_NAME, dataType = DataType.ENUM_STRING)
    private EnumInstanceDataType type;

    @DatabaseField(columnName = DATA_TYPE_CODE_COLUMN_NAME, dataType = DataType.ENUM_STRING)
    private EnumInstanceDataTypeCode code;

    public InstanceDataType(String name, EnumInstanceDataType type, EnumInstanceDataTypeCode code) {
        this.name = name;
        this.type = type;
        this.code = code;
    }

    /**
     * ORMLite creates an instance with this no-argument constructor when it reads a row, then
     * fills the fields itself.
     */
    public InstanceDataType() {

    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EnumInstanceDataType getType() {
        return this.type;
    }

    public void setType(EnumInstanceDataType type) {
        this.type = type;
    }

    public EnumInstanceDataTypeCode getCode() {
        return this.code;
    }

    public void setCode(EnumInstanceDataTypeCode code) {
        this.code = code;
    }

}
