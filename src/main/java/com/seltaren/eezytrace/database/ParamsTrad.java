/*
 * An ORMLite entity for the params_trad table, where each row holds a label for one field of one
 * entity. The row is identified by entity id, entity name, field name and a required EezyLocal
 * reference. All columns are declared non-null, and the lookup columns are indexed. Accessors read
 * and write the fields directly, with no checks.
 */
package com.seltaren.eezytrace.database;

import com.seltaren.eezytrace.common.enums.EnumParamTranslateEntityName;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.EezyLocal;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table and column names are public constants so query code can refer to the same strings as the
 * mapping.
 */
@DatabaseTable(tableName = ParamsTrad.TABLE_NAME)
public class ParamsTrad extends AbstractAuditedEntity{

	/** The Constant TABLE_NAME. */
	public static final String TABLE_NAME = "params_trad";
	
	
	/** The Constant LOCAL_ID_FIELD_NAME. */
	public static final String LOCAL_ID_FIELD_NAME = "local_id";
	
	/** The Constant ENTITY_ID_COLUMN_NAME. */
	public static final String ENTITY_ID_COLUMN_NAME = "entity_id";
	/**
	 * LONG_OBJ maps a boxed Long, and canBeNull=false makes the column NOT NULL when ORMLite
	 * creates the table, so the id must be set before saving.
	 */
	@DatabaseField(columnName = ENTITY_ID_COLUMN_NAME, dataType=DataType.LONG_OBJ, index=true, canBeNull=false)
	private Long entityId;
	
	
	/** The Constant ENTITY_NAME_COLUMN_NAME. */
	public static final String ENTITY_NAME_COLUMN_NAME = "entity_name";
	/**
	 * ENUM_STRING stores the constant's name as text, so renaming an enum constant stops it from
	 * matching rows already stored.
	 */
	@DatabaseField(columnName = ENTITY_NAME_COLUMN_NAME, dataType=DataType.ENUM_STRING, index=true, canBeNull=false)
	private EnumParamTranslateEntityName entityName;
	

	/** The Constant LABEL_FIELD_NAME. */
	public static final String LABEL_FIELD_NAME = "label";
	/**
	 * The label is required but not indexed, so it is the value looked up rather than a search
	 * key.
	 */
	@DatabaseField(columnName = LABEL_FIELD_NAME, dataType=DataType.STRING, canBeNull=false)
	private String label;
	

	/** The Constant FIELD_NAME_COLUMN. */
	public static final String FIELD_NAME_COLUMN = "field_name";
	/**
	 * Stored by enum name like entityName; this column is indexed too, for filtering by field.
	 */
	@DatabaseField(columnName = FIELD_NAME_COLUMN, dataType=DataType.ENUM_STRING, index=true, canBeNull=false)
	private EnumParamTranslateFieldName fieldName;
	
	
	/** The local. */
	@DatabaseField(columnName = LOCAL_ID_FIELD_NAME, foreign = true, canBeNull=false)
	private EezyLocal local;
	
	
	
	public Long getEntityId() {
		return entityId;
	}
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
	public EnumParamTranslateEntityName getEntityName() {
		return entityName;
	}
	public void setEntityName(EnumParamTranslateEntityName entityName) {
		this.entityName = entityName;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * The foreign field is not auto-refreshed, so after a query the EezyLocal here carries only
	 * its id until it is refreshed through its own DAO.
	 */
	public EezyLocal getLocal() {
		return local;
	}
	/**
	 * ORMLite saves only the id of this object into local_id, so the EezyLocal must already have
	 * an id when this entity is written.
	 */
	public void setLocal(EezyLocal local) {
		this.local = local;
	}
	public EnumParamTranslateFieldName getFieldName() {
		return fieldName;
	}
	public void setFieldName(EnumParamTranslateFieldName fieldName) {
		this.fieldName = fieldName;
	}
	
	
}
