/*
 * Base for beans that carry an audited entity's identity and active flag. fill copies them from an
 * entity, create builds a fresh entity from the bean, and update writes the bean's values onto an
 * existing one. The entity's own id is held as idOnTablet, and its server id is held separately.
 */
package com.seltaren.eezytrace.service.server.bean;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;

public abstract class AbstractAuditedDataBean<T extends AbstractAuditedDataEntity> extends AbstractBean<T> {
    protected Integer idOnTablet;
    protected Long idOnServer;
    protected boolean active;

    protected AbstractAuditedDataBean() {
        super();
    }

    public AbstractAuditedDataBean(T v) throws PlatformException {
        super(v);
    }

    @Override
    public void fill(T v) throws PlatformException {
        this.idOnTablet = v.getId();
        this.idOnServer = v.getIdOnServer();
        this.active = v.isActive();
    }

    @Override
    public T create() throws PlatformException {
        // newInstance supplies the concrete entity; only create sets its id, so update leaves an
        // existing entity's id untouched.
        T e = newInstance();

        e.setId(idOnTablet);

        return update(e);
    }

    @Override
    public T update(T e) throws PlatformException {
        e.setIdOnServer(idOnServer);
        e.setActive(active);

        return e;
    }

    protected abstract T newInstance() throws PlatformException;

    /**
     * Equality uses only the exact class and idOnTablet, so two beans of one class whose
     * idOnTablet are both null count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractAuditedDataBean that = (AbstractAuditedDataBean) o;

        if (idOnTablet != null ? !idOnTablet.equals(that.idOnTablet) : that.idOnTablet != null) return false;

        return true;
    }

    public Integer getIdOnTablet() {
        return idOnTablet;
    }

    public void setIdOnTablet(Integer idOnTablet) {
        this.idOnTablet = idOnTablet;
    }

    public Long getIdOnServer() {
        return idOnServer;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
