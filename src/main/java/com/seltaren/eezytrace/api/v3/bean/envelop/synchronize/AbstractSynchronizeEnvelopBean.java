/*
 * Base for synchronize beans of type T. fill is a no-op here, and each subclass must say how to
 * empty itself and whether it holds any data.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Class that introduces synchronizations
 */
public abstract class AbstractSynchronizeEnvelopBean<T> extends AbstractBean<T> {

    @Override
    public void fill(T referential) throws PlatformException {
        return;
    }

    public abstract void clear();

    public abstract boolean hasData();
}
