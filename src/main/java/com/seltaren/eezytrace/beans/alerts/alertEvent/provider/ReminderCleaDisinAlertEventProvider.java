package com.seltaren.eezytrace.beans.alerts.alertEvent.provider;

import com.seltaren.eezytrace.beans.alerts.alertEvent.type.message.DefaultMessage;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.TypeNotificationProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.result.ReminderTRResult;

/**
 * Support for alert's notifications creation for ReminderCleaAndDisin.
 *
 */
public class ReminderCleaDisinAlertEventProvider
    extends TypeAlertEventWithResultProvider<TypeNotificationProvider,DefaultMessage, ReminderTRResult>{

    /**
     * Constructor for this notification provider with data.
     * 
     * @param mTypeNotificationProvider as {@link TypeNotificationProvider}.
     * @param defaultMessage as {@link DefaultMessage}.
     * @param mResultType as {@link ReminderTRResult}.
     */
    public ReminderCleaDisinAlertEventProvider(TypeNotificationProvider mTypeNotificationProvider,
            DefaultMessage defaultMessage, ReminderTRResult mResultType) {
        // Holds the notification provider, the first parsed message and the first parsed
        // ReminderTRResult, all passed in by AlertEventTypeFactory.
        super(mTypeNotificationProvider, defaultMessage, mResultType);
    }

}
