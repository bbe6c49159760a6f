package com.seltaren.eezytrace.app.fragment.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.Record;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

/**
 * The control formats of the "Lists and forms" process, walked from the launcher (the start of README): choices
 * and lists, signature and custom widgets, cash balancing and satisfaction, and the actions that send the user on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsAndFormsJobsTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    private static Walk process() throws Exception {
        Walk walk = process("KITCHEN");
        assertTrue(walk.screen(), walk.shows("Kitchen tasks"));
        return walk;
    }

    /** The process opened by Bob in that section. */
    private static Walk process(String section) throws Exception {
        return InitialisedTablet.walkInit().click(section).click("titleSection").click("DURAND Bob").click("titleUser").click("Lists and forms");
    }

    /** The record of that type of record the server holds (after a synchronisation). */
    private static JsonNode uploaded(long typeRecord) {
        for (JsonNode record : StubServer.get().stored("record")) {
            if (record.get("typeRecord").asLong() == typeRecord) {
                return record;
            }
        }
        throw new AssertionError("No record of type " + typeRecord + " on the server");
    }

    /** The person goes back to the menu and logs out; a quarter of an hour later the synchronisation has run. */
    private static void logOutAndSync(Walk walk) {
        walk.click("Back").click("Log out").pass(15 * 60 * 1000);
    }

    /** The responses of the record's control of that type of control. */
    private static List<JsonNode> responses(JsonNode record, long typeControl) {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode control : record.get("controls")) {
            if (control.get("typeControl").asLong() == typeControl) {
                control.get("controlResponses").forEach(list::add);
            }
        }
        return list;
    }

    /** Choices and lists: a task done, a control element and several, a signature drawn on the pad; all uploaded. */
    @Test
    public void kitchenTasksWithTheirChoicesAndSignatureReachTheServer() throws Exception {
        Walk walk = process().click("Kitchen tasks").click("Done").click("Next").click("Degreaser").click("Next")
                .click("Knives").click("Ladles").click("Next").click("Compliant").draw("signaturePad").click("Next");
        assertTrue(walk.screen(), walk.shows("Knives ( + 1 )"));
        walk.click("Finish");
        logOutAndSync(walk);
        JsonNode record = uploaded(300);
        assertTrue(responses(record, 300).get(0).get("boolResponse").asBoolean());
        assertEquals("Degreaser", responses(record, 301).get(0).at("/controlElement/label").asText());
        assertEquals(2, responses(record, 302).size());
        JsonNode signature = responses(record, 303).get(1).get("file");
        assertEquals("CONTROL_RESPONSE_SIGNATURE", signature.get("type").asText());
        assertTrue(Files.size(StubServer.get().getDataDir().resolve("files").resolve(signature.get("idOnServer").asText())) > 0);
    }

    /** Custom widgets: the record is refused while the mandatory Taste is empty, then saved with the widgets chosen. */
    @Test
    public void aTastingIsRefusedWithoutItsMandatoryTasteThenSaved() throws Exception {
        Walk walk = process().click("Tasting").click("Next").click("Finish");
        assertTrue(walk.screen(), walk.shows("The record cannot be finished: some controls are not done."));
        walk.click("Back").click("Good").click("Colourful");
        assertTrue(walk.screen(), walk.shows("Good, Colourful"));
        walk.click("Next").click("Finish");
        logOutAndSync(walk);
        List<String> chosen = new ArrayList<>();
        responses(uploaded(303), 307).forEach(widget -> chosen.add(widget.at("/widgetBean/label").asText()));
        assertEquals(Arrays.asList("Good", "Colourful"), chosen);
    }

    /** Guests' notes on the dish chosen from a list, and a cash count of notes and coins. */
    @Test
    public void satisfactionNotesAndACashCountAreSaved() throws Exception {
        String header = "eezyDialog_appcompattextview_header";
        Walk walk = process().click("Customer satisfaction").click("Lasagne").click("Next").click("Very good")
                .click("Good").click("Very good");
        for (int tap = 0; tap < 5; tap++) {
            walk.tap(header);
        }
        assertTrue(walk.screen(), walk.screen().contains("2  (very_good_result_text)"));
        walk.click("Next").click("Finish").click("Cash balancing").click("Notes").click("20 € note").click("3")
                .click("Coins").click("2 € coin").click("5");
        assertTrue(walk.screen(), walk.shows("70€"));
        walk.click("Next").click("Finish");
        logOutAndSync(walk);
        JsonNode satisfaction = uploaded(301);
        assertEquals(300, responses(satisfaction, 304).get(0).get("element").asLong());
        List<String> notes = new ArrayList<>();
        responses(satisfaction, 305).forEach(note -> notes.add(note.get("textResponse").asText()));
        assertEquals(Arrays.asList("VERY_GOOD", "GOOD", "VERY_GOOD"), notes);
        List<JsonNode> cash = responses(uploaded(302), 306);
        JsonNode count = new ObjectMapper().readTree(cash.get(0).get("jsonResponse").asText());
        assertEquals(60.0, count.get("notes").asDouble(), 0.001);
        assertEquals(10.0, count.get("coins").asDouble(), 0.001);
        assertEquals(3.0, cash.get(1).get("numResponse").asDouble(), 0.001);
        assertEquals(302, cash.get(1).get("element").asLong());
    }

    /** A cash count gone back to and changed in one denomination keeps the counts of the others. */
    @Test
    public void aCashCountChangedAgainKeepsTheOtherCounts() throws Exception {
        Walk walk = process().click("Cash balancing").click("Notes").click("20 € note").click("3").click("Coins")
                .click("2 € coin").click("5").click("Next").click("Back").click("Coins").click("2 € coin").click("6");
        assertTrue(walk.screen(), walk.shows("72€"));
        walk.click("Next").click("Finish");
        logOutAndSync(walk);
        JsonNode count = new ObjectMapper().readTree(responses(uploaded(302), 306).get(0).get("jsonResponse").asText());
        assertEquals(3.0, count.at("/resultElements/302").asDouble(), 0.001);
    }

    /** A count of two digits, typed one after the other on the pad, is saved whole and reaches the server. */
    @Test
    public void aCashCountOfTwoDigitsReachesTheServer() throws Exception {
        Walk walk = process().click("Cash balancing").click("Notes").click("20 € note").click("3").click("2");
        assertTrue(walk.screen(), walk.shows("640€"));
        walk.click("Next").click("Finish");
        logOutAndSync(walk);
        List<JsonNode> cash = responses(uploaded(302), 306);
        assertEquals(302, cash.get(1).get("element").asLong());
        assertEquals(32.0, cash.get(1).get("numResponse").asDouble(), 0.001);
    }

    /** The cash tab tapped, coins or notes, is the one shown selected above its list. */
    @Test
    public void theCashTabTappedIsShownSelected() throws Exception {
        Walk walk = process().click("Cash balancing").click("Coins");
        assertTrue(walk.activity().findViewById(R.id.coinslist).isSelected());
        assertFalse(walk.activity().findViewById(R.id.noteslist).isSelected());
        walk.click("Notes");
        assertTrue(walk.activity().findViewById(R.id.noteslist).isSelected());
        assertFalse(walk.activity().findViewById(R.id.coinslist).isSelected());
    }

    /** The code read on a pack becomes the barcode of the product chosen, and reaches the server with it. */
    @Test
    public void theCodeReadOnAPackBecomesTheProductsBarcode() throws Exception {
        Walk walk = process().click("Relabelling").click("Scan a barcode").scan("3760000000017").click("Next")
                .type("searchEditText", "flour").click("Wheat flour 1 kg").click("Next").click("Done").click("Next")
                .click("Finish");
        assertTrue(walk.screen(), walk.shows("Update the barcode"));
        walk.click("dising_image").click("UPDATE");
        logOutAndSync(walk);
        JsonNode flour = null;
        for (JsonNode element : StubServer.get().stored("element")) {
            if (element.at("/element/idOnServer").asLong() == 309) {
                flour = element;
            }
        }
        assertEquals(flour + "", "3760000000017", flour.at("/barCodes/0/barcode").asText());
    }

    /**
     * A finished record sends the user on: Service check to Kitchen tasks, its cleaning product copied; Cooking
     * above 10 °C to Rapid cooling, with its dish and temperature.
     */
    @Test
    public void redirectionsOpenTheNextTypeOfRecord() throws Exception {
        Walk walk = process().click("Service check").click("Done").click("Next").click("Disinfectant").click("Next")
                .click("Finish");
        assertTrue(walk.screen(), walk.shows("You will be redirected to Kitchen tasks."));
        walk.click("YES").click("Next");
        assertTrue(walk.screen(), walk.screen().contains("Disinfectant  (result)"));
        walk.click("Back").click("Back").click("Cooking").click("Lasagne").click("Next").click("7").click("5")
                .click("Next").click("Finish").click("YES");
        assertTrue(walk.screen(), walk.shows("Temperature after cooling"));
        walk.click("3").click("Next");
        assertTrue(walk.screen(), walk.screen().contains("75.0 °C  (resultValue)"));
        assertTrue(walk.screen(), walk.screen().contains("Lasagne  (resultValue)"));
    }

    /** A mobile station moved to another section: the section chosen from the list becomes its zone's, on the server. */
    @Test
    public void aStationMovedChangesItsZonesSection() throws Exception {
        Walk walk = process().click("Station move").click("Dessert trolley").click("Next").click("Reception")
                .click("Next").click("Finish");
        logOutAndSync(walk);
        List<JsonNode> zones = StubServer.get().stored("zone");
        assertEquals(300, zones.get(0).get("idOnServer").asLong());
        assertEquals(2, zones.get(0).get("section").asLong());
    }

    /**
     * A closing round's checklist: the point answered non-compliant, then not applicable (allowNa), is counted so and
     * reaches the server so.
     */
    @Test
    public void aClosingPointAnsweredNotApplicableReachesTheServer() throws Exception {
        Walk walk = process().click("Closing round").click("Non-compliant").click("N/A").click("Finish")
                .click("Finished records");
        assertTrue(walk.screen(), walk.screen().contains("[1]  (checklist_na_number)"));
        logOutAndSync(walk.click("Back"));
        JsonNode point = responses(uploaded(309), 320).get(0);
        assertEquals(312, point.get("element").asLong());
        assertTrue(point.toString(), point.get("naResponse").asBoolean());
        assertTrue(point.toString(), responses(point.get("recordResponse"), 321).get(0).get("naResponse").asBoolean());
    }

    /** A closing point answered compliant in its form, then withdrawn there, is no longer held compliant. */
    @Test
    public void aClosingPointAnswerWithdrawnInItsFormIsNoLongerCompliant() throws Exception {
        process().click("Closing round").click("Terrace heater off").click("Compliant").click("Compliant").click("Close");
        Record point = null;
        for (Record record : RecordDAO.getInstance().findAll()) {
            if (record.getRecordParentUuid() != null) {
                point = record;
            }
        }
        assertEquals(EnumControlState.ONGOING.getId(), (int) point.getControls().iterator().next().getState().getId());
    }

    /** Surfaces by frequency: the weekly ones of the reception, under their zone; the surface cleaned reaches the server. */
    @Test
    public void theWeeklySurfaceCleanedReachesTheServer() throws Exception {
        Walk walk = process("RECEPTION").click("Cleaning by frequency").click("Weekly").click("Next");
        assertTrue(walk.screen(), walk.shows("Delivery bay"));
        walk.click("Unloading floor").click("Next").click("Finish");
        logOutAndSync(walk);
        JsonNode record = uploaded(311);
        assertEquals(record.toString(), 2, responses(record, 322).get(0).get("frequence").asLong());
        assertEquals(300, responses(record, 323).get(0).get("surface").asLong());
    }
}
