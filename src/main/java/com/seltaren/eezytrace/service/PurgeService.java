/*
 * Deletes old records in batches, then always starts PurgeParamService to purge reference data.
 * Batch size, maximum age and the failure limit come from integer resources. The loop runs while
 * records older than the maximum age remain, and it stops once database failures go past the
 * limit. Any other exception is logged and ends the loop, but the follow-up purge still starts.
 */
package com.seltaren.eezytrace.service;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.RecordDAO;
import com.seltaren.eezytrace.log.Logger;

public class PurgeService extends IntentService {

    /**
     * Logger
     */
    private static final Logger mLogger = Logger
            .getLogger(PurgeService.class);

    public PurgeService() {
        super("PurgeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            RecordDAO recordDAO = RecordDAO.getInstance();

            int purgeRecordsBatchSize = getResources().getInteger(R.integer.purgeRecordsBatchSize);
            int purgeRecordsMaxAge = getResources().getInteger(R.integer.purgeRecordsMaxAge);
            // The failure limit reuses the error-synchronization setting rather than a
            // purge-specific one.
            int synchroErrorMaxSendError = getResources().getInteger(R.integer.synchroErrorMaxSendError);

            int errorIndex = 0;
            //Tant qu'il y a des résultats d'analyse à purger plus anciens que l'âge maximal
            while (recordDAO.countRecordsToPurge(purgeRecordsMaxAge) > 0 && errorIndex <= synchroErrorMaxSendError) {

                try {

                    recordDAO.purgeRecords(purgeRecordsBatchSize, purgeRecordsMaxAge);

                } catch (DatabaseException e) {

                    // Only DatabaseException counts here; with a limit of 2, the third failure
                    // ends the loop.
                    errorIndex++;
                    mLogger.error("Error during purge files.", e);
                }
            }

        } catch (PlatformException e) {

            mLogger.error("Error during purge files.", e);
        } catch (Exception e) {

            mLogger.error("Error during purge files.", new PlatformException(76,
                    "Error during purge file", e));
        }

        // This sits outside the try, so reference data is purged even when record purging failed.
        Intent purgeParamIntent = new Intent(this, PurgeParamService.class);
        startService(purgeParamIntent);

    }
}
