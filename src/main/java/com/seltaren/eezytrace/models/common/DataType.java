/*
 * Maps one row of "data_type": a required name and EnumDataType, plus an optional
 * EnumDataTypeCode. Because this class is itself named DataType, the annotations have to name
 * ORMLite's DataType with its full package.
 */
package com.seltaren.eezytrace.models.common;

import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "data_type")
public class DataType extends AbstractAuditedEntity {
	public static final String TABLE_NAME = "data_type";
	public static final String DATA_TYPE_COLUMN_NAME = "type";
	public static final String DATA_TYPE_CODE_COLUMN_NAME = "code";
	/**
	 * No columnName is given, so ORMLite names the column after the field, "name".
	 */
	@DatabaseField(canBeNull = false, dataType = com.j256.ormlite.field.DataType.STRING)
	private String name;

	@DatabaseField(columnName = DATA_TYPE_COLUMN_NAME, canBeNull = false, dataType = com.j256.ormlite.field.DataType.ENUM_STRING)
	private EnumDataType type;

	/**
	 * Unlike type, this column is nullable, so a row may have no code.
	 */
	@DatabaseField(columnName = DATA_TYPE_CODE_COLUMN_NAME, dataType = com.j256.ormlite.field.DataType.ENUM_STRING)
	private EnumDataTypeCode code;

	public DataType(String name, EnumDataType type, EnumDataTypeCode code) {
		super();
		this.name = name;
		this.type = type;
		this.code = code;
	}

	/**
	 * ORMLite uses the no-argument constructor to build instances from rows.
	 */
	public DataType() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EnumDataType getType() {
		return type;
	}

	public void setType(EnumDataType type) {
		this.type = type;
	}

	public EnumDataTypeCode getCode() {
		return code;
	}

	public void setCode(EnumDataTypeCode code) {
		this.code = code;
	}

}
