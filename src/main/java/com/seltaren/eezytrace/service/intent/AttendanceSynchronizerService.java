/*
 * Pushes pending attendance records to the server one by one and stores each server response
 * locally, using two kinds of exponential backoff. A service-wide key blocks the whole run after a
 * global failure, and a key per record, built from its uuid, holds back that record after its own
 * failures. onHandleIntent checks the service-wide key, runs synchronizeAttendance, and clears the
 * key only when the run ends without a global error. synchronizeAttendance and onHandleIntent
 * share the backOffKey and hasGlobalError fields for this.
 */
package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.attendance.AttendanceBean;
import com.seltaren.eezytrace.api.v3.service.data.AttendanceSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.http.IService;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.attendance.Attendance;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Push to pull service for attendance.
 */
public class AttendanceSynchronizerService extends IntentService {

    private static final Logger mLogger = Logger.getLogger( AttendanceSynchronizerService.class );
    /**
     * Reset at the start of each run and set only when a failure is classed as global.
     * onHandleIntent reads it after synchronizeAttendance to decide whether the service-wide
     * backoff may be cleared.
     */
    private boolean                       hasGlobalError = false;
    /**
     * Service-wide backoff key. It is built in onHandleIntent before synchronizeAttendance runs,
     * because synchronizeAttendance uses it to start the global backoff.
     */
    private BackOffKey                    backOffKey;

    /**
     * Constructor.
     */
    public AttendanceSynchronizerService() {
        super( "AttendanceSynchronizerService" );
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent( Intent intent ) {
        AttendanceSynchronizerService.mLogger.warn( "************ AttendanceSynchronizerService START service " + ( new Date() ).toString() + "************ " );
        backOffKey = new BackOffKey( AttendanceSynchronizerService.class.getName(), BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR );

        // While the service-wide backoff is active, the run is skipped and only the start and stop
        // lines are logged.
        if ( ExponentialBackOffSingleton.getInstance().canStart( backOffKey ) ) {
            // Get the service to interact with the server.
            IService mService = ( ( EezyTraceApplication ) this.getApplication() ).getService();

            try {
                hasGlobalError = false;
                // Batch size and maximum send-error count both come from integer resources.
                this.synchronizeAttendance( mService , this.getResources().getInteger( R.integer.synchroBeanBatchSize ) , this.getResources().getInteger( R.integer.synchroBeanMaxSendError ) );
                // An early return after a global error leaves the flag set, so the backoff started
                // there is kept for the next run.
                if ( !this.hasGlobalError ) {
                    ExponentialBackOffSingleton.getInstance().clear( backOffKey );
                }
            }
            catch ( PlatformException e ) {
                AttendanceSynchronizerService.mLogger.error( "Error during AttendanceSynchronizerService." , e );
            }
            catch ( Exception e ) {
                AttendanceSynchronizerService.mLogger.error( "Error during AttendanceSynchronizerService." , new PlatformException( 75 , "Error during AttendanceSynchronizerService" , e ) );
            }
        }

        AttendanceSynchronizerService.mLogger.warn( "************ AttendanceSynchronizerService STOP service " + ( new Date() ).toString() + "************ " );
    }

    /**
     * Synchronize Attendance
     *
     * @param service Interacting service with the server.
     * @param synchroBatchSize Number of attendances fetched per batch.
     * @throws PlatformException Problem during synchronization.
     */
    private void synchronizeAttendance( IService service , int synchroBatchSize , int synchroBeanMaxSendError ) throws PlatformException {
        // Tablet ids of records skipped in this run. A fresh copy is passed to every count and
        // query, so records that failed or are backed off stop counting as pending and the loop
        // can end.
        Set <Integer> excludedIds = new HashSet <>();

        // Loops until no pending record remains outside excludedIds. For example, with three
        // pending records where one fails with a non-global error, that id is excluded, and the
        // loop stops once the other two no longer count as pending.
        while ( AttendanceDAO.getInstance().countToSynchronize( new ArrayList <>( excludedIds ) ) > 0 ) {

            List <Attendance> synchronizeBeanList = AttendanceDAO.getInstance().findToSynchronize( synchroBatchSize , new ArrayList <>( excludedIds ) );
            for ( Attendance synchronizeBean : synchronizeBeanList ) {

                BackOffKey key = new BackOffKey( synchronizeBean.getUuid() , BackOffKey.ExponentialBackoffKeyType.SYNCHRO );
                // Per-record backoff, keyed by the record's uuid.
                if ( ExponentialBackOffSingleton.getInstance().canStart( key ) ) {

                    excludedIds.remove( synchronizeBean.getIdOnTablet() );
                    AttendanceSynchronizerService.mLogger.debug( "Attendance to synchronize : " + synchronizeBean.getIdOnTablet() );

                    try {
                        AttendanceBean attendanceBean = new AttendanceBean();
                        attendanceBean.fill( synchronizeBean );
                        // The server's answer replaces the sent bean and is saved in one
                        // transaction before the per-record backoff is cleared.
                        attendanceBean = service.synchronizeAttendance( attendanceBean );
                        ( new AttendanceSynchronizeServiceBean( attendanceBean ) ).saveInTransaction();
                        ExponentialBackOffSingleton.getInstance().clear( key );
                        AttendanceSynchronizerService.mLogger.debug( "Attendance synchronized : " + synchronizeBean.getIdOnTablet() + ", " + synchronizeBean.getIdOnServer() );

                    }
                    catch ( Exception e ) {
                        AttendanceSynchronizerService.mLogger.error( "Problem during the synchronization of Attendance : " + synchronizeBean.getIdOnTablet() , new PlatformException( 75 , "Problem during the synchronization of Attendance : " + synchronizeBean.getIdOnTablet() , e ) );
                        // A global error stops the whole run at once and starts the service-wide
                        // backoff instead of marking only this record.
                        if ( ExponentialBackOffSingleton.getInstance().isGlobalError( e ) ) {
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff( backOffKey );
                            hasGlobalError = true;
                            return;
                        }
                        else {
                            // Otherwise the record's own backoff is advanced and it is excluded
                            // for the rest of this run.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup( synchronizeBean.getUuid() );
                            excludedIds.add( synchronizeBean.getIdOnTablet() );
                        }
                    }
                }
                else {
                    // A record still in backoff is excluded so the count can reach zero without
                    // it.
                    excludedIds.add( synchronizeBean.getIdOnTablet() );
                }
            }
        }
    }
}
