/*
 * Looks up, off the main thread, the alert events AlertHelper returns for the given user and
 * section. Then, on the main thread, it either tells ServiceNotification there is nothing to show
 * or hands each event to the application's show-notifications actor queue. The user and section
 * are fixed at construction and read only in the background step.
 */
package com.seltaren.eezytrace.app.asynctask.alerts;

import android.os.AsyncTask;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.AlertHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

import java.util.List;

public class AlertEventByProfileAsyncTask extends AsyncTask<Void, Void, List<AlertEvent>> {
    //region Properties
    private User mUser;
    private Section mSection;

    private static final Logger mLogger = Logger.getLogger(AlertEventByProfileAsyncTask.class);
    //endregion

    public AlertEventByProfileAsyncTask(User pUser, Section pSection) {
        mUser = pUser;
        mSection = pSection;
    }

    @Override
    protected List<AlertEvent> doInBackground(Void... voids) {
        return AlertHelper.findByProfileWithoutAlertEventUser(mUser, mSection);
    }

    @Override
    protected void onPostExecute(List<AlertEvent> pAlertEvents) {
        // Cancellation, a null result and an empty list are handled alike; the listener is told
        // false only here, not when events are queued.
        if(isCancelled() || pAlertEvents == null || pAlertEvents.isEmpty()){
            ServiceNotification.getInstance().notifyListener(false, null);
        } else {
            //Send alertEvent to fifo actor
            for (AlertEvent alertEvent : pAlertEvents) {
                try {
                    EezyTraceApplication.getInstance().getShowNotificationsActor().putInQueue(alertEvent);
                } catch (InterruptedException e) {
                    mLogger.error("showNotificationsActor.putInQueue()" ,new PlatformException(110, "showNotificationsActor.putInQueue()", e));
                }
            }
        }
    }

}
