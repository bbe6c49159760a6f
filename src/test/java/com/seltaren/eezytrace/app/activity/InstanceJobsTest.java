package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brother.ptouch.sdk.PrinterStandIn;
import com.fasterxml.jackson.databind.JsonNode;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/** Containers walked from the start: a container (an instance) made, labelled, found, used up, closed and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class InstanceJobsTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    @After
    public void resetPrinters() {
        PrinterStandIn.reset();
    }

    @Test
    public void aContainerIsLabelledFoundUsedUpClosedAndUploaded() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu(InitialisedTablet.walkInit(new Walk().start().printer("QL-820NWB")));

        // The sauce pot that another site sent came down in the data update; its label is read, and the check
        // refuses it, as this site has no quantity of it.
        walk.click("Containers").click("Use container").click("Scan a barcode")
                .qr("{\"uuid\":\"8f3c2a10-4b7e-4d21-9c5a-800000000851\"}").click("Next");
        assertTrue(walk.screen(), walk.shows("The data type of this instance is not correct."));
        walk.click("CLOSE").click("Home").click("Containers");

        // A new container of soup, 5 kg, and its label with its QR code.
        walk.click("New container").click("Gastronorm tray").click("Next").type("textArea", "Soup A").click("Next")
                .click("5").click("kg").click("Next").click("Finish").click("BRW-QL-820NWB").click("PRINT");
        Map<String, String> label = PrinterStandIn.getJobs().get(0).texts;
        assertTrue(label.toString(), label.get("qrcode").contains("\"uuid\""));

        // Found in the list: taking 7 kg of the 5 is refused, 2 kg are taken.
        walk.click("Use container").click("Gastronorm tray").click("Next").click("7");
        assertTrue(walk.screen(), walk.shows("Non-compliant"));
        walk.click("C").click("2").click("Next").click("Finish");

        // Listed with 3 kg left, found by its label: the last 3 kg are taken, and the container is offered for
        // deletion (kept).
        walk.click("Use container");
        assertTrue(walk.screen(), walk.shows("3kg"));
        walk.click("Scan a barcode").qr(label.get("qrcode")).click("Next").click("3")
                .click("Next").click("Finish");
        assertTrue(walk.screen(), walk.shows("This instance will be deleted."));
        walk.click("NO");

        // Empty, it can no longer be used; it is closed.
        walk.click("Use container").click("Gastronorm tray").click("Next");
        assertTrue(walk.screen(), walk.shows("The value is not correct: the instance must be closed."));
        walk.click("CLOSE").click("Home").click("Containers").click("Close container").click("Gastronorm tray")
                .click("Next").click("Done").click("Next").click("Finish");

        // Two synchronisations later the server holds the container and its four events with their quantities.
        walk.pass(16 * 60 * 1000).pass(16 * 60 * 1000);
        List<JsonNode> instances = StubServer.get().stored("instance");
        JsonNode soup = instances.get(instances.size() - 1);
        assertEquals("Soup A", soup.path("customName").asText());
        assertEquals(801, soup.path("element").asInt());
        List<String> events = new ArrayList<>();
        for (JsonNode event : StubServer.get().stored("instanceEvent")) {
            assertEquals(soup.path("idOnServer").asLong(), event.path("instance").asLong());
            events.add(event.path("eventType").asText() + " " + event.path("instanceDatas").findValuesAsText("dataFloat"));
        }
        assertEquals("[CREATE [5.0], UPDATE [3.0], UPDATE [0.0], DELETE []]", events.toString());
    }

    @Test
    public void aContainerWithNoQuantityHereShowsItsDetails() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu(InitialisedTablet.walkInit(new Walk().start()));

        // The sauce pot that another site sent, of which this site has no quantity, is read by its label: its
        // details are shown.
        walk.click("Containers").click("Container details").click("Scan a barcode")
                .qr("{\"uuid\":\"8f3c2a10-4b7e-4d21-9c5a-800000000851\"}");
        assertTrue(walk.screen(), walk.shows("Stock from the satellite"));
    }
}
