/*
 * Defines the view-bean contract: update writes the bean's values onto a given entity and returns
 * it, create builds a new one, and newInstance supplies the empty entity to start from.
 */
package com.seltaren.eezytrace.beans.viewbeans;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.database.DatabaseException;

public abstract class AbstractViewBean<T> extends AbstractBean<T> {

    public AbstractViewBean() {
    }

    public AbstractViewBean(T origin) {
        super(origin);
    }

    public abstract T update(T entity);

    public abstract T create() throws DatabaseException;

    protected abstract T newInstance();
}
