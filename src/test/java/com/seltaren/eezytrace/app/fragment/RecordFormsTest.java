/*
 * Drives the single, checklist and multi record forms through the app's screens under Robolectric,
 * then checks the result in two places: the records saved on the tablet and the JSON the stub
 * server holds after a synchronisation. records reads the tablet database, and uploaded reads the
 * server. uploaded clicks Home and Log out and lets time pass, so each test makes its local and
 * on-screen checks before calling it. A record of the multi form reaches the server as one record,
 * with its child records nested inside its control responses.
 */
package com.seltaren.eezytrace.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The three record forms walked from the start by Bob Durand: a record is filled, saved, listed in the finished
 * records and uploaded by the synchronisation a quarter of an hour later.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFormsTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    /** The records of that type of record, saved on the tablet. */
    private static List<Record> records(long typeRecord) throws Exception {
        // Keeps the matches in findAll's order; callers take get(0), which throws
        // IndexOutOfBoundsException when no record of that type was saved.
        List<Record> records = new ArrayList<>();
        for (Record record : RecordDAO.getInstance().findAll()) {
            if (record.getTypeRecord().getId() == typeRecord) {
                records.add(record);
            }
        }
        return records;
    }

    /** Goes home and logs out, lets the next synchronisation run and gives what the server holds of that type of record. */
    private static List<JsonNode> uploaded(Walk walk, long typeRecord) {
        // 15 * 60 * 1000 is 900,000 ms, a quarter of an hour, the delay after which the
        // synchronisation is expected to have run; Home and Log out must be on screen at that
        // point.
        walk.click("Home").click("Log out").pass(15 * 60 * 1000);
        List<JsonNode> uploaded = new ArrayList<>();
        for (JsonNode record : StubServer.get().stored("record")) {
            // Jackson's path gives a missing node for an absent field, and asLong gives 0 for it,
            // so a stored record without typeRecord never matches a positive type id.
            if (record.path("typeRecord").asLong() == typeRecord) {
                uploaded.add(record);
            }
        }
        return uploaded;
    }

    /** Single form: a fridge at 12 °C (0-4) is refused, its anomaly sheet filled; the record is finished in failure. */
    @Test
    public void aNonCompliantSingleRecordEndsWithItsAnomalySheet() throws Exception {
        // The keys 1 then 2 enter 12, which lies outside 0-4, so the goods are refused and the
        // anomaly sheet opens; its free reason is typed before Finish.
        Walk walk = InitialisedTablet.bobsMenu().click("Temperatures").click("Fridge temperature").click("Fridge 1").click("Next")
                .click("1").click("2").click("Next").click("Refuse the goods").click("To recover").click("Next")
                .type("otherReason", "Too warm").click("Finish");
        Record record = records(1).get(0);
        // The cast unboxes the state id, so both sides compare as numbers rather than an int
        // against a boxed object.
        assertEquals(EnumRecordState.FAILURE.getId(), (int) record.getState().getId());
        assertEquals("Fridge 1", record.getElement().getLabel());
        // An end date on the anomaly sheet shows that the sheet was completed, not just opened.
        assertNotNull(record.getAnomalySheet().getEndDate());
        walk.click("Finished records");
        // The screen dump is the assertion message, so a failure prints what was shown.
        assertTrue(walk.screen(), walk.shows("Fridge 1"));

        List<JsonNode> uploaded = uploaded(walk, 1);
        assertEquals(1, uploaded.size());
        assertEquals(EnumRecordState.FAILURE.getId(), uploaded.get(0).path("state").asInt());
        // at follows a JSON pointer into the nested anomaly sheet of the uploaded record.
        assertEquals("Too warm", uploaded.get(0).at("/anomalySheet/otherReason").asText());
    }

    /** Checklist form: it opens on the program's wrong-format message, whose Finish ends the record. */
    @Test
    public void aChecklistRecordIsEndedFromItsFormatMessage() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Rounds").click("Closing checklist");
        // The format message's button is matched in capitals, as it is shown.
        assertTrue(walk.screen(), walk.shows("FINISH"));
        walk.click("FINISH").click("Finished records");
        assertTrue(walk.screen(), walk.shows("Closing checklist"));
        // The checklist record counts as finished even though no control was answered.
        assertTrue(records(100).get(0).isFinished());
        assertEquals(1, uploaded(walk, 100).size());
    }

    /** Checklist form: its page is titled with the type of record's name and description. */
    @Test
    public void aChecklistFormShowsItsNameAndDescription() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Rounds").click("Closing checklist");
        // The text is matched together with the view id in parentheses, so the name and the
        // description are each checked in their own view.
        assertTrue(walk.screen(), walk.screen().contains("Closing checklist  (control_title)"));
        assertTrue(walk.screen(), walk.screen().contains("Closing checklist  (control_desc)"));
    }

    /** Multi form: the temperature of each zone is a child record of the round, saved and finished with it. */
    @Test
    public void aMultiRecordSavesAChildRecordForEachZoneMeasured() throws Exception {
        // 4 is typed as the cold room's temperature; Close leaves the zone's child form, and
        // Finish ends the round.
        Walk walk = InitialisedTablet.bobsMenu().click("Rounds").click("Room temperatures round").click("Cold room").click("4")
                .click("Close").click("Finish").click("Finished records");
        assertTrue(walk.screen(), walk.shows("Cold room"));
        Record round = records(101).get(0);
        assertTrue(round.isFinished());
        Record child = records(102).get(0);
        // The child is tied to the round only by the parent's uuid.
        assertEquals(round.getUuid(), child.getRecordParentUuid());
        assertEquals("Cold room", child.getZone().getLabel());
        // The round's first control keeps the measured value as well, 4.0 within 0.001.
        assertEquals(4.0, round.getControls().iterator().next().getResponses().iterator().next().getNumResponse(), 0.001);

        // Only one record of type 101 is uploaded; the child travels inside it rather than as a
        // record of its own.
        List<JsonNode> uploaded = uploaded(walk, 101);
        assertEquals(1, uploaded.size());
        // The child appears as the recordResponse of the round's first control response, with its
        // own type 102 and success state.
        assertEquals(102, uploaded.get(0).at("/controls/0/controlResponses/0/recordResponse/typeRecord").asLong());
        assertEquals(EnumRecordState.SUCCESS.getId(), uploaded.get(0).at("/controls/0/controlResponses/0/recordResponse/state").asInt());
    }
}
