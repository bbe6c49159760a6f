/*
 * Opens two screens past the menu of a logged-in tablet and checks that each lists what it should:
 * the record types of the Temperatures process and the folder under Documents.
 */
package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertTrue;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens past the menu, walked from the launcher: the type records of a process, the documents. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    @Test
    public void openingAProcessListsItsTypesOfRecord() throws Exception {
        // Both record types must be listed, including the Bluetooth probe one.
        Walk walk = InitialisedTablet.bobsMenu().click("Temperatures");
        assertTrue(walk.screen(), walk.shows("Fridge temperature"));
        assertTrue(walk.screen(), walk.shows("Hot holding (Bluetooth probe)"));
    }

    @Test
    public void documentsListTheDocumentFolder() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Documents");
        assertTrue(walk.screen(), walk.shows("Procedures"));
    }
}
