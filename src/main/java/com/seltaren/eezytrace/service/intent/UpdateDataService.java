/*
 * Runs a periodic refresh of tablet data. Each start spawns a worker thread that asks
 * TabletService to update tablet data, but only when the network check returns a 200 response.
 * Whatever the outcome, the thread then starts OrderService. On Android 6.0 and later it also sets
 * the next exact alarm, so the cycle repeats through the application's update-data PendingIntent.
 */
package com.seltaren.eezytrace.service.intent;

import android.app.AlarmManager;
import android.app.Service;
import android.content.ComponentName;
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

import java.util.Calendar;

public class UpdateDataService extends Service{
    private static final Logger mLogger = Logger.getLogger(UpdateDataService.class);

    public UpdateDataService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The network check and the update run off the main thread, because onStartCommand is
        // called on it; the method returns at once without waiting for the thread.
        new Thread(() -> {
            try {
                mLogger.debug("************ UpdateDataService"
                        + "   START ************");

                // When offline or given any answer other than 200, the update is skipped, but the
                // finally block still runs.
                if (NetworkHelper.getInstance().isOnline(true)== EnumConnectionState.RESPONSE_200) {

                    TabletService.getInstance(getApplicationContext()).updateDataTablet();

                }

            } catch (PlatformException e) {
                mLogger.error("Error during data updating  tablet.", e);
            } catch (InterruptedException e) {
                mLogger.error("Error during data update  tablet. error with Sleep", new PlatformException(1, "Error during data update tablet. error with Sleep"));
            }finally {
                // The finally block runs on success, on both caught exceptions and on the offline
                // path, so OrderService is started and the next alarm is set after every run.
                startEezyService(new Intent(this, OrderService.class));
                // setExactAndAllowWhileIdle exists only from API 23; below that, no next alarm is
                // set here.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    updateTimeAlarm();
                }
            }
        }).start();
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public void updateTimeAlarm() {
        EezyTraceApplication eezyTraceApplication = (EezyTraceApplication)getApplication();
        Calendar cal = Calendar.getInstance();

        // The config value is parsed as milliseconds and added to the current time; for example, a
        // value of 900000 schedules the next run 15 minutes from now.
        cal.setTimeInMillis(cal.getTimeInMillis()+Integer.parseInt(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoUpdateData")));

        mLogger.info("************ UpdateDataService"
                + " update Time Alarm new Date" +cal.getTime().toString()+" ****************");
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        // RTC_WAKEUP with allow-while-idle wakes the device at that wall-clock time even in Doze.
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), eezyTraceApplication.getUpdateDataPendingIntent());


    }


    public ComponentName startEezyService(Intent serviceIntent) {
        return startService(serviceIntent);
    }

}
