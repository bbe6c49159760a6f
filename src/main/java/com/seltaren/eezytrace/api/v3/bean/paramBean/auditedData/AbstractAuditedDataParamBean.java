/*
 * Base bean for audited entities, carrying the tablet id, server id and active flag between an
 * entity and the request. create gets an empty instance from the subclass's newInstance, sets both
 * ids and then runs update. Subclasses extend update by calling super.update first.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;

public abstract class AbstractAuditedDataParamBean<T extends AbstractAuditedDataEntity> extends AbstractUpdateParamBean<T> {
    protected Integer idOnTablet;
    protected Long idOnServer;
    protected boolean active;
    protected AuditedEntityActionEnum action;

    @Override
    public void fill(T entity) {
        this.idOnTablet = entity.getId();
        this.idOnServer = entity.getIdOnServer();
        this.active = entity.isActive();
    }

    /**
     * Crée l'entité à partir du paramBean en reprenant l'id tablette et l'id serveur,
     * puis applique les autres données via update.
     */
    @Override
    public T create() throws PlatformException {
        T entity = newInstance();

        //application de l'id tablette
        entity.setId(this.idOnTablet);

        entity.setIdOnServer(this.idOnServer);

        return update(entity);
    }

    @Override
    public T update(T auditedData) throws PlatformException {
        // An existing server id is kept, and the bean's idOnServer is copied only when the entity
        // has none. In create, the id was set just before this call, so the check changes nothing
        // there.
        if(auditedData.getIdOnServer() == null) {
            auditedData.setIdOnServer(idOnServer);
        }

        auditedData.setActive(active);

        return auditedData;
    }

    @Override
    public T delete(T auditedData) {
        // Deletion is soft: the entity is returned with active set to false and nothing is removed
        // here. A later update sets active from the bean again.
        auditedData.setActive(false);
        return auditedData;
    }

    public Integer getIdOnTablet() { return idOnTablet; }
    public void setIdOnTablet(Integer idOnTablet) { this.idOnTablet = idOnTablet; }

    public AuditedEntityActionEnum getAction() { return action; }

    public Long getIdOnServer() { return idOnServer; }

    public boolean isActive() { return active; }
}
