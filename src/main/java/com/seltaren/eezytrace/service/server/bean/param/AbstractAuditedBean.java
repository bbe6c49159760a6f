/*
 * Base for beans of parameter entities whose id comes from the server. It holds the id and the
 * active flag. create is newInstance plus the id, then update, so subclasses only override fill,
 * update and newInstance. Equality and hash use only the id and the exact class: two beans of one
 * class with the same id are equal whatever their other fields, and so are two with null ids.
 */
package com.seltaren.eezytrace.service.server.bean.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

/**
 * Maps a parameter entity (whose id is the server's) to a transferable bean: the id and the
 * active flag, the subclasses adding their own fields.
 */
public abstract class AbstractAuditedBean<T extends AbstractAuditedEntity> extends AbstractBean<T> {
    protected Long id;
    /**
     * A primitive, so a bean built without fill defaults to false, and update then deactivates the
     * entity.
     */
    protected boolean active;

    protected AbstractAuditedBean() {
        super();
    }

    public AbstractAuditedBean(T v) throws PlatformException {
        super(v);
    }

    @Override
    public void fill(T v) throws PlatformException {
        // This fill does not call super.fill. Subclasses call this one first and then read their
        // own fields.
        this.id = v.getId();
        this.active = v.isActive();
    }

    /**
     * Builds a fresh entity with the bean's id, then lets update copy the remaining fields, so
     * subclasses only override update.
     */
    @Override
    public T create() throws PlatformException {
        T e = newInstance();
        // The id is set only here, never in update, so updating an existing entity cannot change
        // its id.
        e.setId(id);
        return update(e);
    }

    @Override
    public T update(T e) throws PlatformException {
        e.setActive(active);
        return e;
    }

    protected abstract T newInstance() throws PlatformException;

    /**
     * True when applying this bean would switch the entity's active state.
     */
    public boolean isActiveUpdated(T entity) {
        // Compares the entity's current state with the bean's flag. For example, an active entity
        // and a bean with active false give true.
        return entity.isActive() != this.active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class is compared exactly, so beans of two different subclasses are never equal,
        // even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        AbstractAuditedBean<?> that = (AbstractAuditedBean<?>) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null id, which agrees with equals treating null ids as equal.
        return id != null ? id.hashCode() : 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
