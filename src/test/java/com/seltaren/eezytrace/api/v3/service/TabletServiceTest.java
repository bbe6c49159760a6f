/*
 * Checks how the tablet's init codes are read and when an init is refused. TabletService parses
 * the QR text and makes the second init, while ServerTablet.init runs a full init against the
 * ServerTablet.StandIn rule. Each refusal is expected as a PlatformException whose
 * getCodeException() is compared with a number. The tests then check what the preferences and the
 * TabletDAO kept.
 */
package com.seltaren.eezytrace.api.v3.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.seltaren.eezyandroidlib.beans.InitTabletBean;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tablet's init against the server: the init code read from a QR code or link, and the refusals of the init. */
@RunWith(RobolectricTestRunner.class)
public class TabletServiceTest {

    /**
     * The application handed to TabletService.getInstance in every test;
     * getTabletCodeInPreferences reads its preferences too.
     */
    private final EezyTraceApplication app = EezyTraceApplication.getInstance();

    /**
     * JUnit applies this rule around each test, and a new one is built with each test instance, so
     * no test inherits another's init.
     */
    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    /** The QR code text gives the codes and environment that the init takes (the init itself is walked in StartJobsTest). */
    @Test
    public void qrCodeTextGivesTheInitCodes() throws Exception {
        // Only the three fields asserted below are checked; clientName, site and connectedUser are
        // in the JSON but not verified.
        InitTabletBean bean = TabletService.getInstance(app).getInitTabletBean("{\"serialNumber\":\"TAB001\",\"secret\":\"SECRET001\","
                + "\"configEnvironment\":\"dev\",\"clientName\":\"Demo\",\"site\":\"Main site\",\"connectedUser\":\"Admin\"}");
        assertEquals("TAB001", bean.getSerialNumber());
        assertEquals("SECRET001", bean.getSecret());
        assertEquals("dev", bean.getConfigEnvironment());
    }

    /** A wrong secret or an unknown code is refused by the server as the client shows "tablet not found"; the codes are forgotten. */
    @Test
    public void wrongCodesAreTabletNotFound() throws Exception {
        // Each pair changes one side: a known serial with a bad secret, then an unknown serial
        // with the good secret. Both must give the same code.
        for (String[] codes : new String[][]{{"TAB001", "WRONG"}, {"TAB999", "SECRET001"}}) {
            try {
                ServerTablet.init(codes[0], codes[1]);
                // Reached only if init returns normally, which fails the test.
                fail("init with " + codes[0] + "/" + codes[1]);
            } catch (PlatformException e) {
                assertEquals(401, e.getCodeException());
            }
            // After a refused init nothing of the codes is kept: there is no tablet code in the
            // preferences and no tablet row under the tried serial.
            assertNull(SessionApplication.getTabletCodeInPreferences(app));
            assertNull(TabletDAO.getInstance().findBySerialNumber(codes[0]));
        }
    }

    /** Once a tablet is initialised, another init is refused: 53 for the same code, 54 for another. */
    @Test
    public void initialisedTabletRefusesAnotherInit() throws Exception {
        // This first init succeeds and stores TAB001, so both calls in the loop meet a tablet that
        // is already initialised.
        ServerTablet.init("TAB001", "SECRET001");
        for (String[] codeAndError : new String[][]{{"TAB001", "53"}, {"TAB002", "54"}}) {
            try {
                TabletService.getInstance(app).initTablet(codeAndError[0], "SECRET001");
                fail("second init with " + codeAndError[0]);
            } catch (PlatformException e) {
                assertEquals(Integer.parseInt(codeAndError[1]), e.getCodeException());
            }
        }
        // The refused inits leave the first tablet's code in place.
        assertEquals("TAB001", SessionApplication.getTabletCodeInPreferences(app));
    }

    /** A QR code or link that is not an init code is rejected: not such JSON (55), no code or secret (50). */
    @Test
    public void textWithoutInitCodesIsRejected() {
        // The URL is not JSON at all; the second text is JSON with a serial number but no secret.
        for (String[] textAndError : new String[][]{{"https://example.org/menu", "55"}, {"{\"serialNumber\":\"TAB001\"}", "50"}}) {
            try {
                TabletService.getInstance(app).getInitTabletBean(textAndError[0]);
                fail(textAndError[0]);
            } catch (PlatformException e) {
                assertEquals(Integer.parseInt(textAndError[1]), e.getCodeException());
            }
        }
    }
}
