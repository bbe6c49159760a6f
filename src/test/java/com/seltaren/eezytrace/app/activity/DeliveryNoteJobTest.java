/*
 * Walks the delivery-note form on an initialised tablet, from picking today's round to the
 * signatures. Fifteen minutes then pass so the synchronisation uploads. The first test flattens
 * each stored event's fields into one string keyed by event type. The second counts the adjustment
 * events and their links to the record.
 */
package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.StubServer;

/** Delivery notes, walked from the launcher (the start of README): a delivery note of the day's round received, adjusted and signed. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryNoteJobTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    /**
     * The delivery's hot meals are adjusted from 20 to 18; signed by the driver only, the note can't be finished;
     * signed by the manager too, it is finished, and the record and its delivery and adjustment events (the
     * delivery, its round and client, the hot meals at 18) reach the server.
     */
    @Test
    public void aDeliveryNoteIsAdjustedSignedAndSent() throws Exception {
        // The round is picked by today's date in dd/MM/yyyy, as the screen lists it. Two "-" taps
        // on Hot meals before Adjust take it from 20 to 18.
        Walk walk = InitialisedTablet.bobsMenu().click("Deliveries").click("Delivery note")
                .click(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date())).click("Next").click("Hot meals")
                .click("-").click("-").click("Adjust");
        assertTrue(walk.screen(), walk.shows("18"));
        walk.click("Next").draw("signature_pad_livreur").click("Next").click("Finish");
        // With only the driver's signature, Finish is refused with this toast.
        assertTrue(walk.screen(), walk.screen().contains("toast: The record cannot be finished: some controls are not done."));
        walk.click("Back").draw("signature_pad_responsable").click("Next");
        assertTrue(walk.screen(), walk.shows("Compliant"));
        walk.click("Finish").click("Back").click("Log out").pass(15 * 60 * 1000);

        assertEquals(1, StubServer.get().stored("record").size());
        Map<String, String> events = new HashMap<>();
        // Each event becomes "name values;" for every field, and each value is written as a space,
        // then valueElement and valueNumber side by side. path and asText give empty text for a
        // missing key, so a value with neither reads "SITE_TOURNEE ;". Events of the same type
        // overwrite each other in the map, so only the last of each type is compared.
        for (JsonNode event : StubServer.get().stored("event")) {
            StringBuilder fields = new StringBuilder();
            for (JsonNode field : event.path("eventFields")) {
                fields.append(field.path("name").asText());
                for (JsonNode value : field.path("eventFieldValues")) {
                    fields.append(' ').append(value.path("valueElement").asText()).append(value.path("valueNumber").asText());
                }
                fields.append(';');
            }
            events.put(event.path("type").asText(), fields.toString());
        }
        assertEquals("TOURNEE 654;SITE_TOURNEE ;LIVRAISON 650;SITE_LIVRE 653;", events.get("LIVRAISON_EVENT"));
        assertEquals("TOURNEE 654;SITE_TOURNEE ;LIVRAISON 650;SITE_LIVRE 653;PRESTATION 651 18;", events.get("REAJUSTEMENT_EVENT"));
    }

    /** Two lines adjusted give one adjustment event, tied once to its record, with both lines. */
    @Test
    public void twoLinesAdjustedGiveOneAdjustmentEvent() throws Exception {
        // One "-" tap on each of Hot meals and Bread, both adjusted, then both signatures before
        // Next and Finish.
        InitialisedTablet.bobsMenu().click("Deliveries").click("Delivery note")
                .click(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date())).click("Next")
                .click("Hot meals").click("-").click("Adjust").click("Bread").click("-").click("Adjust").click("Next")
                .draw("signature_pad_livreur").draw("signature_pad_responsable").click("Next").click("Finish")
                .click("Back").click("Log out").pass(15 * 60 * 1000);

        List<JsonNode> adjustments = new ArrayList<>();
        // Only REAJUSTEMENT_EVENT entries are kept; the two adjusted lines must share a single
        // such event.
        for (JsonNode event : StubServer.get().stored("event")) {
            if (event.path("type").asText().equals("REAJUSTEMENT_EVENT")) {
                adjustments.add(event);
            }
        }
        assertEquals(1, adjustments.size());
        // A single entry in eventRecords means the event is tied to its record once, not once per
        // line.
        assertEquals(1, adjustments.get(0).path("eventRecords").size());
        // The four fields of the delivery and the two lines.
        assertEquals(6, adjustments.get(0).path("eventFields").size());
    }
}
