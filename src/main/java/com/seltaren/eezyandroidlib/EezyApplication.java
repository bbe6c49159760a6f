package com.seltaren.eezyandroidlib;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.seltaren.eezytrace.common.exception.UrlException;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.service.IService;

/**
 * This Class is the base application component. Subclasses provide the initialization steps.
 */

public abstract class EezyApplication extends Application {

    /**
     *  Static Global parameters.
     */

    /** Application context.  */
    protected static Context mContext;

    /** Log manager. */
    protected static Logger mLogger;

    /* Logger properties. */

    /** True if the application must log in file. */
    protected static boolean LOG_IN_FILE;

    /** Level message to log : [TRACE DEBUG INFO WARN ERROR] */
    protected static String LEVEL;

    /** Root directory for log file. */
    protected static String ROOT_DIR;

    /** Name log file. */
    protected static String LOG_FILE;

    /** Maximum log file size. */
    protected static int MAX_LOG_FILE_SIZE;

    /* Globals properties */

    /** True if database is declare in sdcard. */
    protected static boolean EXTERNAL_DATABASE;

    /**
     *  Application parameters.
     */

    /** Url site. */
    protected String mSiteURL;

    /** Url api. */
    protected String mApiURI;

    /** Globals parameters of user session. */
    private EezySessionApplication mSession;

    /** Service to execute all http request. */
    protected IService mHttpService;

    /**
     * Runs the subclass init steps in a fixed order: URLs, logger properties, logger, database
     * settings, exception handler, HTTP service, receiver. Each step may rely on the statics set
     * by the ones before it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so every later init step, and the static getters used by other classes, can
        // reach the context.
        mContext = this;
        /** Init parameter application. */

        initSiteUrl();

        initApiUri();


        /**  Init properties logger. */
        mLogger = Logger.getLogger(EezyApplication.class);
        // The logger is fetched before its properties are set, so only initLogger, after the five
        // property steps, may apply them.
        initlogInFile();

        initRootDirectory();

        initLogLevel();

        initLogFile();

        initMaxLogFileSize();

        initLogger();


        /** Init globals properties */
        initDatabaseExternal();

        /** Intialization of the database parameters. */
        initDatabaseNameAndVersion();

        // The database helper needs the name and version from the previous step.
        initDatabaseHelper();

        // Must follow initDatabaseHelper; the manager is built on the helper.
        initDatabaseManager();

        /** Init uncaught exception handler for the application. */
        initDefaultUncaughtExceptionHandler();

        /** Initialization of the http service for connection services. */
        try {
            // A bad service URL is logged and startup goes on, so mHttpService may then stay null
            // for getService callers.
            initServiceHttp();
        } catch (UrlException e) {
            // mLogger is set earlier in onCreate, so it exists here.
            mLogger.error("Impossible to init servicehttp.", e);
        }

        // Only the receiver is started at launch; startServices runs only through
        // startServicesAndBroadcastReceiver.
        startBroadcastReceiver();
    }

    /**
     * Method use to start the services and the broadcast receiver.
     */
    public void startServicesAndBroadcastReceiver() {

        // Calling this after onCreate runs startBroadcastReceiver a second time.
        startServices();

        startBroadcastReceiver();
    }

    /**
     * Lazily builds a session owned by this application, separate from
     * EezySessionApplication.getInstance().
     */
    public EezySessionApplication getSession() {
        if (mSession == null)
            mSession = new EezySessionApplication();
        return mSession;
    }

    public IService getService() {
        return mHttpService;
    }

    public String getMacAddress() {
        // Reads the Wi-Fi MAC address through the system WifiManager on each call.
        return ((WifiManager)this.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    }

    /**
     * Init the boolean property logInFile.
     */
    protected abstract void initlogInFile();

    /**
     * Init the logger level.
     */
    protected abstract void initLogLevel();

    /**
     * Init the Root Directory of log file.
     */
    protected abstract void initRootDirectory();

    /**
     * Init Log File name.
     */
    protected abstract void initLogFile();

    /**
     * Init the maximum log file size.
     */
    protected abstract void initMaxLogFileSize();

    /**
     * Init logger instance.
     */
    protected abstract void initLogger();

    /**
     * Init db external property parameter.
     */
    protected abstract void initDatabaseExternal();

    /**
     * Init the database name and version.
     */
    protected abstract void initDatabaseNameAndVersion();

    /**
     * Init the database helper.
     */
    protected abstract void initDatabaseHelper();

    /**
     * Init the database manager have to be initialises after DB Helper.
     */
    protected abstract void initDatabaseManager();

    /**
     * Method to add exception handle.
     */
    protected abstract void initDefaultUncaughtExceptionHandler();

    /**
     * Init string URL server site server.
     */
    protected abstract void initSiteUrl();

    /**
     * Init string URL server api server.
     */
    protected abstract void initApiUri();

    /**
     * Init IHttpService.
     * @throws UrlException if the service url is invalid
     */
    protected abstract void initServiceHttp() throws UrlException;

    /**
     * Initialization of application's processus.
     */
    public abstract void startServices();

    /**
     * Cancel for all processus already in progress.
     */
    public abstract void cancelServices();

    /**
     * Initialization of the application's broadcastReceiver.
     */
    protected abstract void startBroadcastReceiver();

    /**
     * These getters return whatever the subclass init steps stored; before onCreate they hold Java
     * defaults (false, null, 0).
     */
    public static boolean logInFile() {
        return LOG_IN_FILE;
    }

    public static String getLogLevel() {
        return LEVEL;
    }

    public static String getRootDirectory() {
        return ROOT_DIR;
    }

    public static String getLogFile() {
        return LOG_FILE;
    }

    public static int getMaxLogFileSize() {
        return MAX_LOG_FILE_SIZE;
    }

    public static boolean isExternalDatabase() {
        return EXTERNAL_DATABASE;
    }
}
