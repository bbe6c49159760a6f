/*
 * Base for service beans that save one composite part of an init-or-update payload, while the
 * whole payload stays in initOrUpdateBean so subclasses can read data outside their own part.
 */
package com.seltaren.eezytrace.service.server.service;

import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

/**
 * Abstract implementation of AbstractService
 */
public abstract class AbstractParamServiceBean<T extends AbstractCompositeBean> extends AbstractServiceBean<T> {
    // Fields
    protected InitOrUpdateBean initOrUpdateBean;

    /**
     * Public constructor
     *
     * @param data data to service
     */
    public AbstractParamServiceBean(T data, InitOrUpdateBean initOrUpdateBean) {
        super(data);
        this.initOrUpdateBean = initOrUpdateBean;
    }
}
