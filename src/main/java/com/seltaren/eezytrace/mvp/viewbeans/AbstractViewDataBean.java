/*
 * Base for view beans whose entity carries a tablet id, a server id and a uuid. fill copies the
 * three from an entity into the bean, and update copies them back onto the entity it is given.
 * create builds a new entity through the subclass's newInstance and passes it to update.
 * Subclasses call super.fill and super.update first, then handle their own fields. Equality rests
 * on the tablet id alone.
 */
package com.seltaren.eezytrace.mvp.viewbeans;

import com.seltaren.eezytrace.beans.viewbeans.AbstractViewBean;
import com.seltaren.eezytrace.models.AbstractDataEntity;

/**
 * This abstract class is a base class for every data view bean.
 */
public abstract class AbstractViewDataBean<T extends AbstractDataEntity> extends AbstractViewBean<T> {

    protected Integer idOnTablet;

    protected Long idOnServer;

    protected String uuid;

    public AbstractViewDataBean() {
    }

    public AbstractViewDataBean(T type) {
        super(type);
    }

    @Override
    public void fill(T dataEntityType) {
        this.idOnTablet = dataEntityType.getIdOnTablet();
        this.idOnServer = dataEntityType.getIdOnServer();
        this.uuid = dataEntityType.getUuid();
    }

    @Override
    public T create() {
        return update(newInstance());
    }

    @Override
    public T update(final T dataEntityType) {
        dataEntityType.setIdOnServer(this.idOnServer);
        dataEntityType.setIdOnTablet(this.idOnTablet);
        dataEntityType.setUuid(this.uuid);
        return dataEntityType;
    }

    public Integer getIdOnTablet() {
        return idOnTablet;
    }

    /**
     * Two beans are equal only when they have the same concrete class and equal tablet ids, so two
     * beans whose tablet ids are both null count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractViewDataBean that = (AbstractViewDataBean) o;

        return idOnTablet != null ? idOnTablet.equals(that.idOnTablet) : that.idOnTablet == null;

    }

    @Override
    public int hashCode() {
        return idOnTablet != null ? idOnTablet.hashCode() : 0;
    }
}
