/*
 * Base for view beans that mirror an AbstractDataEntity through its uuid and idOnTablet. fill
 * copies those two values in from an entity. create gets a blank entity from newInstance, stamps
 * the uuid on it and passes it to update, which subclasses override to copy their own fields after
 * calling this one. Equality and hashing use the uuid alone.
 */
package com.seltaren.eezytrace.beans.record;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractDataEntity;

import java.util.UUID;

public abstract class AbstractViewDataBean<T extends AbstractDataEntity> extends AbstractBean<T> {
    protected String uuid;
    protected Integer idOnTablet;

    /**
     * Beans made this way start with a random UUID; the entity constructor assigns none itself.
     */
    protected AbstractViewDataBean() {
        this.uuid = UUID.randomUUID().toString();
    }

    public AbstractViewDataBean(T entity) {
        super(entity);
    }

    protected abstract T newInstance() throws PlatformException;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getIdOnTablet() {
        return idOnTablet;
    }

    public void setIdOnTablet(Integer idOnTablet) {
        this.idOnTablet = idOnTablet;
    }

    @Override
    public void fill(T object) {

        // A null on the entity keeps the bean's current value, so a fresh bean keeps its generated
        // UUID when the entity has none.
        if (object.getIdOnTablet() != null) {
            this.idOnTablet = object.getIdOnTablet();
        }
        if (object.getUuid() != null) {
            this.uuid = object.getUuid();
        }
    }

    public T create() throws PlatformException {
        T object = this.newInstance();
        if (this.uuid != null) {
            object.setUuid(this.uuid);
        }
        return this.update(object);
    }

    public T update(T object) throws PlatformException {
        object.setIdOnTablet(this.idOnTablet);
        return object;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractViewDataBean<?> that = (AbstractViewDataBean<?>) o;

        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }
}
