/*
 * Keeps one shared list of screens that want alert notifications and refreshes them. addListener
 * keeps at most one listener per concrete class, replacing any earlier one. It can also start a
 * background task that loads the alert events for the current user and section. notifyListener
 * walks the list: for each listener whose header bar shows the bell, it launches a bell-colour
 * check, and unless hideEzDialog is set it passes the alert to refreshNotification.
 * releaseSemaphorePopin gives a permit back to the application's notification actor semaphore.
 */
package com.seltaren.eezytrace.service.alerts;

import android.os.AsyncTask;

import com.seltaren.eezyandroidlib.activities.widget.EezyHeaderBarView;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.asynctask.alerts.AlertEventByProfileAsyncTask;
import com.seltaren.eezytrace.app.asynctask.alerts.CheckIfBellMustToBeYellowAsyncTask;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;

import java.util.ArrayList;
import java.util.Iterator;

public class ServiceNotification {

    private static final Logger mLogger = Logger.getLogger(ServiceNotification.class);

    /**
     * Listeners are notified in the order they were added.
     */
    private ArrayList<INotification> mListeners;

    private static ServiceNotification sInstance;

    public interface  INotification{
        void refreshNotification(AlertEventViewBean alertEventViewBean);

        EezyHeaderBarView getEezyHeaderBarView();

        void initServiceNotification();
    }

    /**
     * Constructeur
     */
    private ServiceNotification() {
        mListeners = new ArrayList<>();
    }

    /**
     * Get the instance of the singleton
     *
     * @return instance
     */
    public static ServiceNotification getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // instance.
        if (sInstance == null) {
            sInstance = new ServiceNotification();
        }
        return sInstance;
    }

    /**
     * Ajout d'un bloc dans la liste des notifier
     *
     * @param iNotificationListener iNotificationListener
     * @param refreshAlert Needs to call check if we will show notifications
     */
    public void addListener(INotification iNotificationListener, boolean refreshAlert) {
        // This removes every stored listener whose runtime class matches, including the same
        // object. For example, with [screenA1, screenB1], adding screenA2 leaves [screenB1,
        // screenA2].
        if(!mListeners.isEmpty()){
            removeMultipleInstance(iNotificationListener);
        }
        mListeners.add(iNotificationListener);
        if(refreshAlert) {
            checkIfShowNotification();
        }
    }

    /**
     * Remove a INotification from the list
     *
     * @param iNotification notfication to remove
     */
    public void removeListener(INotification iNotification) {
        // This removes the first equal entry and does nothing if the listener is absent.
        mListeners.remove(iNotification);
    }

    /**
     * Check if the INotification is already in the notification list
     *
     * @param iNotification notification to look for
     */
    public boolean isAlreadyListener(INotification iNotification) {
        boolean isAlreadyInlist = false;
        // The lookup goes by equals, not by class name. Another instance of the same class
        // therefore gives false here, even though addListener would replace it.
        if (mListeners.contains(iNotification)) {
            isAlreadyInlist = true;
        }
        return isAlreadyInlist;
    }

    private void removeMultipleInstance(INotification iNotification){
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        Iterator<INotification> iNotificationSet = mListeners.iterator();
        while(iNotificationSet.hasNext()){
            if(iNotificationSet.next().getClass().getName().equals(iNotification.getClass().getName())){
                iNotificationSet.remove();
            }
        }
    }

    private void checkIfShowNotification() {
        // This is to prevent inconsistence
        if (SessionApplication.getInstance().getUserLocal() == null) {
            mLogger.info("User cannot null", new PlatformException(50, "In check if show notification, user cannot null."));
        } else {
            //récuperer les notifications correspondants au profil d'utilisateur, puis enchainer la suite
            AlertEventByProfileAsyncTask task = new AlertEventByProfileAsyncTask(SessionApplication.getInstance().getUserLocal(), SessionApplication.getInstance().getSection());
            // The thread pool executor runs the task alongside other AsyncTasks instead of queuing
            // it on the serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Parcours des notifier et their refresh
     */
    public void notifyListener(boolean hideEzDialog, AlertEventViewBean alertEventViewBean) {
        mLogger.debug("###=== start NOTIFY LISTENER");
        if (mListeners != null && !mListeners.isEmpty()) {
            CheckIfBellMustToBeYellowAsyncTask checkIfBellMustToBeYellowAsyncTask;
            for (INotification iNotification : mListeners) {
                mLogger.debug("###=== REFRESH NOTIFICATION : " + iNotification.getClass().toString());

                // Each listener with a visible bell gets its own background task.
                if (iNotification.getEezyHeaderBarView() != null && iNotification.getEezyHeaderBarView().getBellVisibility()) {
                    checkIfBellMustToBeYellowAsyncTask = new CheckIfBellMustToBeYellowAsyncTask(iNotification, SessionApplication.getInstance().getSection(), SessionApplication.getInstance().getUserLocal());
                    checkIfBellMustToBeYellowAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // With hideEzDialog set, the bell checks still run but refreshNotification is
                // skipped.
                if (!hideEzDialog) {
                    iNotification.refreshNotification(alertEventViewBean);
                }
            }
        }
    }

    public void releaseSemaphorePopin() {

        // A permit is released only when none is free, so calling this again while a permit is
        // available adds nothing.
        if (EezyTraceApplication.getInstance().getShowNotificationsActor().getSemaphore().availablePermits() == 0) {
            EezyTraceApplication.getInstance().getShowNotificationsActor().getSemaphore().release();
        }

    }

}
