package com.seltaren.eezytrace.api.v3.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.seltaren.eezyandroidlib.beans.InitTabletBean;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.service.intent.DownloadService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** J1 against the server: the init code read from a QR code or link, the init call and its refusals (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class TabletServiceTest {

    private final EezyTraceApplication app = EezyTraceApplication.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void newProcess() throws Exception {
        ServerTablet.newProcess();
    }

    /** The QR code text gives the codes and environment that the init takes; the server's data fills the tablet. */
    @Test
    public void qrCodeTextInitialisesTheTablet() throws Exception {
        InitTabletBean bean = TabletService.getInstance(app).getInitTabletBean("{\"serialNumber\":\"TAB001\",\"secret\":\"SECRET001\","
                + "\"configEnvironment\":\"dev\",\"clientName\":\"Demo\",\"site\":\"Main site\",\"connectedUser\":\"Admin\"}");
        assertEquals("dev", bean.getConfigEnvironment());
        ConfigHelper.getInstance().setConfigEnvironment(app, bean.getConfigEnvironment());
        app.initApplicationServices();
        Tablet tablet = TabletService.getInstance(app).initTablet(bean.getSerialNumber(), bean.getSecret());

        assertEquals("TAB001", tablet.getSerialNumber());
        assertEquals(1L, (long) tablet.getSite().getId());
        assertEquals("TAB001", SessionApplication.getTabletCodeInPreferences(app));
        assertEquals(tablet.getId(), TabletDAO.getInstance().findBySerialNumber("TAB001").getId());
        assertEquals("Alice", UserDAO.getInstance().findById(1L).getFirstName());
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A wrong secret or an unknown code is refused by the server as the client shows "tablet not found"; the codes are forgotten. */
    @Test
    public void wrongCodesAreTabletNotFound() throws Exception {
        for (String[] codes : new String[][]{{"TAB001", "WRONG"}, {"TAB999", "SECRET001"}}) {
            try {
                ServerTablet.init(codes[0], codes[1]);
                fail("init with " + codes[0] + "/" + codes[1]);
            } catch (PlatformException e) {
                assertEquals(401, e.getCodeException());
            }
            assertNull(SessionApplication.getTabletCodeInPreferences(app));
            assertNull(TabletDAO.getInstance().findBySerialNumber(codes[0]));
        }
    }

    /** Once a tablet is initialised, another init is refused: 53 for the same code, 54 for another. */
    @Test
    public void initialisedTabletRefusesAnotherInit() throws Exception {
        ServerTablet.init("TAB001", "SECRET001");
        for (String[] codeAndError : new String[][]{{"TAB001", "53"}, {"TAB002", "54"}}) {
            try {
                TabletService.getInstance(app).initTablet(codeAndError[0], "SECRET001");
                fail("second init with " + codeAndError[0]);
            } catch (PlatformException e) {
                assertEquals(Integer.parseInt(codeAndError[1]), e.getCodeException());
            }
        }
        assertEquals("TAB001", SessionApplication.getTabletCodeInPreferences(app));
    }

    /** A QR code or link that is not an init code is rejected: not such JSON (55), no code or secret (50). */
    @Test
    public void textWithoutInitCodesIsRejected() {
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
