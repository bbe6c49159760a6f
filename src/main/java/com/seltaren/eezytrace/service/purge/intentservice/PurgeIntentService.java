package com.seltaren.eezytrace.service.purge.intentservice;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.purge.PurgeStatusDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.service.purge.FlowPurgeSingletonService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs the purges that are due and reschedules itself, so each run must lead to another start of
 * this service.
 */
public class PurgeIntentService extends IntentService {

    /**
     * Logger.
     */
    private static final Logger mLogger = Logger.getLogger(PurgeIntentService.class);

    /**
     * Variables
     */
    private static final String INTENT_SERVICE_NAME = "PurgeIntentService";

    /**
     * Constructor.
     */
    public PurgeIntentService() {
        super(INTENT_SERVICE_NAME);
    }

    /**
     * Runs the due purges, then schedules the next run of this service.
     * @param intent
     *            The received intent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The purge needs the tablet from the session. Without one, nothing runs and the
            // service retries in 24 hours.
            Tablet tablet = SessionApplication.getInstance().getTablet();
            if ( tablet != null ) {
                Date currentLocalDate = TimeHelper.getCurrentLocalDate();
                mLogger.warn("+++ START PURGE CRON " + currentLocalDate.toString() + " +++");
                // Search PurgeStatus to run. -
                List<PurgeStatus> purgeStatusList = this.searchPurgeStatusToRun(currentLocalDate);
                if ( purgeStatusList != null && ! purgeStatusList.isEmpty() ) {
                    // Runs with a null progress, so the entity services skip all their progress
                    // refreshes.
                    FlowPurgeSingletonService.getInstance().executePurge(purgeStatusList, tablet, null);
                }
                // Search and restart PurgeIntentService. -
                try {
                    this.searchFirstNextRunAndRestartPurgeIntentService(currentLocalDate);
                } catch ( DatabaseException dbE ) {
                    mLogger.error("Error during determine nextRun (PurgeStatus) for restart PurgeIntentService.", dbE);
                /**  Relaunch in 24H. */
                    EezyTraceApplication.getInstance().startPurgeIntentService(86400000);
                }
            } else {
            /**  Relaunch in 24H. */
                mLogger.error("Tablet is not in Session : " + INTENT_SERVICE_NAME + " relaunch in 86400000 ms.",
                        new PlatformException(120, "Tablet is not in Session."));
                EezyTraceApplication.getInstance().startPurgeIntentService(86400000);
            }
        } catch ( Exception ex ) {
        /**  Relaunch in 24H. */
            mLogger.error("Error during executing " + INTENT_SERVICE_NAME + " : " + INTENT_SERVICE_NAME + " relaunch in 86400000 ms.",
                    new PlatformException(1, "Error during executing " + INTENT_SERVICE_NAME + ".", ex));
            // Any other failure also reschedules the service for the next day, so the cycle is not
            // lost.
            EezyTraceApplication.getInstance().startPurgeIntentService(86400000);
        }
    }

    /**
     * Search PurgeStatus to run.
     * @param currentLocalDate Date.
     * @return PurgeStatus to run.
     */
    private List<PurgeStatus> searchPurgeStatusToRun(Date currentLocalDate) {
        List<PurgeStatus> purgeStatusList = new ArrayList<PurgeStatus>();
        try {
            // A database error leaves the list empty, so no purge runs this time, but rescheduling
            // still happens afterwards.
            purgeStatusList.addAll(PurgeStatusDAO.getInstance().findToRun(currentLocalDate));
        } catch ( DatabaseException dbE ) {
            mLogger.error("Error during search PurgeStatus.", dbE);
        }
        return purgeStatusList;
    }

    /**
     * Search first NextRun PurgeStatus & Restart PurgeIntentService.
     * @param currentLocalDate currentLocalDate.
     * @throws DatabaseException Ex.
     */
    private void searchFirstNextRunAndRestartPurgeIntentService(Date currentLocalDate) throws DatabaseException {
        PurgeStatus nextPurgePath = PurgeStatusDAO.getInstance().getNextPurgeStatus(currentLocalDate);
        // -1 stands for "no next run found". Together with a next run that is now or already past,
        // it leads to a relaunch in 24H from this method.
        int diffMillis = -1;
        if ( nextPurgePath != null ) {
            // Example: a next run 2 hours after currentLocalDate gives 7200000 ms. The long is
            // capped at Integer.MAX_VALUE (about 24.8 days) before it is narrowed to int, so a
            // far-off next run still restarts the service, which then searches again.
            diffMillis = (int) Math.min(FormaterHelper.getMillisBetweenTwoDates(currentLocalDate, nextPurgePath.getNextRun()), Integer.MAX_VALUE);
        }
        if ( diffMillis > 0 ) {
            EezyTraceApplication.getInstance().startPurgeIntentService(diffMillis);
        } else {
        /**  Relaunch in 24H. */
            EezyTraceApplication.getInstance().startPurgeIntentService(86400000);
        }
    }

}
