package com.seltaren.eezytrace.beans.alerts.alertEvent.provider;

import com.seltaren.eezytrace.beans.alerts.alertEvent.type.message.DefaultMessage;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.TypeNotificationProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.result.ReminderTRResult;

/**
 * Support for alert's notifications creation for ReminderTypeRecord.
 */
public class ReminderTRAlertEventProvider
    extends TypeAlertEventWithResultProvider<TypeNotificationProvider,DefaultMessage, ReminderTRResult>{

    /**
     * Constructor for this notification provider with data.
     * 
     * @param mTypeNotificationProvider as {@link TypeNotificationProvider}.
     * @param mMessageType as {@link DefaultMessage}.
     * @param mResultType as {@link ReminderTRResult}.
     */
    public ReminderTRAlertEventProvider(TypeNotificationProvider mTypeNotificationProvider,
            DefaultMessage mMessageType, ReminderTRResult mResultType) {
        // Holds the notification provider, the first parsed message and the first parsed
        // ReminderTRResult, all passed in by AlertEventTypeFactory.
        super(mTypeNotificationProvider, mMessageType, mResultType);
    }

}
