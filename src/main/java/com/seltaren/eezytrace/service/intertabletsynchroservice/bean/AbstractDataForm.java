/*
 * Base for inter-tablet synchronisation forms that carry only an entity's server id and uuid.
 * Subclasses supply newInstance and fillSynchronized, and in the subclasses shown fillSynchronized
 * simply delegates to fill. Equality and hashing use only the uuid, so two forms of the same class
 * that both have null uuids are equal.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractDataEntity;

public abstract class AbstractDataForm<T extends AbstractDataEntity> extends AbstractDataBean<T> {

    protected Long idOnServer;
    protected String uuid;

    @Override
    public Long getIdOnServer() {
        return idOnServer;
    }

    @Override
    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void fill(T t) {
        idOnServer = t.getIdOnServer();
        // A null entity uuid keeps whatever uuid the form already held, whereas the server id is
        // overwritten even with null.
        if(t.getUuid() != null) {
            this.uuid = t.getUuid();
        }
    }

    /**
     * Fill for inter tablet synchronisation
     */
    public abstract void fillSynchronized(T t) throws PlatformException;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractDataForm that = (AbstractDataForm) o;
        return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }
}
