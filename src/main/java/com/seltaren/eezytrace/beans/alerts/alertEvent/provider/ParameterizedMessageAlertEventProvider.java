package com.seltaren.eezytrace.beans.alerts.alertEvent.provider;

import com.seltaren.eezytrace.beans.alerts.alertEvent.type.message.DefaultMessage;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.TypeNotificationProvider;

/**
 * Support for alert's notifications creation for parameterized message.
 */
public class ParameterizedMessageAlertEventProvider
    extends TypeAlertEventProvider<TypeNotificationProvider, DefaultMessage> {

    /**
     * Constructor for this notification provider with data.
     * 
     * @param typeNotificationProvider as {@link TypeNotificationProvider}.
     * @param defaultMessage as {@link DefaultMessage}.
     */
    public ParameterizedMessageAlertEventProvider(TypeNotificationProvider typeNotificationProvider,
            DefaultMessage defaultMessage) {
        // Carries only the notification provider and message; unlike the reminder providers, it
        // holds no result.
        super(typeNotificationProvider, defaultMessage);
    }
}
