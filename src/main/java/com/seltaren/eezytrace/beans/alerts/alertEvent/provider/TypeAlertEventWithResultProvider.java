package com.seltaren.eezytrace.beans.alerts.alertEvent.provider;

import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.TypeNotificationProvider;

/**
 * Abstract class for the alertEvent which contains results (JSON UNMARSHALLED).
 *
 */
public abstract class TypeAlertEventWithResultProvider<T extends TypeNotificationProvider, V, W>
    extends TypeAlertEventProvider<T, V> {


    /**
     * Type of result provider.
     */
    protected W mResultType;


    /**
     * Constructor for object giving the notification type.
     *
     * @param mTypeNotificationProvider as {@link TypeNotificationProvider}.
     * @param mMessageType as ({@link V}.
     * @param mResultType as ({@link W}.
     */
    public TypeAlertEventWithResultProvider(T mTypeNotificationProvider, V mMessageType, W mResultType) {
        super(mTypeNotificationProvider, mMessageType);
        // The result is stored after the base fields; it is the first element parsed from the
        // event's result JSON when built by AlertEventTypeFactory.
        this.mResultType = mResultType;
    }


    /**
     * Getter type of result.
     *
     * @return a {@link W} for this alertEvent.
     */
    public W getResultType() {
        return mResultType;
    }

}
