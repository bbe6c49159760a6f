/*
 * Runs three Robolectric tests that each drive the app from a logged-in menu, clicking and typing
 * by label or view id, then let 15 minutes pass and read what the stub server stored. The first
 * produces a recipe and assembles a dish, then checks the stored production, its ingredient's lot,
 * quantity and date, and the record pairs. The second checks that the allergens dialog survives a
 * rotation. The third counts pupils by class and by variant, adds two guests and serves a dish by
 * code, then checks the stored attendances and new elements.
 */
package com.seltaren.eezytrace.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** Production and school catering, walked from the start: a recipe produced, attendance and guests. */
@RunWith(RobolectricTestRunner.class)
public class ProductionJobsTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    @Test
    public void aRecipeProducedReachesTheServerWithTheIngredientsUsed() throws Exception {
        // 50 portions, above the recipe's 40: the summary finds the record non-compliant, and the portions are typed again.
        Walk walk = InitialisedTablet.bobsMenu().click("Production").click("Recipe production").click("Vegetable soup").click("Next")
                .click("5").click("0").click("Next").click("goNext_title").click("goNext_title");
        // The first click of goNext_title leaves the portions screen and the second reaches the
        // summary, which is why three Back clicks return to the portions keypad.
        assertTrue(walk.screen(), walk.shows("Non-compliant"));
        // C clears the 50 typed before, as in the container test where C follows a refused 7, so 1
        // then 0 give 10 portions.
        walk.click("Back").click("Back").click("Back").click("C").click("1").click("0").click("Next")
                // The leeks used: their lot (the field is left to save it), then their use-by date.
                .click("Leeks").click("addBatchNumber").type("lot_number_edittext", "LOT-1").click("addBatchNumber")
                .click("28").click("Close").click("goNext_title").click("goNext_title").click("Finish")
                // A dish assembled from a raw material, with its lot and use-by date.
                .click("Dish assembly").click("Chicken curry").click("Next").click("Add an ingredient").click("Rice")
                .click("ingredient_name").click("addBatchNumber").type("lot_number_edittext", "LOT-R4").click("addBatchNumber")
                .click("27").click("Close").click("goNext_title").click("Finish").click("Back").click("Log out");
        // 15 * 60 * 1000 ms is 900000 ms, fifteen minutes, passed after logging out and before the
        // server's stored records are read.
        walk.pass(15 * 60 * 1000);

        List<JsonNode> produced = StubServer.get().stored("recipeProduced");
        // Only one recipeProduced is expected; the dish assembly done after it adds no second one.
        assertEquals(1, produced.size());
        assertEquals("Vegetable soup", produced.get(0).get("label").asText());
        // The stored quantity is the 10 retyped, not the 50 refused at the summary.
        assertEquals(10, produced.get(0).get("quantity").asInt());
        JsonNode leeks = produced.get(0).get("ingredientsUsed").get(0);
        assertEquals(1, produced.get(0).get("ingredientsUsed").size());
        assertEquals("LOT-1", leeks.get("batchNumber").asText());
        // 10 portions of 0.1 kg.
        assertEquals(1.0, leeks.get("quantityFinal").asDouble(), 0.001);
        // Only the day is checked, the 28 clicked in the date picker, since the month and year
        // depend on the day the test runs.
        assertTrue(leeks.get("dlc").asText().endsWith("-28"));
        // The ingredient and the component used are each a child record, sent within a response of their record.
        List<String> typeRecords = new ArrayList<>();
        // Jackson's findValues collects every recipeResponse field at any depth of the record, so
        // nested responses are found too.
        for (JsonNode record : StubServer.get().stored("record")) {
            for (JsonNode child : record.findValues("recordResponse")) {
                // Values that are not objects, such as nulls or plain ids, carry no typeRecord of
                // their own and are skipped.
                if (child.isObject()) {
                    typeRecords.add(record.path("typeRecord").asLong() + ">" + child.path("typeRecord").asLong());
                }
            }
        }
        // Sorting in natural order makes the comparison independent of the order the server stored
        // the records in; "700>701" sorts before "702>703".
        typeRecords.sort(null);
        assertEquals(List.of("700>701", "702>703"), typeRecords);
    }

    /** The allergens list opened on an ingredient stays open when the tablet turns, and its OK closes it. */
    @Test
    public void theAllergensListTurnedWithTheTabletStaysOpen() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Production").click("Recipe production").click("Vegetable soup").click("Next")
                .click("1").click("0").click("Next").click("Leeks").click("addNewAllergen").turn();
        // The dialog's ALLERGENS title must still be on the screen after the activity is recreated
        // by the turn.
        assertTrue(walk.screen(), walk.screen().contains("ALLERGENS"));
        assertFalse(walk.screen(), walk.click("OK").screen().contains("ALLERGENS"));
    }

    @Test
    public void pupilsCountedByClassAndVariantAndAVisitorReachTheServer() throws Exception {
        // Two pupils of the CP class are ticked, and YES answers the question shown after Finish.
        Walk walk = InitialisedTablet.bobsMenu().click("School catering").click("Lunch attendance").click("Jules Ferry school").click("Next")
                .click("Lunch").click("Next").click("CP class").click("Next").click("BERNARD Lea").click("PETIT Hugo")
                .click("goNext_title").click("Finish").click("YES")
                .click("Jules Ferry school").click("Next");
        String byClass = walk.screen();
        // Each expected substring pairs an item's name view with its number view on the next line,
        // so the count belongs to that class.
        assertTrue(byClass, byClass.contains("CP class  (summary_attendance_item_name)\n  2  (summary_attendance_item_number)"));
        // CE1 shows 0 because only CP pupils were ticked.
        assertTrue(byClass, byClass.contains("CE1 class  (summary_attendance_item_name)\n  0  (summary_attendance_item_number)"));
        String byVariant = walk.click("goNext_title").screen();
        // The two ticked pupils split across variants, one without pork and one with none,
        // matching the 2 counted for CP.
        assertTrue(byVariant, byVariant.contains("Without pork - SP  (summary_attendance_item_name)\n  1  (summary_attendance_item_number)"));
        assertTrue(byVariant, byVariant.contains("Without variant  (summary_attendance_item_name)\n  1  (summary_attendance_item_number)"));

        walk.click("goNext_title").click("goNext_title").click("Finish").click("Visitors' attendance")
                .click("filterButton").click("attendanceRadioButton").click("Holiday camp group").click("OK")
                .type("searchEditText", "Martin").tap("Add an unknown guest")
                .click("modifyGuestNameActionButton").type("guestLastNameEditText", "Paul")
                .type("guestBadgeNumberEditText", "1001").click("guest_birthdate_value").click("OK").click("Add the guest")
                // A second one, of a school and a group added on the way, back through the steps.
                .type("searchEditText", "Durand").tap("Add an unknown guest").click("Previous").click("Previous")
                .type("searchEditText", "Town music school").tap("Add an institution").type("institution_code_edittext", "TMS1")
                .click("Confirm").click("Next").type("searchEditText", "Choir").tap("Add an unknown attendee").click("Next")
                .click("modifyGuestNameActionButton").type("guestLastNameEditText", "Anne")
                .type("guestBadgeNumberEditText", "1002").click("guest_birthdate_value").click("OK").click("Add the guest")
                .click("goNext_title").click("Finish")
                // A dish served by its code: three digits find none (read as 0123), the fourth finds 1234.
                .click("Meal served (4-digit code)").click("1").click("2").click("3").click("iconItem");
        assertTrue(walk.screen(), walk.shows("No match for this code"));
        walk.click("4").click("iconItem");
        assertTrue(walk.screen(), walk.shows("Chicken curry"));
        walk.click("Next").click("4").click("0").click("Next").click("Finish").click("Back").click("Log out");
        walk.pass(15 * 60 * 1000);

        List<String> states = new ArrayList<>();
        // Each of the four attendances is read as its state and checked flag, then sorted so their
        // order does not matter.
        for (JsonNode attendance : StubServer.get().stored("attendance")) {
            states.add(attendance.get("state").asText() + " " + attendance.get("checked").asBoolean());
        }
        states.sort(null);
        // Two ATTENDANCE entries stand for the two pupils and two UNKNOWN_ATTENDANCE entries for
        // the two guests added.
        assertEquals(List.of("ATTENDANCE true", "ATTENDANCE true", "UNKNOWN_ATTENDANCE true", "UNKNOWN_ATTENDANCE true"), states);
        List<String> elements = new ArrayList<>();
        for (JsonNode element : StubServer.get().stored("element")) {
            elements.add(element.at("/element/label").asText());
        }
        // containsAll lets other elements exist; "DURAND Anne" joins the searched "Durand",
        // upper-cased, with the "Anne" typed in guestLastNameEditText.
        assertTrue(elements.toString(), elements.containsAll(List.of("Town music school", "Choir", "DURAND Anne")));
    }
}
