package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyQRCodeReaderView;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;
import com.seltaren.eezytrace.app.fragment.TypeRecordFragment;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start as a person walks it from the launcher (the start of README): the welcome pager, the tablet's init, the
 * choice of section and user, the connect screen's tools, and the menu with a process opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * JUnit 4 makes a new instance per test, so no test sees another's server state.
     */
    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    @Test
    public void aNewTabletStartsOnTheWelcomePager() throws Exception {
        Walk walk = new Walk().start();
        // Without an init the launcher lands on WelcomePagerActivity.
        assertEquals(WelcomePagerActivity.class, walk.activity().getClass());
        assertTrue(walk.shows("Connect this tablet"));
    }

    @Test
    public void keyboardInitFillsTheDatabaseAndListsTheSections() throws Exception {
        Walk walk = InitialisedTablet.walkInit();
        assertTrue(walk.shows("RECEPTION"));
        assertEquals(ConnectActivity.class, walk.activity().getClass());
        // A non-null lookup by serial number shows the init wrote the tablet's row.
        assertNotNull(TabletDAO.getInstance().findBySerialNumber("TAB001"));
    }

    /** The connect screen's footer bar takes its colour; the rest of the screen keeps its own. */
    @Test
    public void theConnectScreenColoursOnlyItsFooterBar() throws Exception {
        Walk walk = InitialisedTablet.walkInit();
        int green = RuntimeEnvironment.getApplication().getColor(R.color.eezyGreenDark);
        View footer = walk.activity().findViewById(R.id.connectionFooterBarView);
        Drawable bar = footer.getBackground();
        // The footer's background must be a ColorDrawable of exactly eezyGreenDark.
        assertTrue(bar instanceof ColorDrawable && ((ColorDrawable) bar).getColor() == green);
        Drawable window = footer.getRootView().getBackground();
        // The check passes if the root background is another drawable type or another colour; it
        // fails only on that same green.
        assertFalse(window instanceof ColorDrawable && ((ColorDrawable) window).getColor() == green);
    }

    /** A wrong QR code read, then cancelled: the codes typed in afterwards initialise the tablet. */
    @Test
    public void codesTypedAfterACancelledScanInitialiseTheTablet() throws Exception {
        // TAB999 is unknown to the stub server, as anUnknownTabletIsNotFound shows, so the stored
        // TAB001 can only come from the typed codes.
        Walk walk = new Walk().start().click("connect_button")
                .qr("{\"serialNumber\":\"TAB999\",\"secret\":\"SECRET001\",\"configEnvironment\":\"dev\"}").click("cancel_init")
                .click("Enter the codes").type("tablet_code_init", "TAB001").type("tablet_secret_init", "SECRET001")
                .type("environment_init", "dev").click("Initialise");
        assertEquals(walk.screen(), ConnectActivity.class, walk.activity().getClass());
        assertNotNull(TabletDAO.getInstance().findBySerialNumber("TAB001"));
    }

    /** A QR code read, then the program left and come back to: the camera stays stopped on the code read. */
    @Test
    public void aReadQrCodeKeepsTheCameraStoppedAfterAPauseAndResume() throws Exception {
        Walk walk = new Walk().start().click("connect_button")
                .qr("{\"serialNumber\":\"TAB001\",\"secret\":\"SECRET001\",\"configEnvironment\":\"dev\"}");
        Fragment dialog = ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentByTag("QrCodeDialog");
        // Lowering the dialog's max lifecycle to STARTED pauses it and raising it to RESUMED
        // resumes it, as leaving and coming back would; commitNow applies each step at once.
        dialog.getParentFragmentManager().beginTransaction().setMaxLifecycle(dialog, Lifecycle.State.STARTED).commitNow();
        dialog.getParentFragmentManager().beginTransaction().setMaxLifecycle(dialog, Lifecycle.State.RESUMED).commitNow();
        EezyQRCodeReaderView reader = dialog.requireView().findViewById(R.id.qrdecoderview);
        // After the resume the reader must still be inactive, as the code was already read.
        assertFalse(reader.ismActiveReader());
    }

    /** An uncaught exception on an initialised tablet opens the main screen again before Android ends the process. */
    @Test
    public void anUncaughtExceptionReopensTheMainScreenBeforeTheProcessEnds() throws Exception {
        Walk walk = new Walk().start();
        // A one-slot array lets the lambda store the intent, as it may only capture effectively
        // final locals.
        Intent[] startedWhenEnded = new Intent[1];
        // The previous handler is kept and restored in finally so later tests in the same JVM keep
        // it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Android's own handler, which the program's wraps, ends the process: what was started by then opens
        Thread.setDefaultUncaughtExceptionHandler((thread, e) ->
                startedWhenEnded[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        try {
            InitialisedTablet.walkInit(walk);
            // This calls whatever handler is now the default, the program's own, as an uncaught
            // crash would.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNotNull(startedWhenEnded[0]);
        assertEquals(MainActivity.class.getName(), startedWhenEnded[0].getComponent().getClassName());
    }

    @Test
    public void anUnknownTabletIsNotFound() throws Exception {
        Walk walk = new Walk().start().click("connect_button").click("Enter the codes").type("tablet_code_init", "TAB999")
                .type("tablet_secret_init", "SECRET001").type("environment_init", "dev").click("Initialise");
        // The not-found message is shown and the walk stays on WelcomePagerActivity.
        assertTrue(walk.screen(), walk.shows(RuntimeEnvironment.getApplication().getString(R.string.tablet_not_found_error)));
        assertEquals(WelcomePagerActivity.class, walk.activity().getClass());
    }

    @Test
    public void theTabletInformationNamesItsClientSiteAndCode() throws Exception {
        Walk walk = InitialisedTablet.walkInit().click("informationTablet");
        assertTrue(walk.shows("INFORMATION"));
        assertTrue(walk.screen(), walk.screen().contains("Client: DEMO - Demo Catering\nSite: SITE-01 - Central kitchen\nTablet: TAB001\nEnvironment: dev"));
    }

    @Test
    public void aUserWithoutPasswordReachesTheMenuAndOpensAProcess() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu();
        // bobsMenu ends on ProcessusActivity, the menu of processes.
        assertEquals(ProcessusActivity.class, walk.activity().getClass());
        assertTrue(walk.shows("Reception"));
        walk.click("Temperatures");
        boolean typeRecords = false;
        // Every fragment is checked because the manager may hold others besides the record one
        // opened by Temperatures.
        for (Object fragment : ((FragmentActivity) walk.activity()).getSupportFragmentManager().getFragments()) {
            typeRecords |= fragment instanceof TypeRecordFragment;
        }
        assertTrue(walk.screen(), typeRecords);
    }

    @Test
    public void aTabletPasswordIsCheckedBeforeTheMenu() throws Exception {
        // Alice of KITCHEN has a password, so choosing her leads to IdentificationActivity instead
        // of the menu.
        Walk walk = InitialisedTablet.walkInit().click("KITCHEN").click("titleSection").click("MARTIN Alice").click("titleUser");
        assertEquals(IdentificationActivity.class, walk.activity().getClass());
        walk.type("codeSecret", "9999").click("Log in");
        assertTrue(walk.shows("Incorrect password."));
        // A wrong code keeps the user on the identification screen, and the right one then opens
        // the menu.
        assertEquals(IdentificationActivity.class, walk.activity().getClass());
        walk.type("codeSecret", "1234").click("Log in");
        assertEquals(ProcessusActivity.class, walk.activity().getClass());
    }
}
