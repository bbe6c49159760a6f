/*
 * Runs the periodic tablet update. Each start spawns a worker thread that, when the network check
 * returns a 200 response, updates the tablet through TabletService and then starts
 * DownloadService. Afterwards it always starts OrderService. On Android 6.0 and later it also sets
 * an exact wake-up alarm for the next run, using the application's update PendingIntent. The
 * interval comes from the session's site parameters when they provide one, and from configuration
 * otherwise.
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
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.Calendar;
import java.util.Date;

public class UpdateService extends Service {
    private static final Logger mLogger = Logger.getLogger(UpdateService.class);

    public UpdateService() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        // The work runs on a new thread so that onStartCommand, called on the main thread, returns
        // without blocking.
        new Thread(() -> {

                try {
                    mLogger.warn("************    UpdateService START " + new Date().toString() + " ************");

                    if (NetworkHelper.getInstance().isOnline(true) == EnumConnectionState.RESPONSE_200) {
                        // Update the tablet then start the download
                        TabletService.getInstance(getApplicationContext()).updateTablet();
                        // DownloadService starts only if updateTablet returns without throwing; a
                        // PlatformException skips it.
                        startEezyService(new Intent(this, DownloadService.class));
                    }

                } catch (PlatformException e) {
                    mLogger.error("Error during updating tablet.", e);
                } catch (InterruptedException e) {
                    mLogger.error("Error during update tablet. error with Sleep", new PlatformException(1, "Error during update tablet. error with Sleep"));
                }finally {
                    // This block is reached on every path, including offline, so OrderService
                    // starts and the alarm is set again after each run.
                    startEezyService(new Intent(this, OrderService.class));
                    // setExactAndAllowWhileIdle requires API 23, so older devices get no next
                    // alarm from here.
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
        EezyTraceApplication eezyTraceApplication = (EezyTraceApplication) getApplication();
        Calendar cal = Calendar.getInstance();
        // Site parameters take precedence, but only when both the params object and its interval
        // are non-null; otherwise the config key timeBetweenTwoUpdate is parsed as milliseconds
        // instead. For example, an interval of 600000 places the next alarm ten minutes from now.
        if (SessionApplication.getInstance().getSiteParams() != null && SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdate() != null) {
            cal.setTimeInMillis(cal.getTimeInMillis() + SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdate());
        } else {
            cal.setTimeInMillis(cal.getTimeInMillis() + Integer.parseInt(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoUpdate")));
        }
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Setting an alarm with the same PendingIntent replaces any alarm still pending for it, so
        // repeated runs keep a single scheduled update.
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), eezyTraceApplication.getUpdatePendingIntent());
        mLogger.warn("************ UpdateService" +
                " update Time Alarm : " + cal.getTime().toString() + " ****************");
    }

    public ComponentName startEezyService(Intent serviceIntent) {
        return startService(serviceIntent);
    }

}
