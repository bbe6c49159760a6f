package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertTrue;

import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Jobs reached from the main menu, walked from the launcher (the start of README): J13 the alerts. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    @Before
    public void startServer() throws Exception {
        ServerTablet.newProcess();
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static Walk menu() throws Exception {
        return new Walk().start().click("connect_button").click("Enter the codes").type("tablet_code_init", "TAB001")
                .type("tablet_secret_init", "SECRET001").type("environment_init", "dev").click("Initialise")
                .click("KITCHEN").click("titleSection").click("DURAND Bob").click("titleUser");
    }

    /** J13: opening a tablet alert acknowledges it; back from its details the list shows it again, read. */
    @Test
    public void anOpenedAlertIsAcknowledgedAndListedAgainAfterItsDetails() throws Exception {
        Walk walk = menu().click("bellAlertLayout").click("Cold room door");
        assertTrue(walk.screen(), walk.shows("The cold room door was left open during the night."));
        assertTrue(walk.screen(), walk.screen().contains("Viewed on"));
        walk.click("imageViewBack");
        assertTrue(walk.screen(), walk.shows("Cold room door"));
        assertTrue(walk.screen(), walk.screen().contains("0  (numberOldAlert)"));
    }
}
