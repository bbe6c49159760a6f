package com.seltaren.eezytrace.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;
import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.service.http.IService;
import com.seltaren.eezytrace.api.v3.service.http.ProxyService;
import com.seltaren.eezytrace.api.v3.service.http.ServiceHttp;
import com.seltaren.eezytrace.app.actor.alerts.GenerateAlertEventActor;
import com.seltaren.eezytrace.app.actor.alerts.ShowNotificationsActor;
import com.seltaren.eezytrace.app.actor.todo.GenerateTodoEventActor;
import com.seltaren.eezytrace.beans.jsonparam.SiteJsonParamBean;
import com.seltaren.eezytrace.common.enums.alerts.EnumModifyAlert;
import com.seltaren.eezytrace.common.enums.todo.EnumModifyTodo;
import com.seltaren.eezytrace.common.exception.InterceptExceptionHandler;
import com.seltaren.eezytrace.common.exception.UrlException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.dagger.component.DaggerGlobalComponent;
import com.seltaren.eezytrace.mvp.service.NetworkStatePublished;
import com.seltaren.eezytrace.receiver.NetworkReceiver;
import com.seltaren.eezytrace.service.backgroundlocationupdates.LocationUpdatesIntentService;
import com.seltaren.eezytrace.service.intent.AlertsIntentService;
import com.seltaren.eezytrace.service.intent.AttendanceSynchronizerService;
import com.seltaren.eezytrace.service.intent.DownloadService;
import com.seltaren.eezytrace.service.intent.IoTDataService;
import com.seltaren.eezytrace.service.intent.PurgeSynchronizerService;
import com.seltaren.eezytrace.service.intent.SynchronizerService;
import com.seltaren.eezytrace.service.intent.TodoAndAlertSynchronizerService;
import com.seltaren.eezytrace.service.intent.TodoIntentService;
import com.seltaren.eezytrace.service.intent.UpdateDataService;
import com.seltaren.eezytrace.service.intent.UpdateService;
import com.seltaren.eezytrace.service.intent.UploadService;
import com.seltaren.eezytrace.service.intertabletsynchroservice.TabletSynchronizationService;
import com.seltaren.eezytrace.service.purge.intentservice.PurgeIntentService;
import com.seltaren.eezytrace.service.remote.RemoteService;
import com.seltaren.eezytrace.service.site.SiteService;
import com.jakewharton.threetenabp.AndroidThreeTen;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasBroadcastReceiverInjector;
import dagger.android.HasFragmentInjector;
import dagger.android.HasServiceInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * Besides holding global state, it serves as the Dagger injector source for activities, services,
 * both fragment kinds and broadcast receivers, and as its own ActivityLifecycleCallbacks. Those
 * callbacks are registered in initApplicationServices.
 */
