/*
 * Base for beans that mirror an AbstractAuditedDataEntity's local id, server id and active flag.
 * fill copies these in, and update copies them onto a given entity. create runs update on the
 * subclass's newInstance, so the new entity receives every field the subclass chain writes. equals
 * and hashCode both follow the local id.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData;

import com.seltaren.eezytrace.beans.viewbeans.AbstractViewBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;

public abstract class AbstractViewAuditedDataBean<T extends AbstractAuditedDataEntity> extends AbstractViewBean<T> {

    protected Integer     id;
    protected Long        idOnServer;
    protected boolean     active;

    public AbstractViewAuditedDataBean () {
        super();
        // Only the no-argument constructor sets active to true here, so a bean built without an
        // entity starts active.
        this.active = true;
    }
    public AbstractViewAuditedDataBean (T entity) {
        super(entity);
    }

    @Override
    public void fill(T entity) {
        this.id         = entity.getId();
        this.idOnServer = entity.getIdOnServer();
        this.active     = entity.isActive();
    }

    @Override
    public T create() throws DatabaseException {
        return update(newInstance());
    }

    @Override
    public T update(T entity) {
        entity.setId(this.id);
        entity.setIdOnServer(this.idOnServer);
        entity.setActive(this.active);
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractViewAuditedDataBean that = (AbstractViewAuditedDataBean) o;
        // Beans of the same class compare by local id, and two beans whose ids are both null count
        // as equal. Because of the getClass check, a subclass bean never equals a parent-class
        // bean with the same id.
        return this.id != null ? this.id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: every bean without an id hashes to 0.
        return this.id != null ? this.id.hashCode() : 0;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getIdOnServer() {
        return this.idOnServer;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
