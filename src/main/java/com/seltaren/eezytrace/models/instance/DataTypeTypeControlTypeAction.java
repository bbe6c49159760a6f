/*
 * Maps one row of a join table that ties a DataType to a TypeControl and a TypeAction, with an
 * optional operation value. ORMLite builds the table from these annotations and loads the three
 * referenced objects together with each row.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezytrace.common.enums.EnumInstanceDataTypeOperation;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table and column names are public static constants so the same strings drive the annotations
 * below and can also be used by query code.
 */
@DatabaseTable(tableName = DataTypeTypeControlTypeAction.TABLE_NAME)
public class DataTypeTypeControlTypeAction extends AbstractAuditedEntity {

  public final static String TABLE_NAME = "data_type_type_control_type_action";

  public final static String DATA_TYPE_ID_JOIN_COLMUN = "data_type_id";
  public final static String TYPE_CONTROL_ID_JOIN_COLMUN = "type_control_id";
  public final static String TYPE_ACTION_ID_JOIN_COLMUN = "type_action_id";
  public final static String OPERATION_JOIN_COLMUN = "operation";
  
  /**
   * Each of the three links is a NOT NULL, indexed foreign key, so a row cannot be saved without
   * all three set. foreignAutoRefresh makes ORMLite fetch the referenced object when the row is
   * read. No maxForeignAutoRefreshLevel is given, so the library default depth applies.
   */
  @DatabaseField(canBeNull = false, foreign = true, index=true,columnName=DATA_TYPE_ID_JOIN_COLMUN, foreignAutoRefresh=true )
  private DataType dataType;

  @DatabaseField(canBeNull = false, foreign = true, index=true,columnName=TYPE_CONTROL_ID_JOIN_COLMUN, foreignAutoRefresh=true )
  private TypeControl typeControl;

  @DatabaseField(canBeNull = false, foreign = true, index=true,columnName=TYPE_ACTION_ID_JOIN_COLMUN, foreignAutoRefresh=true )
  private TypeAction typeAction;
  
  //nullable colmun
  @DatabaseField(columnName=OPERATION_JOIN_COLMUN, dataType=com.j256.ormlite.field.DataType.ENUM_STRING )
  private EnumInstanceDataTypeOperation operation;

  /**
   * ORMLite instantiates rows through this no-argument constructor and then fills the fields.
   */
  public DataTypeTypeControlTypeAction(){
    super();
  }

  
  /**
   * @return the dataType
   */
  public DataType getDataType() {
    return dataType;
  }

  /**
   * @param dataType the dataType to set
   */
  public void setDataType(DataType dataType) {
    this.dataType = dataType;
  }

  /**
   * @return the typeControl
   */
  public TypeControl getTypeControl() {
    return typeControl;
  }

  /**
   * @param typeControl the typeControl to set
   */
  public void setTypeControl(TypeControl typeControl) {
    this.typeControl = typeControl;
  }

  /**
   * @return the typeAction
   */
  public TypeAction getTypeAction() {
    return typeAction;
  }

  /**
   * @param typeAction the typeAction to set
   */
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
