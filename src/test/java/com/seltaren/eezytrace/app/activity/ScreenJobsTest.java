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

/** Screens past the menu, walked from the launcher: J5 the type records of a process, J12 the documents. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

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

    @Test
    public void openingAProcessListsItsTypesOfRecord() throws Exception {
        Walk walk = menu().click("Temperatures");
        assertTrue(walk.screen(), walk.shows("Fridge temperature"));
        assertTrue(walk.screen(), walk.shows("Hot holding (Bluetooth probe)"));
    }

    @Test
    public void documentsListTheDocumentFolder() throws Exception {
        Walk walk = menu().click("Documents");
        assertTrue(walk.screen(), walk.shows("Procedures"));
    }
}