public class EezyTraceApplication extends MultiDexApplication implements
                                                              Application.ActivityLifecycleCallbacks,
                                                              HasActivityInjector,
                                                              HasServiceInjector,
                                                              HasSupportFragmentInjector,
                                                              HasBroadcastReceiverInjector,
                                                              HasFragmentInjector {

    /**
     * Set at the very start of onCreate, so getInstance and getContext return null before the
     * framework has created the application.
     */
    private static EezyTraceApplication mInstance;
    private static Logger           mLogger;

    /**
     * Guards initApplicationServices. It becomes true only on the path where the stored tablet is
     * found in the database. On every other path a later call runs the whole setup block again.
     */
    private             boolean                 isAlreayInit            = false;
    /**
     * Read once from the "RemoteServiceEnabled" config value in initApplicationServices.
     * startServices and cancelServices both check it, so the remote alarm is scheduled and
     * cancelled under the same condition.
     */
    private static      boolean                 REMOTE_SERVICE_ENABLED;
    /**
     * Worker threads restarted on demand by startAlertsActor and startTodoActor. A finished Thread
     * cannot be started again, so a dead one is replaced by a new instance.
     */
    private ShowNotificationsActor  mShowNotificationsActor;
    private GenerateAlertEventActor mGenerateAlertEventActor;
    private GenerateTodoEventActor  mGenerateTodoEventActor;

    private IService                        mHttpService;
    /**
     * Null until setProxyBean is called; getProxyBean simply returns whatever was last stored.
     */
    private SiteJsonParamBean               mSiteJsonParamBean      = null;
    private TabletSynchronizationService    mTabletSynchronizationService;
    private WifiP2pManager.Channel          channel;
    private WifiP2pManager                  manager;
    /**
     * Milliseconds timestamp kept by setLastMessageReceivedTime; 0 means no time has been recorded
     * yet.
     */
    public long                             lastMessageReceivedTime;
    private Activity                        mCurrentActivity;


    /**
     * These five dispatching injectors are filled by DaggerGlobalComponent in
     * initApplicationServices. The matching *Injector methods return null if they are called
     * before that.
     */
    @Inject
    DispatchingAndroidInjector<Activity> dispatchingActivityInjector;
    @Inject
    DispatchingAndroidInjector<Service> dispatchingServiceInjector;
    @Inject
    DispatchingAndroidInjector<androidx.fragment.app.Fragment> fragmentV4DispatchingAndroidInjector;
    @Inject
    DispatchingAndroidInjector<Fragment> fragmentDispatchingAndroidInjector;
    @Inject
    DispatchingAndroidInjector<BroadcastReceiver> mBroadcastReceiverDispatchingAndroidInjector;

    /**
     * Gap in milliseconds (900000 ms = 15 minutes) after which setLastMessageReceivedTime accepts
     * a newer time without the modify flag.
     */
    private static final long P2P_GROUP_TIME_OUT = 900000;



    public static EezyTraceApplication getInstance() {
        return mInstance;
    }

    /**
     * Works only after onCreate has set mInstance; before that getInstance() is null and this call
     * throws.
     */
    public static Context getContext(){
        return getInstance().getApplicationContext();
    }


    /**
     * MultiDex must be installed here, before onCreate, so that classes in secondary dex files can
     * be loaded by any later code.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(EezyTraceApplication.this);
    }

    /**
     * Everything here runs on every process start. The heavy setup is deferred to
     * initApplicationServices, which runs only when a tablet code is already stored in
     * preferences.
     */
    @Override
    public void onCreate() {
        mInstance = this;
        super.onCreate();
        AndroidThreeTen.init(getApplicationContext());
        ViewTarget.setTagId(R.id.glide_tag);
        JodaTimeAndroid.init(this);
        mLogger                         = Logger.getLogger(EezyTraceApplication.class);
        // The library's logger takes its level from the application before its first use.
        String logLevel = ConfigHelper.getInstance().getConfigValue("LogLevel");
        com.seltaren.eezyandroidlib.log.Logger.LEVEL = logLevel != null ? logLevel : Logger.DEBUG_LEVEL;

        // With no stored tablet code, nothing below runs and initApplicationServices must be
        // called later by other code. The environment choice also only happens when a code is
        // stored.
        String tablet = SessionApplication.getTabletCodeInPreferences(EezyTraceApplication.this);
        if(tablet != null){
            // A previously saved environment is loaded into ConfigHelper. When none is saved,
            // "prod" is recorded as the environment instead, and init is not called on that
            // branch.
            String env =ConfigHelper.getInstance().getConfigEnvironment(EezyTraceApplication.this, null);
            if (env != null) {
                ConfigHelper.getInstance().init(EezyTraceApplication.this, env);
            } else {
                ConfigHelper.getInstance().setConfigEnvironment(EezyTraceApplication.this, "prod");
            }
            initApplicationServices();
        }
    }


    /**
     * Order matters here. The database must be initialised before TabletDAO is queried. Injection
     * must happen before any injector getter is used. The HTTP service is created before the
     * tablet check. A UrlException leaves mHttpService null, so getService then returns null.
     */
    public void initApplicationServices(){
        if(!isAlreayInit) {

            REMOTE_SERVICE_ENABLED          = remoteServiceEnabled();
            DatabaseManager.init(this.getApplicationContext());
            DaggerGlobalComponent.create().inject(mInstance);
            mLogger                         = Logger.getLogger(EezyTraceApplication.class);
            Thread.setDefaultUncaughtExceptionHandler(new InterceptExceptionHandler(this));

            // A stored tablet code that is absent from the database causes the session's tablet to
            // be reset with nulls. A DatabaseException is only printed. In both cases isAlreayInit
            // stays false.
            String tablet = SessionApplication.getTabletCodeInPreferences(EezyTraceApplication.this);
            try {
                mHttpService = new ServiceHttp(EezyTraceApplication.this);
            } catch (UrlException ue) {
                mLogger.error("Impossible to init servicehttp.", ue);
            }
            if (tablet != null) {
                try {
                    if (TabletDAO.getInstance().findBySerialNumber(tablet)  != null) {
                        ProxyService.getInstance().checkSiteProxy();
                        startTodoActor();
                        startAlertsActor();
                        isAlreayInit = true;
                    } else {
                        SessionApplication.getInstance().setTablet(getContext(), null, null);
                    }
                } catch (DatabaseException e) {
                    e.printStackTrace();
                }
            }

            // Registration happens on every pass through this block, including repeated passes
            // when isAlreayInit stayed false.
            registerActivityLifecycleCallbacks(this);

            startNetworkReceiver();

        }

    }

    public void startTodoService(HashMap<Long, Set<EnumModifyTodo>> todoModification){
        startTodoActor();
        startTodoIntentService(2 * 1000, todoModification);
    }

    /**
     * Creates a new actor when none exists yet or the previous thread has finished; a live actor
     * is left untouched.
     */
    public void startTodoActor() {
        if (mGenerateTodoEventActor == null || !mGenerateTodoEventActor.isAlive()) {
            mGenerateTodoEventActor = new GenerateTodoEventActor();
            mGenerateTodoEventActor.setName("GenerateTodoEventActor");
            mGenerateTodoEventActor.start();

        }
    }

    public void startTodoIntentService(int start) {
        startTodoIntentService(start,null);
    }

    /**
     * The start offset is in milliseconds from now. For example, start = 5000 fires about 5 s
     * later. From M on the alarm is one-shot and exact even in idle mode. Before M it repeats
     * every AlarmManager.INTERVAL_HALF_DAY (12 hours) from that first time.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startTabletDataIntentService(int start){
        AlarmManager manager =(AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MILLISECOND, start);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),
                    getLocationUpdatesIntent());
        } else {
            manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY , getLocationUpdatesIntent());
        }

    }

    /**
     * Schedules the purge service 5 s (5 * 1000 ms) from now.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void launchPurgeIntentService(){
        startPurgeIntentService(5 * 1000);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void startPurgeIntentService(int start){

         // This intent carries no action on any API level, so it is a different PendingIntent from
         // the one returned by getPurgeSynchronizerPendingIntent. cancelServices does not touch
         // it.
         Intent _purgeIntent = new Intent(this, PurgeIntentService.class);
         PendingIntent _purgePendingIntent = PendingIntent.getService(this, 0, _purgeIntent, 0);
         Calendar _purgeCalendar = Calendar.getInstance();
         _purgeCalendar.setTimeInMillis(System.currentTimeMillis());
         _purgeCalendar.add(Calendar.MILLISECOND, start);
         mLogger.info("+++ NEXT LAUNCH PURGE INTENTSERVICE : "+_purgeCalendar.getTime().toString() + " +++");
         AlarmManager _alarmPurge = (AlarmManager) getSystemService(ALARM_SERVICE);

         // Both branches schedule a single exact alarm. From M on it is allowed to fire in idle
         // mode. Nothing here repeats it.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              _alarmPurge.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,_purgeCalendar.getTimeInMillis(),
                       _purgePendingIntent);
         } else {
              _alarmPurge.setExact(AlarmManager.RTC_WAKEUP,_purgeCalendar.getTimeInMillis(),_purgePendingIntent);
         }

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void startTodoIntentService(int start, HashMap<Long, Set<EnumModifyTodo>> todoModification) {
        Intent todoIntent = new Intent(this, TodoIntentService.class);
        if (todoModification != null && !todoModification.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TODO_MODIFY", todoModification);
            todoIntent.putExtra("TODO_MODIFY", bundle);
        }

        PendingIntent taskCron = PendingIntent.getService(this, 0, todoIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MILLISECOND, start);

        mLogger.debug("************************************* TodoIntentService          NEXT LAUNCH TODO CRON : : "+ calendar.getTime().toString() + "          ****************************************");
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),
                    taskCron);
        } else {
            alarm.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),taskCron);
        }
    }

    /**
     * The rebuilt intent has no extras, but extras do not affect matching, so this still cancels
     * an alarm scheduled with a modification map. Cancelling the PendingIntent itself also
     * discards the stored token, so the next getService call creates a fresh one.
     */
    public void stopTodoIntentService() {
        mLogger.info(":::: STOP TODO CRON ::::");
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, TodoIntentService.class);
        PendingIntent taskCron = PendingIntent.getService(this, 0, intent, 0);
        alarm.cancel(taskCron);
        taskCron.cancel();
    }

    /**
     * Same pattern as startTodoService: actors first, then a one-shot alarm 2 s ahead carrying the
     * optional modification map under "ALERTS_MODIFY".
     */
    public void startAlertsService(HashMap<Long, Set<EnumModifyAlert>> alertsModification){
        startAlertsActor();
        startAlertsIntentService(2 * 1000, alertsModification);
    }

    /**
     * The notifications actor is handled first because a new alert actor takes it in its
     * constructor. Cases: both dead gives two new threads wired together. Only the notifications
     * actor dead gives a new one, and the live alert actor is re-pointed at it via
     * setShowNotificationsActor. Only the alert actor dead gives a new alert actor built on the
     * existing notifications actor.
     */
    public void startAlertsActor() {
        boolean createNotify = false;
        if (mShowNotificationsActor == null || !mShowNotificationsActor.isAlive()) {
            mShowNotificationsActor = new ShowNotificationsActor(this);
            mShowNotificationsActor.setName("ShowNotificationsActor");
            mShowNotificationsActor.start();
            createNotify = true;
        }

        if (mGenerateAlertEventActor == null || !mGenerateAlertEventActor.isAlive()) {
            mGenerateAlertEventActor = new GenerateAlertEventActor(mShowNotificationsActor);
            mGenerateAlertEventActor.setName("GenerateAlertEventActor");
            mGenerateAlertEventActor.start();
        } else {
            if (createNotify) {
                mGenerateAlertEventActor.setShowNotificationsActor(mShowNotificationsActor);
            }
        }
    }

    /**
     * The interval is in milliseconds and is added to the current time. For example, 2000
     * schedules one run 2 s from now.
     */
    public void startAlertsIntentService(int interval) {
        startAlertsIntentService(interval,null);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startAlertsIntentService(int interval, HashMap<Long, Set<EnumModifyAlert>> alertsModification) {
        Intent alertsIntent = new Intent(this, AlertsIntentService.class);
        if (alertsModification != null && !alertsModification.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ALERTS_MODIFY",alertsModification);
            alertsIntent.putExtra("ALERTS_MODIFY",bundle);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This action only makes the Intent distinct for PendingIntent matching.
            // stopAlertsIntentService sets the same action, so from M on that cancel matches
            // this alarm.
            alertsIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        PendingIntent taskCron = PendingIntent.getService(this, 0, alertsIntent, 0);
        // Both branches schedule a single exact alarm rather than a repeating one, so any further
        // run needs another call to schedule it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MILLISECOND, interval);
        mLogger.debug("*************************************         NEXT LAUNCH ALERTS CRON : "+ calendar.getTime().toString() + "          ****************************************");
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),taskCron);
        } else {
            alarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), taskCron);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void stopAlertsIntentService() {
        mLogger.info("========= STOP ALERTS CRON =========");
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alertIntent = new Intent(this, AlertsIntentService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        PendingIntent taskCron = PendingIntent.getService(this, 0, alertIntent, 0);
        alarm.cancel(taskCron);
        taskCron.cancel();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startServicesAfterInit() {

        SiteService.getInstance().registerScreenReceiver();
        startNetworkReceiver();
        startAlertsService(null);
        startTodoService(null);
        startTabletDataIntentService(5 * 1000);
        startPurgeIntentService(5 * 1000);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startNetworkReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkConnectivityChanges();
        } else {
            registerReceiver(new  NetworkReceiver(), new IntentFilter());
        }
    }

    /**
     * The request needs internet capability and accepts any of the listed transports, so a
     * cellular, Wi-Fi or VPN network each counts as available.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void checkConnectivityChanges() {

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            // Tracks every currently available matching network. A single loss while another
            // network is still up then does not cancel the alarms.
            private final Set<Network> mAvailableNetworks = new HashSet<>();

            // Runs for each network that becomes available, not only the first. With a tablet in
            // session every such event reschedules the alarms through startServices.
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                mAvailableNetworks.add(network);
                NetworkStatePublished.getInstance().publish(EnumConnectionState.CONNECTED);
                //if exist tablet -> init all the services
                if (SessionApplication.getInstance().getTablet() != null) {
                    EezyTraceApplication.getInstance().startServices();
                }
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                // All alarms are cancelled only once no matching network is still up.
                mAvailableNetworks.remove(network);
                if (!mAvailableNetworks.isEmpty()) {
                    return;
                }
                NetworkStatePublished.getInstance().publish(EnumConnectionState.DISACTIVATED);

                //if exist tablet -> cancel all the services
                if (SessionApplication.getInstance().getTablet() != null) {
                    EezyTraceApplication.getInstance().cancelServices();
                }
            }
        };

        // The callback stays registered for the life of the process; each call to this method
        // registers another one.
        connManager.registerNetworkCallback(builder.build(), networkCallback);
    }

    /**
     * Schedules the synchronizer and update alarms. When the remote flag is set, it also adds a
     * repeating remote-service alarm starting now with a 5000 ms interval.
     */
    public void startServices() {

        mLogger.warn("************ START All services " + new Date().toString() + " ****************");

        launchSynchroService();

        launchUpdateService();

        if(REMOTE_SERVICE_ENABLED) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Calendar c = Calendar.getInstance();
            PendingIntent pendingIntent = getRemoteServiceIntent();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 5000L, pendingIntent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void launchSynchroService() {

        // Moves the trigger to second 30 of the current minute, keeping the current milliseconds.
        // At 10:15:12 the alarm targets 10:15:30, 18 s ahead. At 10:15:45 it targets 10:15:30,
        // which is already past, and AlarmManager fires past times right away.
        Calendar calSynchro = Calendar.getInstance();
        calSynchro.setTimeInMillis(System.currentTimeMillis());
        calSynchro.set(Calendar.SECOND, 30);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        PendingIntent synchronizerIntent = getSynchronizerPendingIntent();

        // From M on this is a one-shot exact alarm. Before M it repeats inexactly, with the
        // interval taken from the site params if present, otherwise from the
        // "timeBetweenTwoSynchronization" config value. Integer.valueOf throws
        // NumberFormatException if that value is missing or not numeric.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calSynchro.getTimeInMillis(), synchronizerIntent);
        } else {
            if (SessionApplication.getInstance().getSiteParams() != null && SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoSynchronization() != null) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSynchro.getTimeInMillis(), SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoSynchronization(), synchronizerIntent);
            } else {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSynchro.getTimeInMillis(), Integer.valueOf(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoSynchronization")), synchronizerIntent);
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void launchUpdateService() {

        // Both alarms start at the current time. From M on each is a one-shot exact alarm. Before
        // M they repeat with the site's update interval, or the config fallback when the site
        // gives none.
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        PendingIntent updateIntent = getUpdatePendingIntent();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        PendingIntent updateDataIntent = getUpdateDataPendingIntent();
        Calendar calData = Calendar.getInstance();
        calData.setTimeInMillis(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), updateIntent);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calData.getTimeInMillis(), updateDataIntent);
        } else {
            if (SessionApplication.getInstance().getSiteParams() != null && SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdate() != null) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdate(), updateIntent);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calData.getTimeInMillis(), SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdate(), updateDataIntent);
            } else {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), Integer.valueOf(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoUpdate")), updateIntent);
            }
        }

        //call iot
        if(SessionApplication.getInstance().getSite() != null && SessionApplication.getInstance().getSite().isIotDataEnabled()) {

            // The IoT alarm is added only for a site with IoT data enabled. It always repeats
            // inexactly, with the interval read from the "timeBetweenTwoIoTUpdate" config value.
            PendingIntent iotService = getUpdateIoTPendingItent();
            Calendar iot = Calendar.getInstance();
            iot.setTimeInMillis(System.currentTimeMillis());

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, iot.getTimeInMillis(), Integer.valueOf(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoIoTUpdate")), iotService);

        }
    }


    /**
     * Each PendingIntent is rebuilt with the same class, request code and M-only action used when
     * scheduling. alarmManager.cancel then removes the pending alarm, and PendingIntent.cancel
     * drops the token. The remote alarm is cancelled only under the same flag that scheduled it.
     */
    public void cancelServices() {
        mLogger.warn("CANCEL All services");
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        PendingIntent synchronizerIntent = getSynchronizerPendingIntent();
        alarmManager.cancel(synchronizerIntent);
        synchronizerIntent.cancel();

        PendingIntent downloadIntent = getDownloadPendingIntent();
        alarmManager.cancel(downloadIntent);
        downloadIntent.cancel();

        PendingIntent uploadIntent = getUploadPendingIntent();
        alarmManager.cancel(uploadIntent);
        uploadIntent.cancel();

        PendingIntent updateIntent = getUpdatePendingIntent();
        alarmManager.cancel(updateIntent);
        updateIntent.cancel();

        PendingIntent updateDataIntent = getUpdateDataPendingIntent();
        alarmManager.cancel(updateDataIntent);
        updateDataIntent.cancel();

        PendingIntent todoAndAlertIntent = getTodoAndAlertSynchronizerPendingIntent();
        alarmManager.cancel(todoAndAlertIntent);
        todoAndAlertIntent.cancel();

        PendingIntent purgeIntentService = getPurgeSynchronizerPendingIntent();
        alarmManager.cancel(purgeIntentService);
        purgeIntentService.cancel();

        PendingIntent attendanceSynchronizerIntentService = getAttendanceSynchronizerPendingIntent();
        alarmManager.cancel(attendanceSynchronizerIntentService);
        attendanceSynchronizerIntentService.cancel();

        if(REMOTE_SERVICE_ENABLED) {
            PendingIntent remoteService = getRemoteServiceIntent();
            alarmManager.cancel(remoteService);
            remoteService.cancel();
        }
    }



    /**
     * Every factory below follows one rule: the start and cancel paths must build the same service
     * class, request code and M-only action. A PendingIntent built any other way would not match,
     * and cancelling it would leave the alarm in place.
     */
    private PendingIntent getUploadPendingIntent() {
        Intent upload = new Intent(this, UploadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            upload.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, upload, 0);
    }

    /**
     * Uses request code 10 instead of 0, which makes it distinct from a PendingIntent for the same
     * class built with code 0.
     */
    public PendingIntent getLocationUpdatesIntent(){
        Intent tabletData = new Intent(this, LocationUpdatesIntentService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabletData.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 10, tabletData, 0);

    }

    public PendingIntent getSynchronizerPendingIntent() {
        Intent todoAndAlertIntent = new Intent(this, SynchronizerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            todoAndAlertIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, todoAndAlertIntent, 0);
    }

    private PendingIntent getTodoAndAlertSynchronizerPendingIntent() {
        Intent todoAndAlertSynchronize = new Intent(this, TodoAndAlertSynchronizerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            todoAndAlertSynchronize.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, todoAndAlertSynchronize, 0);
    }

    private PendingIntent getPurgeSynchronizerPendingIntent() {
        Intent purgeIntent = new Intent(this, PurgeSynchronizerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            purgeIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, purgeIntent, 0);
    }

    private PendingIntent getAttendanceSynchronizerPendingIntent() {
        Intent attendanceSynchronizerIntent = new Intent(this, AttendanceSynchronizerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            attendanceSynchronizerIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, attendanceSynchronizerIntent, 0);
    }

    public PendingIntent getDownloadPendingIntent() {
        Intent download = new Intent(this, DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            download.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, download, 0);
    }

    public PendingIntent getUpdatePendingIntent() {
        Intent update = new Intent(this, UpdateService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, update, 0);
    }

    public PendingIntent getUpdateDataPendingIntent() {
        Intent updateData = new Intent(this, UpdateDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            updateData.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, updateData, 0);
    }

    public PendingIntent getUpdateIoTPendingItent() {

        Intent iot = new Intent(this, IoTDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            iot.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, iot, 0);

    }


    private PendingIntent getRemoteServiceIntent() {
        Intent remoteService = new Intent(this, RemoteService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            remoteService.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return PendingIntent.getService(this, 0, remoteService, 0);
    }


    public IService getService() {
        return mHttpService;
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or
     * malformed config value counts as disabled. isExternalBDD follows the same rule.
     */
    public boolean remoteServiceEnabled(){
        return Boolean.parseBoolean(ConfigHelper.getInstance().getConfigValue("RemoteServiceEnabled"));
    }

    public boolean isExternalBDD(){
        return Boolean.parseBoolean(ConfigHelper.getInstance().getConfigValue("ExternalBDD"));
    }

    /**
     * onCreate, onStart and onResume all make the activity current. For example, when B is created
     * while A is still current, B replaces A.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mCurrentActivity != activity) {
            mCurrentActivity = activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mCurrentActivity != activity) {
            mCurrentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mCurrentActivity != activity) {
            mCurrentActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Clears the reference only if the stopping activity is still the current one. If A stops
     * after B has started, B stays current.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (mCurrentActivity != null && mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCurrentActivity != null && mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    /**
     * May return null when no tracked activity is between start and stop, or before
     * initApplicationServices has registered the callbacks.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Each of these getters first restarts a missing or finished actor thread, so the returned
     * actor is the live one rather than a stale reference.
     */
    public GenerateAlertEventActor getGenerateAlertEventActor(){
        startAlertsActor();
        return this.mGenerateAlertEventActor;
    }

    public ShowNotificationsActor getShowNotificationsActor() {
        startAlertsActor();
        return this.mShowNotificationsActor;
    }

    public GenerateTodoEventActor getGenerateTodoEventActor() {
        startTodoActor();
        return this.mGenerateTodoEventActor;
    }

    /**
     * The first call takes the shared TabletSynchronizationService instance and runs setmContext
     * and init on it once. Later calls return the cached reference without repeating that setup.
     */
    public TabletSynchronizationService getTabletSynchronizationService() {
        if (mTabletSynchronizationService == null) {
            mTabletSynchronizationService = TabletSynchronizationService.getInstance();
            mTabletSynchronizationService.setmContext();
            mTabletSynchronizationService.init();
        }
        return mTabletSynchronizationService;
    }


    @Override
    public AndroidInjector<Activity> activityInjector() {
        return dispatchingActivityInjector;
    }

    @Override
    public AndroidInjector<Service> serviceInjector() {
        return dispatchingServiceInjector;
    }

    @Override
    public AndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector() {
        return fragmentV4DispatchingAndroidInjector;
    }

    @Override
    public AndroidInjector<Fragment> fragmentInjector() {
        return fragmentDispatchingAndroidInjector;
    }

    @Override
    public AndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
        return mBroadcastReceiverDispatchingAndroidInjector;
    }

    /**
     * Three cases. When nothing is stored yet, any time is taken. With modify set, the time always
     * overwrites. Otherwise a positive time is taken only when it is more than 15 minutes past the
     * stored one. For example, stored 1000000 and time 1800000 gives a gap of 800000, so nothing
     * changes. Time 2000000 gives a gap of 1000000 and is stored.
     */
    public void setLastMessageReceivedTime(long time, boolean modify){
        if(lastMessageReceivedTime == 0 ){
            lastMessageReceivedTime = time;
            mLogger.info("TabletSynchronizationService update Time new time modified" + time + " last time " + lastMessageReceivedTime );
        }else if (modify){
            mLogger.info("TabletSynchronizationService update Time new time modified" + time + " last time " + lastMessageReceivedTime );
            lastMessageReceivedTime = time;
        }else if (time > 0 && (time-lastMessageReceivedTime) > P2P_GROUP_TIME_OUT ){
            lastMessageReceivedTime = time;
        }
    }
    public SiteJsonParamBean getProxyBean() {
        return mSiteJsonParamBean;
    }

    public void setProxyBean(SiteJsonParamBean pSiteJsonParamBean) {
        mSiteJsonParamBean = pSiteJsonParamBean;
    }
}
