package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.fasterxml.jackson.databind.JsonNode;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.printer.PrinterTemplateDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.service.intent.SynchronizerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.util.List;

import stubs.server.StubServer;

/** What the program's services do behind the screens, walked from the start: the upload, with the downloads and the to-dos. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    @Test
    public void aSavedRecordIsUploadedAndNothingIsLeftToSync() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu();
        // The init's download: the icons and the print template are on the tablet's storage.
        assertEquals(0, IconDAO.getInstance().countToDownloadIcon());
        assertTrue(new File(FileHelper.getIconsDirectory(true), "thermometer.png").isFile());
        assertEquals(0, PrinterTemplateDAO.getInstance().countDownloadPrinterTemplate());
        // The two daily to-dos of the kitchen, generated after the init.
        assertTrue(walk.screen(), walk.screenHolds("[2]  (toDoRecordsNumberOne)"));

        walk.click("Temperatures").click("Fridge temperature").type("searchEditText", "Fridge 1").click("Fridge 1")
                .click("Next").click("3").click("Next").click("Accept").click("Back");
        // The record done closes the fridge's to-do.
        assertTrue(walk.screen(), walk.screenHolds("[1]  (toDoRecordsNumberOne)"));
        walk.click("Log out");

        // A quarter of an hour later the synchronisation has run; the sections' footer counts again.
        walk.pass(15 * 60 * 1000).click("goBackToSections");
        assertTrue(walk.screen(), walk.screenHolds("[0]  (recordsToSyncNumber)"));
        List<JsonNode> records = StubServer.get().stored("record");
        assertEquals(1, records.size());
        assertEquals(1, records.get(0).get("typeRecord").asLong());
        assertEquals(3.0, records.get(0).at("/controls/1/controlResponses/0/numResponse").asDouble(), 0.001);
    }

    /** The tablet on Wi-Fi and cellular loses its Wi-Fi: the next synchronisation stays set, over the other network. */
    @Test
    public void theSynchronisationStaysSetWhileANetworkIsLeft() throws Exception {
        InitialisedTablet.bobsMenu();
        Context app = RuntimeEnvironment.getApplication();
        Network wifi = ShadowNetwork.newInstance(1);
        Network cellular = ShadowNetwork.newInstance(2);
        for (ConnectivityManager.NetworkCallback callback : shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks()) {
            callback.onAvailable(wifi);
            callback.onAvailable(cellular);
            callback.onLost(wifi);
        }

        boolean synchronisationSet = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            synchronisationSet |= SynchronizerService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue("the next synchronisation is still set", synchronisationSet);
    }
}
