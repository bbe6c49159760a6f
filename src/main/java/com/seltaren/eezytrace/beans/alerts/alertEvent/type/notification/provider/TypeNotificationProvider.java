/*
 * Base for alert notification providers, holding the alert event, its notification setting, an
 * optional default message and the profile under which the notification is shown. sendMessageToUI
 * stores that profile and posts the provider itself to a UI handler, tagged with the subclass's
 * notification id. Subclasses read the profile in execute to decide what to do.
 * acknowledgeAlertEvent is the shared step a subclass runs once the user confirms an alert.
 */
package com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider;

import android.content.Context;
import android.os.Handler;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.message.DefaultMessage;
import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.enums.EnumProfilCurrentNotification;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertEventNotification;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

import java.util.Date;
import java.util.concurrent.Semaphore;

/**
 * EezyTrace Application
 */
public abstract class TypeNotificationProvider {

    /**
     * Default message
     */
    protected DefaultMessage mDefaultMessage;

    /**
     * AlertEvent or Detail
     */
    protected AlertEvent mAlertEvent;

    /**
     * Alert Notification
     */
    protected AlertNotifications mAlertNotification;

    /**
     * Current profil used to show the notification
     */
    protected EnumProfilCurrentNotification mEnumProfilCurrentShowNotification;

    /**
     * TypeNotificationProvider Constructor
     * @param alertEvent
     * @param alertNotification
     */
    public TypeNotificationProvider(AlertEvent alertEvent, AlertNotifications alertNotification){
        this.mAlertEvent = alertEvent;
        this.mAlertNotification = alertNotification;
    }

    /**
     * Acknowledge AlertEvent
     */
    void acknowledgeAlertEvent() throws PlatformException {
        // The acknowledgement is tied to the session's tablet, section and local user, stamped
        // with the current local time, and saved through createOrUpdate.
        Tablet tablet = SessionApplication.getInstance().getTablet();
        Section section = SessionApplication.getInstance().getSection();
        User user = SessionApplication.getInstance().getUserLocal();
        Date acknowledgeDate = TimeHelper.getCurrentLocalDate();
        AlertEventUser alertEventUser= new AlertEventUser(mAlertEvent, tablet, section, user, acknowledgeDate);
        // Create AlertEventUser
        AlertEventUserDAO.getInstance().createOrUpdate(alertEventUser);

        /**
         * Update AlertEvent if acknowledge mod == ONE
         */
        if(mAlertEvent.getAcknowledgeMod() == EnumAlertsAcknowledgeMod.ONE ){
            // With acknowledge mode ONE, a single acknowledgement closes the event: it is marked
            // inactive and updated, then saved again. Other modes leave the event untouched.
            mAlertEvent.setActive(false);
            mAlertEvent.setUpdated(true);
            AlertEventDAO.getInstance().createOrUpdate(mAlertEvent);
        }
        // Listeners get a fresh view bean of the event in every mode, after the saves.
        ServiceNotification.getInstance().notifyListener(false, new AlertEventViewBean(mAlertEvent));
    }

    public void sendMessageToUI(Handler uIHandler, EnumProfilCurrentNotification profilCurrentShowNotification) {
        // The profile must be stored before posting, since the message carries this same object
        // and execute switches on this field.
        mEnumProfilCurrentShowNotification = profilCurrentShowNotification;
        // The message's what is the subclass's EnumAlertEventNotification id, and its obj is this
        // provider; sendToTarget delivers it to the given handler.
        uIHandler.obtainMessage(getEnumAlertEventNotification().getId(), this).sendToTarget();
    }

    /**
     * Popup execution with the good profile reads title and body from this message, so it must be
     * set before execute runs for those providers.
     */
    public void setMessage(DefaultMessage defaultMessage) {
        this.mDefaultMessage = defaultMessage;
    }

    /**
     * Get AlertNotification
     * @return AlertNotifications
     */
    public AlertNotifications getAlertNotification() {
        return mAlertNotification;
    }

    /**
     * Get AlertEvent
     * @return AlertEvent
     */
    public AlertEvent getAlertEvent() {
        return mAlertEvent;
    }

    /**
     * Execute Process
     */
    public abstract void execute(Context context,Semaphore semaphoreAlertEventSound);

    abstract EnumAlertEventNotification getEnumAlertEventNotification();

    /**
     * Play sound
     * @param context
     */
    abstract void playSound(Context context);

    /**
     * Blocking execution
     * @return blocking
     */
    public abstract boolean isBlocking();


}
