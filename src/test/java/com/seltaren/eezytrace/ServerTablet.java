/*
 * Drops the app's process-wide singletons so that each Robolectric test starts as in a fresh
 * process. StandIn is a JUnit rule that does this and runs StubServer around each test. NewProcess
 * is the Application class a new process starts with, and it clears library state first. init then
 * walks through the tablet initialisation steps against the running server.
 */
package com.seltaren.eezytrace;

import com.bumptech.glide.request.target.ViewTarget;
import com.j256.ormlite.dao.DaoManager;
import com.seltaren.eezyandroidlib.EezySessionApplication;
import com.seltaren.eezytrace.api.v3.service.TabletService;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import stubs.server.StubServer;

/**
 * A tablet against the stand-in server (which the test class starts, with StandIn). Robolectric makes a new
 * Application for each test but keeps the loaded classes, so the singletons the app keeps for its process (database,
 * session, back-off, services) are first dropped, as a new process starts without them.
 */
public final class ServerTablet {

    private ServerTablet() {
    }

    public static void newProcess() throws Exception {
        // The field is read directly, so the database helper is closed only when an instance
        // already exists.
        Field database = DatabaseManager.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        if (database.get(null) != null) {
            DatabaseManager.getInstance().getHelper().close();
        }
        // ORMLite keeps its DAOs in a static cache tied to the old connection, so the cache is
        // emptied along with the closed helper.
        DaoManager.clearCache();
        // Each pair is a class and the name of one of its static fields, and each field is set to
        // null by reflection. A renamed field makes getDeclaredField throw NoSuchFieldException,
        // which fails the test's setup.
        Object[][] singletons = {{DatabaseManager.class, "mInstance"}, {DatabaseManager.class, "mContext"},
                {EezySessionApplication.class, "mInstance"}, {ExponentialBackOffSingleton.class, "instance"},
                {TabletService.class, "sInstance"}, {NetworkHelper.class, "mInstance"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The rule of a test class whose tests each run in a new process against the stand-in server. After each test the
     * server stops, and the screens that listened to the process's notifications go with it.
     */
    public static class StandIn extends ExternalResource {
        @Override
        protected void before() throws Exception {
            // The singletons are dropped before the server starts, so nothing left from the
            // previous test is connected to it.
            newProcess();
            StubServer.start(StubServer.DEFAULT_PORT);
        }

        @Override
        protected void after() {
            StubServer.stop();
            // Cleared after the server stops, so the next test's notifications do not reach
            // screens from a finished test.
            ReflectionHelpers.setStaticField(ServiceNotification.class, "sInstance", null);
        }
    }

    /**
     * The application as Android starts it in a new process (robolectric.properties names it). Robolectric makes it
     * anew for each test in one JVM, where a library keeps what the last test left: Glide refuses the view tag that
     * the application sets once an image has been loaded into a view. Android's runtime gives each process a handler
     * of uncaught exceptions that reports the crash (the program's own handler hands each exception on to it).
     */
    public static class NewProcess extends EezyTraceApplication {
        @Override
        public void onCreate() {
            // Reset before super.onCreate, so the application can set its view tag again in this
            // test.
            ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
            // Installed before super.onCreate, so a handler the program installs there finds this
            // one as the default to hand exceptions on to. Each crash then prints its thread name
            // and stack trace.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("FATAL EXCEPTION: " + thread.getName());
                e.printStackTrace();
            });
            super.onCreate();
        }
    }

    /** The steps of InitTabletPresenter.startInitTablet and InitAppTask: environment, services, init. */
    public static Tablet init(String code, String secret) throws Exception {
        EezyTraceApplication app = EezyTraceApplication.getInstance();
        // The environment is set to dev before the services are built from it. initTablet then
        // runs with the caller's code and secret and returns the Tablet.
        ConfigHelper.getInstance().setConfigEnvironment(app, "dev");
        app.initApplicationServices();
        return TabletService.getInstance(EezyTraceApplication.getContext()).initTablet(code, secret);
    }
}
