/*
 * Adds id and active-flag handling to view beans of audited entities. fill reads both from the
 * entity and update writes both back. create runs update on a fresh newInstance, so subclasses
 * only supply the empty entity. Equality and hashing rest on the id alone.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited;

import com.seltaren.eezytrace.beans.viewbeans.AbstractViewBean;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;

public abstract class AbstractViewAuditedBean<T extends AbstractAuditedEntity> extends AbstractViewBean<T> {
    protected Long id;
    protected boolean active;

    public AbstractViewAuditedBean() {
        super();
        // A bean built without an origin starts active; without this line the boolean would
        // default to false.
        this.active = true;
    }

    public AbstractViewAuditedBean(T origin) {
        super(origin);
    }

    @Override
    public void fill(T origin) {
        this.id = origin.getId();
        this.active = origin.isActive();
    }

    @Override
    public T create() {
        // Only the fields that update copies reach the new entity, so here that is id and active.
        return update(newInstance());
    }

    @Override
    public T update(T entity) {
        entity.setId(this.id);
        entity.setActive(this.active);
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractViewAuditedBean that = (AbstractViewAuditedBean) o;

        // Beans of the same class with equal ids are equal, and so are two with null ids. A
        // subclass and its parent never are, because the classes must match.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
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
