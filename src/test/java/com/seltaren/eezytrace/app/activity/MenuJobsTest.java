package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;
import com.seltaren.eezytrace.app.activity.ged.DisplayDocumentsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Jobs reached from the main menu, walked from the launcher (the start of README): the documents, the alerts, the to-dos. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    private static Walk menu() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu();
        assertTrue(walk.screen(), walk.shows("Temperatures"));
        return walk;
    }

    /**
     * A document of the folder, downloaded after the init, opens in the PDF screen from its file and shows its
     * one page; the rotate button turns the screen to landscape, and Back returns to the folder.
     */
    @Test
    public void aDocumentOpensFromItsDownloadedFile() throws Exception {
        Walk walk = menu().click("Documents").click("Procedures").click("HACCP plan");
        assertEquals(walk.screen(), DisplayDocumentsActivity.class, walk.activity().getClass());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/ged/haccp-plan.pdf")),
                Files.readAllBytes(Paths.get(walk.activity().getIntent().getStringExtra("PDF"))));
        assertTrue(walk.screen(), walk.shows("1 / 1"));
        assertFalse(walk.screen(), walk.screen().contains("Opening the PDF file"));
        walk.click("rotateButton");
        assertEquals(walk.screen(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, walk.activity().getRequestedOrientation());
        walk.click("Back");
        assertTrue(walk.screen(), walk.shows("HACCP plan"));
    }

    /**
     * Opening a tablet alert acknowledges it, and back from its details the list shows it again; the alert the
     * alerts service raised after the init is counted and listed among the new ones.
     */
    @Test
    public void anOpenedAlertIsAcknowledgedAndTheNewAlertIsCounted() throws Exception {
        Walk walk = menu().click("bellAlertLayout").click("Cold room door");
        assertTrue(walk.screen(), walk.shows("The cold room door was left open during the night."));
        assertTrue(walk.screen(), walk.screen().contains("Viewed on"));
        walk.click("imageViewBack");
        assertTrue(walk.screen(), walk.shows("Cold room door"));
        assertTrue(walk.screen(), walk.screenHolds("0  (numberOldAlert)"));
        assertTrue(walk.screen(), walk.screenHolds("1  (numberNewAlert)"));
        walk.click("New alerts");
        assertTrue(walk.screen(), walk.shows("Daily checks"));
    }

    /** The to-do list opens a to-do's record; the record saved closes the to-do, and the tile counts one less. */
    @Test
    public void aToDoOpensItsRecordWhichClosesIt() throws Exception {
        Walk walk = menu().click("To do").click("Fridge temperature").click("Fridge 1").click("Next").click("3")
                .click("Next").click("Accept");
        assertTrue(walk.screen(), walk.shows("Surface cleaning"));
        assertFalse(walk.screen(), walk.screen().contains("Fridge temperature"));
        walk.click("Back");
        assertTrue(walk.screen(), walk.screenHolds("[1]  (toDoRecordsNumberOne)"));
    }
}
