/*
 * Walks non-compliant records from the menu through the anomaly sheet, internal non-conformity and
 * corrective actions, then logs in as a second user with a password who validates them under
 * Records to validate. The local record's state is checked through RecordDAO, and after time
 * passes the uploaded record is checked field by field on the stub server. A second test covers
 * emptying the text of another corrective action and opening that text again.
 */
package com.seltaren.eezytrace.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.Record;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * Walked from the start: Bob's non-compliant records, their anomaly sheet, internal non-conformity and corrective
 * actions, the manager alerted, then Alice's validation under Records to validate and the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class NonConformityTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    /**
     * Returns the first local record whose type id matches; it throws an AssertionError that names
     * the type, so a missing record fails the test instead of returning null.
     */
    private static Record record(long typeRecord) throws Exception {
        for (Record record : RecordDAO.getInstance().findAll()) {
            if (record.getTypeRecord().getId() == typeRecord) {
                return record;
            }
        }
        throw new AssertionError("No record of type " + typeRecord);
    }

    /**
     * A fridge at 12 °C (0-4, tolerance 1): the sheet refuses Finish with no reason, then ends; a major corrective action is
     * taken. A declared non-conformity tells Bob to alert his manager. Alice validates both among the major ones.
     */
    @Test
    public void nonCompliantRecordsAreCorrectedThenValidatedByAManager() throws Exception {
        // Typing 1 then 2 enters 12, above the 0-4 range even with its tolerance of 1.
        Walk walk = InitialisedTablet.bobsMenu().click("Non-conformities").click("Fridge check").click("Fridge 1").click("Next")
                .click("1").click("2").click("Next").click("Refuse the goods").click("To recover").click("Next").click("Finish");
        // Finish is refused until a reason is given; typing one into otherReason lets it through.
        assertTrue(walk.screen(), walk.shows("Select a reason."));
        walk.type("otherReason", "Door left open").click("Finish").click("Move the food to another fridge")
                .click("Processed").click("Finish").click("Hygiene declaration").click("valuesKO").click("Next").click("Finish");
        assertTrue(walk.screen(), walk.shows("Tell your manager now: a non-conformity was declared."));

        // The second user logs in with code 1234 and opens the list of records to validate.
        walk.click("CLOSE").click("Back").click("Log out").click("MARTIN Alice").click("titleUser")
                .type("codeSecret", "1234").click("Log in").click("Records to validate").click("Minor NC");
        // Neither record is minor, so the minor list is empty and both are under Major NC.
        assertTrue(walk.screen(), walk.shows("No record."));
        walk.click("Major NC");
        assertTrue(walk.screen(), walk.shows("Fridge 1"));
        // Each record is checked and confirmed in turn, after which the major list is empty too.
        walk.click("backgroundCheckedRecordNC").click("Confirm").click("backgroundCheckedRecordNC").click("Confirm");
        assertTrue(walk.screen(), walk.shows("No record."));
        // The local record of type 401 must have moved to FAILURE_VALIDATED.
        assertEquals(EnumRecordState.FAILURE_VALIDATED.getId(), (int) record(401).getState().getId());

        walk.click("Back").click("Log out").pass(15 * 60 * 1000);
        JsonNode fridge = null;
        // The loop keeps the last uploaded record of type 400.
        for (JsonNode uploaded : StubServer.get().stored("record")) {
            if (uploaded.path("typeRecord").asLong() == 400) {
                fridge = uploaded;
            }
        }
        assertEquals(EnumRecordState.FAILURE_VALIDATED.getId(), fridge.path("state").asInt());
        // visa and validateBy are compared as raw ids.
        assertEquals(2, fridge.path("visa").asLong());
        assertEquals(1, fridge.path("validateBy").asLong());
        // The anomaly sheet's reason and the internal non-conformity's level, treatment state and
        // first corrective action all travel inside the uploaded record.
        assertEquals("Door left open", fridge.at("/anomalySheet/otherReason").asText());
        assertEquals("NC_MAJOR", fridge.at("/ncInterne/conformityLevel").asText());
        assertEquals("TRAITE", fridge.at("/ncInterne/treatmentState").asText());
        assertEquals(400, fridge.at("/ncInterne/actionCorrectives/0/actionCorrective").asLong());
    }

    /**
     * Another corrective action written, then emptied: its button opens the text again.
     */
    @Test
    public void anOtherActionEmptiedCanBeWrittenAgain() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Non-conformities").click("Fridge check").click("Fridge 1").click("Next")
                .click("1").click("2").click("Next").click("Refuse the goods").click("To recover").click("Next").click("Finish")
                .type("otherReason", "Door left open").click("Finish").click("otherActionButton")
                .type("textArea", "Fridge emptied").click("OK").click("otherActionText").type("textArea", "").click("OK")
                .tap("Other action");
        // With the text emptied, tapping Other action opens the Comments text once more.
        assertTrue(walk.screen(), walk.shows("Comments"));
    }
}
