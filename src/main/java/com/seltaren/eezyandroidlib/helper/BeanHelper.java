/*
 * Converts objects into beans by instantiating the bean class with its no-argument constructor and
 * calling fill with the source, singly or across a list.
 */
package com.seltaren.eezyandroidlib.helper;

import com.seltaren.eezyandroidlib.beans.AbstractBean;

import java.util.ArrayList;
import java.util.List;

public final class BeanHelper {
    
    public static <T, B extends AbstractBean<T>> B toBean(T object, Class<B> beanClass) {
        B bean = null;
        if (object == null) { return bean; }
        try {
            bean = beanClass.newInstance();
            bean.fill(object);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return bean;
    }
    
    public static <T, B extends AbstractBean<T>> List<B> toBeanList(List<T> objectList, Class<B> beanClass) {
        if (objectList == null) { return new ArrayList<B>(); }
        List<B> beanList = new ArrayList<>(objectList.size());
        for (T object : objectList) {
            // Null elements are skipped, so the result can be shorter than the input; a failed
            // instantiation still adds a null bean.
            if (object != null) { beanList.add(toBean(object, beanClass)); }
        }
        return beanList;
    }
    
}
