/*
 * Base for beans that mirror an AbstractDataEntity: fill copies the entity's server id and uuid
 * into the bean, update writes them back onto an existing entity, and create gets a blank entity
 * from the subclass's newInstance and passes it through update. Subclasses override fill and
 * update and call super first, so these two fields are handled before their own. Equality and hash
 * code rest on the uuid alone.
 */
package com.seltaren.eezytrace.api.v3.bean.data;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractDataEntity;

public abstract class AbstractDataBean<T extends AbstractDataEntity> extends AbstractBean<T> {

    protected Long idOnServer; // NOSONAR
    protected String uuid; // NOSONAR

    protected AbstractDataBean() {}

    public AbstractDataBean(T entity) throws PlatformException {
        super(entity);
    }

    public Long getIdOnServer() {
        return idOnServer;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void fill(T entity) throws PlatformException {
        // Null values on the entity are skipped, so a bean that already holds an id or uuid keeps
        // it.
        if (entity.getIdOnServer() != null) {
            this.idOnServer = entity.getIdOnServer();
        }
        if (entity.getUuid() != null) {
            this.uuid = entity.getUuid();
        }
    }

    public T create() throws PlatformException {
        T entity = newInstance();
        if (uuid != null) {
            entity.setUuid(uuid);
        }
        return update(entity);
    }

    public T update(T entity) throws PlatformException {
        // Written unconditionally, so a null idOnServer clears the entity's server id, while a
        // null uuid leaves the entity's uuid as it was.
        entity.setIdOnServer(idOnServer);
        if (uuid != null) {
            entity.setUuid(uuid);
        }
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AbstractDataBean<?> that = (AbstractDataBean<?>) o;
        // Two beans of the same class with null uuids are equal and both hash to 0; changing uuid
        // while the bean sits in a hash-based collection makes it unreachable there.
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }

    protected abstract T newInstance() throws PlatformException;

}
