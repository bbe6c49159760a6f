/*
 * Adds an audit action to the data bean that copies an entity's server id and uuid, for beans
 * whose entities are audited.
 */
package com.seltaren.eezytrace.api.v3.bean.data;

import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractDataEntity;

public abstract class AbstractDataAuditedBean<T extends AbstractDataEntity> extends AbstractDataBean<T> {

    /**
     * Not copied to or from the entity by the fill or update methods of the data bean classes;
     * callers set it through setAction.
     */
    protected AuditedEntityActionEnum action; // NOSONAR

    protected AbstractDataAuditedBean() {}

    public AbstractDataAuditedBean(T entity) throws PlatformException {
        super(entity);
    }

    public AuditedEntityActionEnum getAction() {
        return action;
    }

    public void setAction(AuditedEntityActionEnum action) {
        this.action = action;
    }

}
