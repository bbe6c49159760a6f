/*
 * Walks the process "Dates and measures" through its date, duration, formula, measure and
 * temperature formats, then reads back the controls and responses saved on the tablet. Native
 * graphics mode makes views lay out with real sizes, so a number pad's keys can be found and
 * clicked. open reaches a type of record from the menu; saved finds its record; control and
 * response look one up through the DAOs by tablet ids. day reduces dates to yyyy-MM-dd, so only
 * the calendar day is compared. Each test chains several types of record, and a Finish returns to
 * the list, which is checked by its "Sell-by categories" entry before the next type is clicked.
 */
package com.seltaren.eezytrace.app.fragment.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.Walk;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The date, number and temperature formats, walked from the start on the types of record of the
 * process "Dates and measures" to the record saved. The screens are measured as drawn (a number pad lays out all
 * its keys).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DateAndMeasureJobsTest {

    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    private static Walk open(String typeRecord) throws Exception {
        // Clicks the process and then the type of record by their shown labels.
        return InitialisedTablet.bobsMenu().click("Dates and measures").click(typeRecord);
    }

    /** The record just saved of that type (one to synchronise). */
    /** The record of that type saved last, sent to the server or not (a synchronisation may have sent it already). */
    private static Record saved(long typeRecord) throws Exception {
        // Each match overwrites the previous one, so the last record of that type in findAll's
        // order is returned.
        Record saved = null;
        for (Record record : RecordDAO.getInstance().findAll()) {
            if (record.getTypeRecord().getId() == typeRecord) {
                saved = record;
            }
        }
        // Fails with the type id named, rather than letting a null reach the callers'
        // dereferences.
        if (saved == null) {
            throw new AssertionError("No record of type " + typeRecord + " saved");
        }
        return saved;
    }

    private static Control control(Record record, long typeControl) throws Exception {
        // get(0) takes the first control of that type on the record and throws if the record has
        // none.
        return ControlDAO.getInstance().findByRecordAndTypeControl(record.getIdOnTablet(), typeControl).get(0);
    }

    private static ControlResponse response(Record record, long typeControl, EnumTypeResponse type) throws Exception {
        List<ControlResponse> responses = ControlResponseDAO.getInstance().findByControlAndType(control(record, typeControl).getIdOnTablet(), type);
        // Exactly one response of that type is required, so a duplicated or missing response fails
        // here rather than being silently picked.
        assertEquals(1, responses.size());
        return responses.get(0);
    }

    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends; on the 30th of a 30-day month, day(2) gives
        // the 2nd of the next month.
        day.add(Calendar.DATE, fromToday);
        return day(day.getTime());
    }

    private static String day(Date date) {
        // Locale.US keeps the digits and pattern fixed whatever the default locale; the time of
        // day is dropped, so a date saved at any hour matches its day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Days counted from the record's day, days picked on calendars (C_NC_DATE's dialog, REAL_DATE_CONSO's and
     * CALENDAR's month views, whose months material-calendarview counts from 0): each date saved is the one picked.
     * A calendar offers only the days within its limits, a date and time calendar proposes the time it is set to.
     * A product's secondary use-by and a sell-by category give their days counted from today; a sell-by left
     * within its tolerance is refused.
     */
    @Test
    public void theDatesPickedAreTheDatesSavedWithinTheCalendarsLimits() throws Exception {
        // now is taken once, so every expectation in this test uses the same moment; today is the
        // day-of-month label that the calendar cells show.
        Calendar now = Calendar.getInstance();
        String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
        // Each Next moves to the next control of the type of record; the dialog date is today,
        // confirmed with OK, and Compliant gives control 203 its boolean response.
        Walk walk = open("Day-offset dates").click("D+2").click("Next").click("dateDayAdd3").click("Next")
                .click("dateDayMinus1").click("Next").click("timeDate").click(today).click("OK").click("Compliant")
                .click("Next").click(today).click("Next").click("Finish");
        assertTrue(walk.screen(), walk.shows("Sell-by categories"));
        Record record = saved(200);
        assertEquals(EnumRecordState.SUCCESS.getId(), (int) record.getState().getId());
        assertEquals(day(2), day(response(record, 200, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(day(3), day(response(record, 201, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(day(-1), day(response(record, 202, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(day(0), day(response(record, 203, EnumTypeResponse.DATE).getDateResponse()));
        // Control 203 holds a date and a boolean, read separately by their response types.
        assertTrue(response(record, 203, EnumTypeResponse.BOOLEAN).getBoolResponse());
        assertEquals(day(0), day(response(record, 204, EnumTypeResponse.DATE).getDateResponse()));

        // The delivery date: from 2 days before to 5 days after today, tomorrow proposed.
        walk.click("Calendar dates");
        // The calendar opens on the current month, so today's number is visible.
        assertTrue(walk.screen(), walk.shows(today));
        // Offsets -4 to 7 cover two days beyond each limit; on the 10th they check days 6 to 17,
        // of which only 8 to 15 must appear bracketed.
        for (int offset = -4; offset <= 7; offset++) {
            Calendar day = (Calendar) now.clone();
            day.add(Calendar.DATE, offset);
            // Days outside the current month are skipped, since the month view shows one month and
            // their number could match a day of this month.
            if (day.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                String label = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
                // A day appears as "  [n]" on its own line only when it is offered, and that must
                // hold exactly for offsets -2 to 5.
                assertEquals(label, offset >= -2 && offset <= 5, walk.screen().contains("  [" + label + "]\n"));
            }
        }
        // Today is picked in each of the three calendars, so all three dates saved are today.
        walk.click(today).click("Next").click(today).click("Next").click(today).click("Next").click("Finish");
        assertTrue(walk.screen(), walk.shows("Sell-by categories"));
        record = saved(201);
        assertEquals(day(0), day(response(record, 205, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(day(0), day(response(record, 206, EnumTypeResponse.DATE).getDateResponse()));
        // Minutes since midnight, plus 30: at 14:50 the proposed time is 890 + 30 = 920.
        int proposed = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 30;
        // floorMod over 1,440 minutes wraps past midnight: at 23:45 the proposal is 1,455, and a
        // saved 00:15 (15) gives floorMod(-1440, 1440) = 0; up to 3 minutes later is accepted,
        // while an earlier value wraps to near 1,440 and fails.
        assertTrue(Math.floorMod(response(record, 206, EnumTypeResponse.HOUR).getNumResponse().intValue() - proposed, 24 * 60) <= 3);
        assertEquals(day(0), day(response(record, 207, EnumTypeResponse.DATE).getDateResponse()));

        // A product's dates: its secondary use-by (3 days) proposed by both calendars; the sell-by left is the
        // earlier of the retail one and the supplier's use-by, today, which its one day of tolerance refuses.
        walk.click("Product use-by dates").click("Roast chicken").click("Next").click(today).click("Next").click("Next")
                .click("Next").click(today).click("Next").click("Next").click("Finish").click("CLOSE");
        record = saved(202);
        // The record fails because of control 213, the sell-by refused within its one day of
        // tolerance.
        assertEquals(EnumRecordState.FAILURE.getId(), (int) record.getState().getId());
        assertEquals(day(0), day(response(record, 210, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(day(3), day(response(record, 211, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(day(3), day(response(record, 212, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(day(0), day(response(record, 208, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(day(0), day(response(record, 213, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(EnumControlState.FAILURE.getId(), (int) control(record, 213).getState().getId());

        // Sell-by dates from a category's days and from a product's.
        walk.click("Sell-by categories").click("Chilled (5 days)").click("Next").click("Roast chicken").click("Next").click("Finish");
        record = saved(210);
        // The category's 5 days and the product's 3 days are both counted from today.
        assertEquals(day(5), day(response(record, 214, EnumTypeResponse.DATE).getDateResponse()));
        assertEquals(day(3), day(response(record, 215, EnumTypeResponse.DATE).getDateResponse()));
    }

    /**
     * Durations turned on the time picker's wheels, their total worked out by an expression over their codes, and
     * a duration judged non-compliant by hand, which fails the record; a rapid cooling judged done in time.
     */
    @Test
    public void durationsAreTakenFromTheWheelsAndTotalledByTheirExpression() throws Exception {
        // The wheels set 1 hour and 15 minutes for the first duration, then 20 minutes for the
        // second.
        Walk walk = open("Durations and times").click("timeHoursMinutes").wheel("hour", 1).wheel("minute", 15).click("OK")
                .click("Next").click("timeHoursMinutes").wheel("minute", 20).click("OK").click("Next");
        // The total is 75 + 20 = 95 minutes, shown as 01:35.
        assertTrue(walk.screen(), walk.shows("01:35"));
        // The third duration is 2 hours, judged non-compliant by hand; CLOSE follows Finish
        // because the record fails.
        walk.click("Next").click("timeHoursMinutes").wheel("hour", 2).click("OK").click("Non-compliant").click("Next").click("Finish")
                .click("CLOSE");
        assertTrue(walk.screen(), walk.shows("Sell-by categories"));

        Record record = saved(203);
        assertEquals(EnumRecordState.FAILURE.getId(), (int) record.getState().getId());
        // Durations are saved in minutes: 1 hour 15 gives 75.
        assertEquals(75f, response(record, 216, EnumTypeResponse.HOUR).getNumResponse(), 0.001f);
        assertEquals(20f, response(record, 217, EnumTypeResponse.HOUR).getNumResponse(), 0.001f);
        // Control 218 holds the sum of its expression, 75 + 20 = 95, as a numeric response, and
        // the control passes.
        assertEquals(95f, response(record, 218, EnumTypeResponse.NUMERIC).getNumResponse(), 0.001f);
        assertEquals(EnumControlState.SUCCESS.getId(), (int) control(record, 218).getState().getId());
        assertEquals(120f, response(record, 220, EnumTypeResponse.HOUR).getNumResponse(), 0.001f);
        // The manual non-compliance fails control 220, which in turn fails the whole record.
        assertEquals(EnumControlState.FAILURE.getId(), (int) control(record, 220).getState().getId());

        // A cooling judged done within its time by hand.
        walk.click("Rapid cooling").click("Compliant").click("Next").click("Finish");
        record = saved(208);
        // A cooling judged compliant by hand saves a true boolean and a successful record.
        assertEquals(EnumRecordState.SUCCESS.getId(), (int) record.getState().getId());
        assertTrue(response(record, 234, EnumTypeResponse.BOOLEAN).getBoolResponse());
    }

    /**
     * Two weights, their formula's net weight compared with its result, a quantity with its unit, and a red
     * threshold that makes the record non-compliant; then a product's pH and a number of portions.
     */
    @Test
    public void aFormulaIsWorkedOutFromTheWeightsAndARedThresholdFailsTheRecord() throws Exception {
        // The pad keys 1 and 2 enter 12 and key 3 enters 3, so the formula gives 12.0 - 3.0 = 9,
        // which is at least 5.
        Walk walk = open("Weights and formulas").click("1").click("2").click("Next").click("3").click("Next");
        assertTrue(walk.screen(), walk.shows("(12.0 - 3.0) >= (5): True"));
        // The keys 5 and 0 with the unit kg give 50 kg; valuesRed chooses the red threshold, so
        // CLOSE follows Finish.
        walk.click("Next").click("5").click("0").click("kg").click("Next").click("valuesRed").click("Next").click("Finish").click("CLOSE");
        assertTrue(walk.screen(), walk.shows("Sell-by categories"));

        Record record = saved(204);
        assertEquals(EnumRecordState.FAILURE.getId(), (int) record.getState().getId());
        ControlResponse formula = response(record, 223, EnumTypeResponse.FORMULA_FORMULA);
        // The formula's response keeps the expression as text and its result, 9, as a number; the
        // comparison is a second response of the same control.
        assertEquals("12.0 - 3.0", formula.getTextResponse());
        assertEquals(9f, formula.getNumResponse(), 0.001f);
        assertTrue(response(record, 223, EnumTypeResponse.FORMULA_COMPARISON).getBoolResponse());
        assertEquals(EnumControlState.SUCCESS.getId(), (int) control(record, 223).getState().getId());
        assertEquals(50f, response(record, 224, EnumTypeResponse.NUMERIC).getNumResponse(), 0.001f);
        assertEquals("kg", response(record, 224, EnumTypeResponse.CTRL_ELEMENT).getControlElement().getLabel());
        // The threshold answer is saved as the text RED, and it fails its control and the record.
        assertEquals("RED", response(record, 225, EnumTypeResponse.THRESHOLD).getTextResponse());
        assertEquals(EnumControlState.FAILURE.getId(), (int) control(record, 225).getState().getId());

        // A pH within the product's own limits, a number of portions.
        walk.click("Product measures").click("Chocolate mousse").click("Next").click("6").click(".").click("5").click("Next")
                .click("Half portion").click("2").click("Next").click("Finish");
        record = saved(205);
        assertEquals(EnumRecordState.SUCCESS.getId(), (int) record.getState().getId());
        assertEquals(6.5f, response(record, 227, EnumTypeResponse.NUMERIC).getNumResponse(), 0.001f);
        assertEquals(2f, response(record, 228, EnumTypeResponse.NUMERIC).getNumResponse(), 0.001f);
        // Control 228 keeps both the count and the portion element chosen, as two responses of
        // different types.
        assertEquals("Half portion", response(record, 228, EnumTypeResponse.ELEMENT).getElement().getLabel());
    }

    /**
     * A keyboard temperature with its hour (once HEURE_TEMP), then a freezer left unmeasured while it defrosts; a
     * probe's readings over BLE and classic Bluetooth, with and without the hour (once HEURE_TEMP_BLUETOOTH*).
     */
    @Test
    public void temperaturesAreTakenByKeyboardAndProbe() throws Exception {
        // now is taken before the walk, so the hour saved can only be the same or later.
        Calendar now = Calendar.getInstance();
        // 65 is typed as the temperature; Defrosting leaves the freezer's control unmeasured.
        Walk walk = open("Temperature with hour and defrost").click("6").click("5").click("Next").click("Defrosting")
                .click("Next").click("Finish");
        assertTrue(walk.screen(), walk.shows("Sell-by categories"));

        Record record = saved(206);
        assertEquals(EnumRecordState.SUCCESS.getId(), (int) record.getState().getId());
        assertEquals(65f, response(record, 229, EnumTypeResponse.TEMPERATURE).getNumResponse(), 0.001f);
        int minutes = response(record, 229, EnumTypeResponse.HOUR).getNumResponse().intValue();
        // The hour is saved as minutes since midnight and must be no more than 2 minutes after
        // now, with floorMod wrapping past midnight.
        assertTrue(Math.floorMod(minutes - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)), 24 * 60) <= 2);
        ControlResponse freezer = response(record, 230, EnumTypeResponse.TEMPERATURE);
        // An unmeasured temperature keeps no number, a true boolean and its reason in the JSON
        // response.
        assertNull(freezer.getNumResponse());
        assertTrue(freezer.getBoolResponse());
        assertTrue(freezer.getJsonResponse(), freezer.getJsonResponse().contains("\"unmeasurement_reason_key\":\"DEFROST\""));

        // A probe in range, chosen once and found again by the next controls.
        walk.bluetoothOn().probe("BlueTherm One", 70.5f).click("Probe temperatures").click("BlueTherm One").click("Record")
                .click("Next").click("TRY AGAIN").click("Record").click("Next").click("TRY AGAIN").click("Record").click("Next").click("Finish");
        record = saved(209);
        assertEquals(EnumRecordState.SUCCESS.getId(), (int) record.getState().getId());
        // Controls 235 to 237 all receive the probe's 70.5.
        for (long probe = 235; probe <= 237; probe++) {
            assertEquals(70.5f, response(record, probe, EnumTypeResponse.TEMPERATURE).getNumResponse(), 0.001f);
        }
        // Of the three probe controls, 236 is the one that must carry exactly one hour response.
        assertEquals(1, ControlResponseDAO.getInstance().findByControlAndType(control(record, 236).getIdOnTablet(), EnumTypeResponse.HOUR).size());
    }
}
