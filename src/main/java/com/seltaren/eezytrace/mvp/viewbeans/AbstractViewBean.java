/*
 * Base for view-layer beans that turn their state back into a model: create builds a new model,
 * update writes the bean's values into an existing one, and newInstance supplies the empty model a
 * subclass can start from.
 */
package com.seltaren.eezytrace.mvp.viewbeans;

import com.seltaren.eezyandroidlib.beans.AbstractBean;

/**
 * Abstract bean use into the view part
 *
 * @param <T> Represents the model type
 */
public abstract class AbstractViewBean<T> extends AbstractBean<T> {

    public AbstractViewBean() {
        super();
    }

    public AbstractViewBean(T model) {
        super(model);
    }

    /**
     * create an instance model object from this bean
     *
     * @return the model object created
     */
    public abstract T create();

    /**
     * update the given model from this bean
     *
     * @param model
     * @return the model object updated
     */
    public abstract T update(T model);

    /**
     * Create an emtpy instance of the bean model
     *
     * @return the empty model instance
     */
    protected abstract T newInstance();
}
