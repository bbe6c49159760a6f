/*
 * Carries a link between an instance data type, a type action and a type control, plus an
 * operation, and holds each related entity only as its numeric id. fill reads the ids off the
 * entity's references. update resolves each id back to an entity through the matching DAO
 * singleton before setting it, so those DAOs must be usable at that point. The operation enum is
 * carried as is, with no string conversion.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.instance;

import com.seltaren.eezytrace.common.enums.EnumInstanceDataTypeOperation;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataTypeDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.instance.InstanceDataTypeTypeControlTypeAction;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class InstanceDataTypeTCtrlTypeActionBean extends AbstractAuditedBean<InstanceDataTypeTypeControlTypeAction> {
    private Long instanceDataType;
    private Long typeAction;
    private Long typeControl;
    private EnumInstanceDataTypeOperation operation;

    @Override
    public void fill(InstanceDataTypeTypeControlTypeAction instanceDataTypeTypeControlTypeAction) throws PlatformException {
        super.fill(instanceDataTypeTypeControlTypeAction);
        // Each reference is optional. A null one leaves the bean's id unchanged rather than
        // clearing it, so a bean refilled from another entity can keep a stale id.
        if(instanceDataTypeTypeControlTypeAction.getInstanceDataType() != null)
            this.instanceDataType = instanceDataTypeTypeControlTypeAction.getInstanceDataType().getId();
        if(instanceDataTypeTypeControlTypeAction.getTypeAction() != null)
            this.typeAction = instanceDataTypeTypeControlTypeAction.getTypeAction().getId();
        if (instanceDataTypeTypeControlTypeAction.getTypeControl() != null)
            this.typeControl = instanceDataTypeTypeControlTypeAction.getTypeControl().getId();
        // Unlike the ids, the operation is copied even when it is null.
        this.operation = instanceDataTypeTypeControlTypeAction.getOperation();
    }

    @Override
    public InstanceDataTypeTypeControlTypeAction update(InstanceDataTypeTypeControlTypeAction instanceDataTypeTypeControlTypeAction) throws PlatformException {
        InstanceDataTypeTypeControlTypeAction instanceDataTypeTypeControlTypeAction1 = super.update(instanceDataTypeTypeControlTypeAction);
        // A null id skips the lookup and leaves the entity's existing link in place. A non-null id
        // is replaced by whatever findById returns for it.
        if(this.instanceDataType != null)
            instanceDataTypeTypeControlTypeAction1.setInstanceDataType(InstanceDataTypeDAO.getInstance().findById(this.instanceDataType));
        if(this.typeAction != null)
            instanceDataTypeTypeControlTypeAction1.setTypeAction(TypeActionDAO.getInstance().findById(this.typeAction));
        if(this.typeControl != null)
            instanceDataTypeTypeControlTypeAction1.setTypeControl(TypeControlDAO.getInstance().findById(this.typeControl));
        // Operation is set unconditionally, so a null here clears it on the entity.
        instanceDataTypeTypeControlTypeAction1.setOperation(this.operation);
        return instanceDataTypeTypeControlTypeAction1;
    }

    @Override
    protected InstanceDataTypeTypeControlTypeAction newInstance() throws PlatformException {
        return new InstanceDataTypeTypeControlTypeAction();
    }

    public Long getInstanceDataType() {
        return instanceDataType;
    }

    public void setInstanceDataType(Long instanceDataType) {
        this.instanceDataType = instanceDataType;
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
