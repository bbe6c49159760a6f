/*
 * Converts models into beans: toBean builds a bean through its no-argument constructor and fills
 * it from the model, and toBeanList does the same for each non-null element of a list.
 */
package com.seltaren.eezytrace.helper;

import com.seltaren.eezytrace.beans.AbstractBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class help conversion
 */
public final class BeanHelper {
    public static <T, B extends AbstractBean<T>> B toBean(T model, Class<B> beanClass) {
        if (model == null) return null;

        B bean = null;
        try {
            // The bean class needs an accessible no-argument constructor; if creation fails the
            // stack trace is printed and null is returned, and toBeanList then adds that null to
            // its result.
            bean = beanClass.newInstance();
            bean.fill(model);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static <T, B extends AbstractBean<T>> List<B> toBeanList(List<T> models, Class<B> beanClass) {
        if (models == null) return new ArrayList<>();

        List<B> beans = new ArrayList<>(models.size());
        for (T model : models) {
            if (model != null) {
                beans.add(toBean(model, beanClass));
            }
        }

        return beans;
    }
}
