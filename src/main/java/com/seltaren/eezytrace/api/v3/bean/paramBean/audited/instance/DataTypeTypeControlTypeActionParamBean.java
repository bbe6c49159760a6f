/*
 * Carries a link entity that joins a data type, a type action and a type control with an
 * operation. fill records the ids of the three linked entities and the operation. update applies
 * only the operation on top of the inherited update, so the three id fields are not written back
 * to the entity here.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.instance;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumInstanceDataTypeOperation;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;

public class DataTypeTypeControlTypeActionParamBean extends AbstractAuditedUpdateParamBean<DataTypeTypeControlTypeAction> {
    /**
     * Holds the id of the linked data type, not the entity itself, and the same holds for the next
     * two fields.
     */
    private Long dataType;
    private Long typeAction;
    private Long typeControl;
    private EnumInstanceDataTypeOperation operation;

    @Override
    public void fill(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction) {
        super.fill(dataTypeTypeControlTypeAction);
        // Each link is checked for null on its own, so a missing link leaves its id field unset
        // while the others are still copied.
        if (dataTypeTypeControlTypeAction.getDataType() != null) {
            this.setDataType(dataTypeTypeControlTypeAction.getDataType().getId());
        }
        if (dataTypeTypeControlTypeAction.getTypeAction() != null) {
            this.setTypeAction(dataTypeTypeControlTypeAction.getTypeAction().getId());
        }
        if (dataTypeTypeControlTypeAction.getTypeControl() != null) {
            this.setTypeControl(dataTypeTypeControlTypeAction.getTypeControl().getId());
        }
        // The operation is copied even when null, so it is the one field fill always overwrites.
        this.setOperation(dataTypeTypeControlTypeAction.getOperation());
    }

    @Override
    public DataTypeTypeControlTypeAction update(DataTypeTypeControlTypeAction dataTypeTypeControlTypeAction) throws PlatformException {
        dataTypeTypeControlTypeAction = super.update(dataTypeTypeControlTypeAction);
        // Among this class's fields, only the operation reaches the entity in update, and a null
        // value is written as null.
        dataTypeTypeControlTypeAction.setOperation(this.operation);
        return dataTypeTypeControlTypeAction;
    }

    @Override
    protected DataTypeTypeControlTypeAction newInstance() throws PlatformException {
        return new DataTypeTypeControlTypeAction();
    }

    public Long getDataType() {
        return dataType;
    }

    public void setDataType(Long dataType) {
        this.dataType = dataType;
    }

    public Long getTypeAction() {
        return typeAction;
    }

    public void setTypeAction(Long typeAction) {
        this.typeAction = typeAction;
    }

    public Long getTypeControl() {
        return typeControl;
    }

    public void setTypeControl(Long typeControl) {
        this.typeControl = typeControl;
    }

    public EnumInstanceDataTypeOperation getOperation() {
        return operation;
    }

    public void setOperation(EnumInstanceDataTypeOperation operation) {
        this.operation = operation;
    }
}
