package com.seltaren.eezytrace.beans.alerts.alertEvent.provider;

import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.TypeNotificationProvider;

/**
 * Abstract class for the different alertEvent which will create alert's notifications.
 *
 */
public abstract class TypeAlertEventProvider<T extends TypeNotificationProvider, V> {

    /**
     * Type of notification provider.
     */
    protected T mNotificationType;

    /**
     * Type of message provider.
     */
    protected V mMessageType;

    /**
     * Constructor for this notification provider.
     *
     * @param mNotificationType as {@link com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.TypeNotificationProvider}.
     * @param mMessageType the message of this alertEvent.
     */
    public TypeAlertEventProvider(T mNotificationType, V mMessageType) {
        super();
        // Both values are stored as given without null checks; AlertEventTypeFactory never passes
        // a null notification provider, since it throws first.
        this.mNotificationType = mNotificationType;
        this.mMessageType = mMessageType;
    }


    /**
     * Getter type of notification.
     *
     * @return a {@link TypeNotificationProvider} for this alertEvent.
     */
    public T getNotificationType() {
        // Returns the notification provider built by the factory, which already had its message
        // set before this object was built.
        return mNotificationType;
    }

}
