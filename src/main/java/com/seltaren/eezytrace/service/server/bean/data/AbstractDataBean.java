/*
 * Base for beans of data entities identified by a uuid and a server id. fill copies those two from
 * an entity, while create builds a new entity through newInstance and then applies update.
 * Subclasses chain their own fields onto fill and update.
 */
package com.seltaren.eezytrace.service.server.bean.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

public abstract class AbstractDataBean<T extends AbstractDataEntity> extends AbstractBean<T> {

    protected String uuid;
    protected Long idOnServer;

    protected AbstractDataBean() {
        super();
    }

    public AbstractDataBean(T v) throws PlatformException {
        super(v);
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
    public void fill(T v) throws PlatformException {
        // Null values on the entity are skipped, so they never erase ids the bean already holds.
        if (v.getIdOnServer() != null) this.idOnServer = v.getIdOnServer();
        if (v.getUuid() != null) this.uuid = v.getUuid();
    }

    @Override
    public T create() throws PlatformException {
        T e = newInstance();

        // uuid is set only on creation; update never touches it.
        if (uuid != null) e.setUuid(uuid);

        return update(e);
    }

    @Override
    public T update(T e) throws PlatformException {
        // This is written even when null, so it can clear the entity's server id.
        e.setIdOnServer(idOnServer);

        return e;
    }

    protected abstract T newInstance() throws PlatformException;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractDataBean that = (AbstractDataBean) o;

        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }


}
