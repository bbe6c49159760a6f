/*
 * Chooses which notification provider handles an alert event, based on the notification settings
 * attached to it. The alert event is fixed at construction and handed to whichever provider is
 * built, while each call to getInstanceWithCode scans the settings it is given. Inactive settings
 * are ignored. An active popup setting wins over any bell setting wherever it sits in the
 * collection, and a bell provider is built only when no active popup is present.
 */
package com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification;

import com.seltaren.eezytrace.beans.Factory;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.parameter.PopupParameter;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.BellNotificationProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.PopupNotificationProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.TypeNotificationProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;

/**
 * EezyTrace Application
 */
public class TypeNotificationFactory extends Factory<TypeNotificationProvider, Collection<AlertNotifications>> {

    /**
     * Alert Event
     */
    private AlertEvent mAlertEvent;

    public TypeNotificationFactory(AlertEvent alertEvent) {
        this.mAlertEvent = alertEvent;
    }

    @Override
    public TypeNotificationProvider getInstanceWithCode(Collection<AlertNotifications> alertNotifications) throws PlatformException {
        // A null or empty collection yields null, the same result as a collection with no active
        // popup or bell entry.
        if (alertNotifications == null || alertNotifications.isEmpty()) {
            return null;
        }
        // Only marks that an active bell entry was seen, so the popup scan can finish first; for
        // example [active bell, active popup] still returns a popup provider.
        boolean isBellCreated = false;
        for (AlertNotifications alertNotification : alertNotifications) {
            /**
             * Send notification only if AlertNotifications is active
             */
            if(!alertNotification.isActive() ){
                continue;
            }
            if(alertNotification.getCodeType() != null && PopupNotificationProvider.NOTIFICATION_TYPE.equals(alertNotification.getCodeType())) {
                PopupParameter popupParameter;
                try {
                    // The popup entry's parameters string is read as JSON into PopupParameter. A
                    // read failure is rethrown as PlatformException with the cause attached, which
                    // ends the whole lookup.
                    popupParameter = new ObjectMapper().readValue(alertNotification.getParameters(), PopupParameter.class);
                } catch (IOException e) {
                    throw new PlatformException(80, "Error during read JSON alertNotification parameters : PopupParameter.", e);
                }
                return new PopupNotificationProvider(mAlertEvent, alertNotification, popupParameter);
            }else if(alertNotification.getCodeType() != null && BellNotificationProvider.NOTIFICATION_TYPE.equals(alertNotification.getCodeType())){
                isBellCreated = true;
            }
        }
        // Need to create bell
        if(isBellCreated) {
            // A second pass picks the first active bell entry; for [inactive bell, active bell]
            // the second one is used.
            for (AlertNotifications alertNotification : alertNotifications) {
                if (alertNotification.isActive() && alertNotification.getCodeType() != null && BellNotificationProvider.NOTIFICATION_TYPE.equals(alertNotification.getCodeType())) {
                    return new BellNotificationProvider(mAlertEvent, alertNotification);
                }
            }
        }
        return null;
    }
}
