/*
 * Generic contract for converting between an entity and a bean: fill reads an entity, create
 * builds one, and update writes onto one.
 */
package com.seltaren.eezytrace.service.server.bean;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

public abstract class AbstractBean<T> {
    protected static final Logger mLogger = Logger.getLogger(AbstractBean.class);

    protected AbstractBean() {
        super();
    }

    /**
     * fill runs inside this constructor, before any subclass field initializers.
     */
    public AbstractBean(T v) throws PlatformException {
        this();

        fill(v);
    }

    public abstract void fill(T v) throws PlatformException;

    public abstract T create() throws PlatformException;

    public abstract T update(T e) throws PlatformException;
}
