/*
 * Extends the base notification provider with a typed parameter object kept in mParameters for
 * subclasses, such as the PopupParameter the factory decodes from JSON.
 */
package com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider;

import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;

/**
 * EezyTrace Application
 */
public abstract class TypeWithParameterNotificationProvider<T> extends TypeNotificationProvider {

    /**
     * Parameters
     */
    protected T mParameters;

    /**
     * TypeNotificationProvider Constructor
     * @param alertEvent
     * @param alertNotification
     */
    public TypeWithParameterNotificationProvider(AlertEvent alertEvent, AlertNotifications alertNotification, T parameters){
        super(alertEvent, alertNotification);
        this.mParameters = parameters;
    }

}
