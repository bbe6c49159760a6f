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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubs.server.StubServer;

/** Product tracking, walked from the launcher (the start of README): opened products and the self-service shelf. */
@RunWith(RobolectricTestRunner.class)
public class ProductTrackingJobTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    /**
     * A product opened gets its secondary use-by date (3 days for the tomato sauce); opened again, it replaces the
     * first; closed as sold (twice: the second changes nothing), it leaves the list. A product put on the shelf is
     * counted orange on the menu and dereferenced. The product tracking records reach the server.
     */
    @Test
    public void productsAreOpenedReplacedClosedAndDereferenced() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Opened products");
        Calendar useBy = Calendar.getInstance();
        useBy.add(Calendar.DAY_OF_MONTH, 3);
        walk.click("Open a product").type("searchEditText", "Tomato").click("Tomato sauce 5 kg").click("Next");
        assertTrue(walk.screen(), walk.shows(new SimpleDateFormat("dd/MM/yyyy").format(useBy.getTime())));
        walk.click("Next").click("Next").click("Finish");
        walk.click("Open a product").type("searchEditText", "Tomato").click("Tomato sauce 5 kg").click("Next").click("Next").click("Next").click("Finish");
        assertTrue(walk.screen(), walk.shows("This product is already being tracked. Do you want to replace it?"));
        walk.click("YES").click("Close opened products");
        assertEquals(walk.screen(), 1, walk.screen().split("Tomato sauce 5 kg", -1).length - 1);
        assertTrue(walk.screen(), walk.shows(new SimpleDateFormat("dd/MM").format(useBy.getTime())));
        walk.click("Tomato sauce 5 kg").click("Sold").click("Tomato sauce 5 kg").click("Sold");
        assertTrue(walk.screen(), walk.shows("Finish ( 1 )"));
        walk.click("goNext_title").click("Close opened products");
        assertFalse(walk.screen(), walk.shows("Tomato sauce 5 kg"));

        walk.click("Back").click("Self-service shelf").click("Product without a barcode").type("barcode", "3000000006023")
                .click("search_fram").click(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).click("CONFIRM").click("goNext_title");
        assertTrue(walk.screen(), walk.screenHolds("[1]  (orange_products)"));
        walk.click("Dereference self-service products").click("Remove opened products").click("All references")
                .click("CONFIRM").click("goNext_title").click("goNext_title").click("YES");
        // Back on the menu, once its counts are done: no orange count is still to come.
        assertTrue(walk.screen(), walk.shows("Open a product"));
        walk.idle();
        assertFalse(walk.screen(), walk.screen().contains("(orange_products)"));

        walk.pass(15 * 60 * 1000);
        boolean tomatoSold = false;
        boolean jamDereferenced = false;
        for (JsonNode record : StubServer.get().stored("productTrackingRecord")) {
            long meals = record.at("/productTracking/meals").asLong();
            tomatoSold |= meals == 600 && "SOLD".equals(record.path("state").asText());
            jamDereferenced |= meals == 602 && !record.path("active").asBoolean();
        }
        assertTrue(tomatoSold);
        assertTrue(jamDereferenced);
    }

    /** Replacement rule: a product opened again with the first one kept (NO) stays open twice. */
    @Test
    public void aProductOpenedAgainAndNotReplacedIsOpenTwice() throws Exception {
        Walk walk = InitialisedTablet.bobsMenu().click("Opened products");
        for (int i = 0; i < 2; i++) {
            walk.click("Open a product").type("searchEditText", "Mayonnaise").click("Mayonnaise 1 L").click("Next")
                    .click("Next").click("Next").click("Finish");
        }
        walk.click("NO").click("Close opened products");
        assertEquals(walk.screen(), 2, walk.screen().split("Mayonnaise 1 L", -1).length - 1);
    }
}
