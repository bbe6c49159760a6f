/*
 * Gives every caller one shared bus typed for ControlViewBean, so the screen that saves a control
 * and the screens that listen meet on it.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.beans.record.ControlViewBean;

/**
 * Lazy singleton bus for a control view bean once its control has been saved.
 */
public class ControlViewBeanPublished extends AbstractPublished<ControlViewBean> {

    private static ControlViewBeanPublished sInstance;

    private ControlViewBeanPublished() {
    }

    public static ControlViewBeanPublished getInstance() {
        if (sInstance == null) {
            sInstance = new ControlViewBeanPublished();
        }
        return sInstance;
    }

}
