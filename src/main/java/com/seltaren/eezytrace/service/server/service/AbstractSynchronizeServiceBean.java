package com.seltaren.eezytrace.service.server.service;

import com.seltaren.eezytrace.service.server.bean.AbstractBean;

/**
 * Abstract implementation of AbstractService
 */
public abstract class AbstractSynchronizeServiceBean<T extends AbstractBean> extends AbstractServiceBean<T> {

    /**
     * Public constructor
     *
     * @param data data to service
     */
    public AbstractSynchronizeServiceBean(T data) {
        // Adds no state; exists as a distinct base type for synchronization services.
        super(data);

    }
}
