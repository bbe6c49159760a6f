/*
 * Handles bell-style notifications, the non-blocking counterpart of the popup provider. Executing
 * it refreshes listeners with the alert event and, when no profile is showing notifications and no
 * activity is in front, opens the connect screen. It plays no sound and shows no dialog.
 */
package com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider;

import android.app.Activity;
import android.content.Context;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertEventNotification;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

import java.util.concurrent.Semaphore;

/**
 * EezyTrace Application
 */
public class BellNotificationProvider extends TypeNotificationProvider {

    public static final String NOTIFICATION_TYPE = "NOTIFICATION.TYPE.TABLET.COUNTER";

    public BellNotificationProvider(AlertEvent alertEvent, AlertNotifications alertNotification) {
        super(alertEvent, alertNotification);
    }

    @Override
    EnumAlertEventNotification getEnumAlertEventNotification() {
        return EnumAlertEventNotification.EVENT_BELL;
    }

    @Override
    public void execute(Context context, Semaphore semaphoreAlertEventSound) {
        // The current activity comes from the application object, so the context's application
        // context must be an EezyTraceApplication or the cast fails.
        Activity currentActivity = ((EezyTraceApplication) context.getApplicationContext()).getCurrentActivity();
        /**
         * DoAction Notify listener
         */
        ServiceNotification.getInstance().notifyListener(false, new AlertEventViewBean(mAlertEvent));

        /**
         * switch profil current
         */

        switch (mEnumProfilCurrentShowNotification){
            // Only NONE_PROFIL does anything beyond the listener update; for every other profile
            // execution stops after that update.
            case NONE_PROFIL:{
                if (currentActivity == null) {
                    context.startActivity(IntentHelper.getConnectIntent(context, true, true, false));
                }
            }
        }
    }

    /**
     * Left empty so that bell notifications stay silent.
     */
    @Override
    void playSound(Context context) {
    }

    @Override
    public boolean isBlocking() {
        return false;
    }


}
