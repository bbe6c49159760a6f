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
 * The tablet TAB001 initialised against the stand-in server (which the test class starts) in a new process
 * (ServerTablet), then the session data loaded as WelcomePagerActivity.initSuccess does.
 */
public final class InitialisedTablet {

    private InitialisedTablet() {
    }

    public static Tablet init() throws Exception {
        ServerTablet.newProcess();
        ServerTablet.init("TAB001", "SECRET001");
        SessionApplication.getInstance().initSessionData();
        return SessionApplication.getInstance().getTablet();
    }

    /** Alice Martin logged in the Kitchen section, as SectionPresenter and UserPresenter leave the session. */
    public static void loginAliceInKitchen() throws Exception {
        SectionViewBean kitchen = new SectionViewBean();
        kitchen.fill(SectionDAO.getInstance().findById(1L));
        SessionApplication.getInstance().setSectionViewBean(kitchen);
        UserViewBean alice = new UserViewBean();
        alice.fill(UserDAO.getInstance().findById(1L));
        SessionApplication.getInstance().login(alice);
    }

    /** Runs the main looper until the condition holds (background threads work meanwhile), at most 30 s. */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > end) {
                return value;
            }
            Thread.sleep(50);
        }
    }
}
