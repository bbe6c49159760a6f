/*
 * Brings the app to an initialised tablet with a user logged in, in one of two ways. The services
 * can be called directly: init, then the login of the user with id 1, which the nested rule runs
 * in that order after the setup of ServerTablet.StandIn. Or the screens can be driven through a
 * Walk. Either way the server that StubServer runs must already be started, which the rule does in
 * super.before. await lets the main looper run while background work finishes.
 */
package com.seltaren.eezytrace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.UserViewBean;

import java.util.concurrent.Callable;

/**
 * The tablet TAB001 initialised against the stand-in server (which the test class starts, with ServerTablet.StandIn,
 * in a new process): through the services (ServerTablet), then the session data loaded as
 * WelcomePagerActivity.initSuccess does; or walked from the launcher (walkInit).
 */
public final class InitialisedTablet {

    private InitialisedTablet() {
    }

    /**
     * ServerTablet.init performs the tablet initialisation. initSessionData then loads the session
     * from what that stored, and the tablet is read back from the session.
     */
    public static Tablet init() throws Exception {
        ServerTablet.init("TAB001", "SECRET001");
        SessionApplication.getInstance().initSessionData();
        return SessionApplication.getInstance().getTablet();
    }

    /** Alice Martin logged in the Kitchen section, as SectionPresenter and UserPresenter leave the session. */
    public static void loginAliceInKitchen() throws Exception {
        // The section and the user with id 1 are read from the local database that init filled, so
        // this must run after init.
        SectionViewBean kitchen = new SectionViewBean();
        kitchen.fill(SectionDAO.getInstance().findById(1L));
        // The section is set before login, in the order the presenters leave the session.
        SessionApplication.getInstance().setSectionViewBean(kitchen);
        UserViewBean alice = new UserViewBean();
        alice.fill(UserDAO.getInstance().findById(1L));
        SessionApplication.getInstance().login(alice);
    }

    /** The rule that starts each test on the tablet initialised and Alice logged in the Kitchen (see StandIn). */
    public static class AliceInKitchen extends ServerTablet.StandIn {
        @Override
        protected void before() throws Exception {
            // The order matters: super.before gives a new process and starts the server, init
            // needs that server, and the login needs the data that init stored.
            super.before();
            init();
            loginAliceInKitchen();
        }
    }

    /** The init walked from the launcher with the codes typed in, up to the sections of the connect screen. */
    public static Walk walkInit() throws Exception {
        return walkInit(new Walk().start());
    }

    /** The same from a walk already started (a device brought in reach first). */
    public static Walk walkInit(Walk started) {
        // Each step clicks or types by a label or id name that Walk.find looks for, and each waits
        // for the screen that follows.
        return started.click("connect_button").click("Enter the codes").type("tablet_code_init", "TAB001")
                .type("tablet_secret_init", "SECRET001").type("environment_init", "dev").click("Initialise");
    }

    /** The init walked, then Bob Durand logged in the Kitchen: his menu. */
    public static Walk bobsMenu() throws Exception {
        return bobsMenu(walkInit());
    }

    /** Bob's login on a tablet initialised otherwise (its QR code). */
    public static Walk bobsMenu(Walk initialised) {
        // Starts from a walk that is already past initialisation, and picks the section and then
        // the user by their shown labels.
        return initialised.click("KITCHEN").click("titleSection").click("DURAND Bob").click("titleUser");
    }

    /** Runs the main looper until the condition holds (background threads work meanwhile), at most 30 s. */
    public static <T> T await(Callable<T> condition) throws Exception {
        // The deadline is 30 seconds of wall time, checked after each call of the condition.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Returns as soon as the condition gives anything other than null or Boolean.FALSE. At
            // the deadline it returns whatever the last call gave, null or false included, so the
            // caller must check the result. Example: a condition that returns FALSE for 40 rounds
            // and then TRUE gives TRUE after about two seconds plus the looper's work.
            if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > end) {
                return value;
            }
            // The 50 ms pause lets background threads progress between runs of the looper.
            Thread.sleep(50);
        }
    }
}
