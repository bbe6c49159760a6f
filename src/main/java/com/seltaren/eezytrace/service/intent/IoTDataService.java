/*
 * Refreshes IoT data through TabletService on a background thread, but only when the network check
 * returns RESPONSE_200. After each attempt, whether it succeeded or failed, it reschedules itself
 * with an exact wake-up alarm on Android M and later. The alarm fires the application's IoT-update
 * pending intent after a delay read from the timeBetweenTwoIoTUpdate config value.
 */
package com.seltaren.eezytrace.service.intent;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.api.v3.service.TabletService;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;

import java.sql.SQLException;
import java.util.Calendar;

public class IoTDataService extends Service {

    private final static Logger mLogger = Logger.getLogger( IoTDataService.class );

    @Override
    public int onStartCommand( Intent intent , int flags , int startId ) {

        ( new Thread( () -> {
            try {

                mLogger.debug( "************ IoTDataService   START ************" );

                // The work runs on a new thread because onStartCommand is called on the main
                // thread and the network check and update may block.
                EnumConnectionState connection = NetworkHelper.getInstance().isOnline( true );
                if ( connection == EnumConnectionState.RESPONSE_200 ) {
                    TabletService.getInstance( getApplicationContext() ).updateIoTData();
                }
            }
            catch ( PlatformException e ) {
                mLogger.error( "Error during data updating  tablet." , e );
            }
            catch ( InterruptedException e ) {
                mLogger.error( "Error during data update  tablet. error with Sleep" , new PlatformException( 1 , "Error during data update tablet. error with Sleep" ) );
            }
            catch ( SQLException e ) {
                mLogger.error( "Error during request  maxID." , new PlatformException( 24 , "Error during request  maxID." ) );
            }
            finally {
                // The finally block reschedules the alarm even after an exception. Below M,
                // setExactAndAllowWhileIdle is not available, so no new alarm is set here.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                    updateTimeAlarm();
                }
            }
        } ) ).start();

        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    @SuppressLint( "NewApi" )
    public void updateTimeAlarm() {

        EezyTraceApplication application = ( ( EezyTraceApplication ) getApplication() );
        Calendar calendarMin = Calendar.getInstance();
        // The config value is parsed as milliseconds and added to the current time, so a value of
        // 60000 schedules the next run about one minute from now. A non-numeric value makes
        // parseInt throw.
        calendarMin.setTimeInMillis( calendarMin.getTimeInMillis() + Integer.parseInt( ConfigHelper.getInstance().getConfigValue( "timeBetweenTwoIoTUpdate" ) ) );
        mLogger.info( "************ IoTDataService update Time Alarm new Date" + calendarMin.getTime().toString() + " ****************" );

        AlarmManager alarmManager = ( AlarmManager ) getSystemService( ALARM_SERVICE );
        // RTC_WAKEUP with allow-while-idle lets the alarm fire at the exact wall-clock time even
        // in Doze.
        alarmManager.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP , calendarMin.getTimeInMillis() , application.getUpdateIoTPendingItent() );

    }

    @Override
    public IBinder onBind( Intent intent ) {
        // Returning null means the service is started only, never bound.
        return null;
    }
}
