/*
 * Maps a row of intern_synchro_param, which pairs a kind from EnumSynchroParamType with an integer
 * parameter id and attaches the pair to a required record and, optionally, an instance. Each row
 * gets a Long id generated by the database, and the kind and id columns are indexed for lookup.
 */
package com.seltaren.eezytrace.models.intern;

import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SynchroParam.TABLE_NAME)
public class SynchroParam implements IEezyEntity {
	public static final String TABLE_NAME = "intern_synchro_param";

	public static final String PARAM_ID_COLUMN = "param_id";
	public static final String PARAM_TYPE_COLUMN = "param_type";
	public static final String INSTANCE_ID_COLUMN = "instance_id";
	public static final String RECORD_ID_COLUMN = "record_id";
	
	/**
	 * Leave the id null before create; ORMLite fills it with the key the database assigns on
	 * insert.
	 */
	@DatabaseField(canBeNull = false, generatedId = true, dataType = DataType.LONG_OBJ)
	private Long id;
	
	/**
	 * Stored by constant name, so renaming a constant breaks existing rows, but adding or
	 * reordering constants does not.
	 */
	public enum EnumSynchroParamType {
		MEALS,RESIDUAL,THING,ELEMENT,CONTROL_ELEMENT,SUPPLIER,FEEDSTOCK,ZONE
		
	}
	
	@DatabaseField(columnName = PARAM_TYPE_COLUMN, index = true, dataType = DataType.ENUM_STRING)
	private EnumSynchroParamType paramType;
	
	/**
	 * INTEGER_OBJ allows null, so a row may carry a kind with no parameter id.
	 */
	@DatabaseField(columnName = PARAM_ID_COLUMN, index = true, dataType = DataType.INTEGER_OBJ)
	private Integer paramId;
	
	
	/**
	 * The record is required and the instance is optional. Neither is auto-refreshed, so after a
	 * query each holds only its id.
	 */
	@DatabaseField(columnName = RECORD_ID_COLUMN, canBeNull=false, index = true, foreign = true)
	private Record record;
	
	@DatabaseField(columnName = INSTANCE_ID_COLUMN, index = true, foreign = true)
	private Instance instance;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public EnumSynchroParamType getParamType() {
		return paramType;
	}

	public void setParamType(EnumSynchroParamType paramType) {
		this.paramType = paramType;
	}	

	public Integer getParamId() {
		return paramId;
	}

	public void setParamId(Integer paramId) {
		this.paramId = paramId;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	public Instance getInstance() {
		return instance;
	}

	public void setInstance(Instance instance) {
		this.instance = instance;
	}
}
