/*
 * Pins the conversions of FormaterHelper and TimeHelper and the connection states of NetworkHelper
 * and NetworkStateService. The default locale and time zone are process-wide, and tests change
 * them directly or through paris, so restore puts both back after each test. Dates are built in
 * Europe/Paris so that summer-time changes fall on known days. The connection test starts a local
 * StubServer and stops it, then removes the active network and turns the Wi-Fi off, reading the
 * state after each step.
 */
package com.seltaren.eezytrace.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.mvp.service.NetworkStateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import stubs.server.StubServer;

/** The rules of FormaterHelper and NetworkHelper that the screens and services rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormatAndConnectionRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test changes them, so that restore can
     * put them back.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /**
     * Sets the default zone to Europe/Paris as a side effect before parsing, so later Calendar and
     * helper calls in the same test also run in Paris time; Locale.US keeps the parse independent
     * of the default locale.
     */
    private static Date paris(String dayAndTime) throws ParseException {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dayAndTime);
    }

    @Test
    public void numbersAreRoundedHalfUpWithAPointWhateverTheTabletLanguage() {
        // The French locale would write a comma as the decimal separator, but the assertions
        // expect a point.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("12.346", FormaterHelper.getNumberToString(12.3456f, 3, "#"));
        // 4.25 is exact in binary, so the expected 4.3 shows half-up rounding; half-even would
        // give 4.2.
        assertEquals("4.3", FormaterHelper.getNumberToString(4.25, 1, "#"));
        // Trailing zeros are not shown: 12 with one decimal place comes out as 12.
        assertEquals("12", FormaterHelper.getNumberToString(12f, 1, "#"));
        assertEquals("-0.5", FormaterHelper.getNumberToString(-0.5, 1, "#"));
        // No grouping separator is expected for large values.
        assertEquals("1234567", FormaterHelper.getNumberToString(1234567.0, 3, "#"));
        assertNull(FormaterHelper.getNumberToString(null, 1, "#"));
    }

    @Test
    public void aBarCodeDateIsGs1WithDay00AsTheLastDayOfTheMonthOrAShortDate() throws Exception {
        SimpleDateFormat day = FormaterHelper.getSimpleDateFormatForDateValue();
        // Six digits are read as GS1 YYMMDD: 241231 gives year 2024, month 12 and day 31.
        assertEquals("2024-12-31", day.format(FormaterHelper.getDateFromCodeBare("241231")));
        // Day 00 means the last day of the month, so February of a leap year gives 29.
        assertEquals("2024-02-29", day.format(FormaterHelper.getDateFromCodeBare("240200")));
        // Surrounding spaces are trimmed, and a dd/MM/yyyy date is accepted as the short form.
        assertEquals("2024-03-15", day.format(FormaterHelper.getDateFromCodeBare(" 15/03/2024 ")));
        // Month 13, the ISO form and letters must each throw ParseException, and fail fires if any
        // of them is read as a date.
        for (String wrong : new String[]{"241301", "2024-03-15", "abc"}) {
            try {
                FormaterHelper.getDateFromCodeBare(wrong);
                fail(wrong + " read as a date");
            } catch (ParseException expected) {
                // the scan is refused
            }
        }
    }

    @Test
    public void anHourKeptInMinutesIsTheTimeOnTheClockEvenOnAChangeOfSummerTime() throws Exception {
        // 570 minutes is 9 h 30. 1445 minutes wraps past midnight to 00:05, so the clock time is
        // the value taken modulo one day.
        assertEquals("09:30", FormaterHelper.getLocalTimeFromMinutes(app, 570));
        assertEquals("00:05", FormaterHelper.getLocalTimeFromMinutes(app, 24 * 60 + 5));
        // This is the day clocks go forward in Paris: adding 570 minutes of elapsed time to
        // midnight would give 10:30, so the expected 09:30 shows the minutes are applied as clock
        // time on that date.
        Calendar start = FormaterHelper.getCalendarFromDateAndMinutes(paris("2024-03-31 18:00"), 570);
        assertEquals(31, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
    }

    @Test
    public void aDurationShowsItsHoursPast24AndItsSign() {
        // 135 = 2 × 60 + 15. 1590 = 26 × 60 + 30 is not wrapped, unlike getLocalTimeFromMinutes. A
        // negative duration keeps its sign in front.
        assertEquals("02:15", FormaterHelper.getHourFromMinutes(app, 135));
        assertEquals("26:30", FormaterHelper.getHourFromMinutes(app, 1590));
        assertEquals("-00:30", FormaterHelper.getHourFromMinutes(app, -30));
        // 65,000 ms is 65 s, shown as minutes and seconds, 01:05.
        assertEquals("01:05", FormaterHelper.getMinutesFromMilliseconds(app, 65000));
    }

    @Test
    public void daysBetweenDatesAreCountedOnTheCalendar() throws Exception {
        // Calendar days are counted, not 24-hour spans: 23:00 to 01:00 three dates later is just
        // over two days of elapsed time yet counts 3, and the reverse order gives -3.
        assertEquals(3, FormaterHelper.getDaysBetweenTwoDates(paris("2024-03-30 23:00"), paris("2024-04-02 01:00")));
        assertEquals(-3, FormaterHelper.getDaysBetweenTwoDates(paris("2024-04-02 01:00"), paris("2024-03-30 23:00")));
        // Two times on the day clocks go back, a 25-hour day, still count 0.
        assertEquals(0, FormaterHelper.getDaysBetweenTwoDates(paris("2024-10-27 00:10"), paris("2024-10-27 23:50")));
        // Seven days after a mid-afternoon time lands on midnight, with the time cleared, even
        // across the summer-time change.
        assertEquals(paris("2024-11-03 00:00"), FormaterHelper.getNextDays(paris("2024-10-27 15:00"), 7));
    }

    @Test
    public void aFilterOfDaysRunsFromTheStartOfTheFirstToTheLastMillisecondOfTheLast() throws Exception {
        Date firstDay = paris("2024-03-31 00:00");
        // With a null second argument, the expected result is the day's midnight in the default
        // zone, which is Paris here.
        assertEquals(firstDay, TimeHelper.convertLocalDateToCalendar(LocalDate.of(2024, 3, 31), null).getTime());
        // The end of the day is the last millisecond, the next midnight minus 1 ms; on a 23-hour
        // day that is not the start plus 24 hours.
        assertEquals(paris("2024-04-01 00:00").getTime() - 1,
                TimeHelper.convertLocalDateTimeToCalendar(TimeHelper.setCalendarEndDay(LocalDate.of(2024, 3, 31))).getTimeInMillis());
        Calendar day = Calendar.getInstance();
        day.setTime(paris("2024-03-31 15:20"));
        // The Calendar overload clears a time of 15:20 back to the same midnight.
        assertEquals(firstDay, TimeHelper.setCalendarWithoutTime(day).getTime());
        assertEquals(paris("2024-04-01 00:00").getTime() - 1, TimeHelper.setCalendarEndDay(day).getTimeInMillis());
    }

    @Test
    public void theProbeAnswers200FromTheServerNotFoundWhenItIsDownAndNoNetworkWithoutOne() throws Exception {
        ConfigHelper.getInstance().setConfigEnvironment(app, "dev");
        StubServer.start(StubServer.DEFAULT_PORT);
        try {
            assertEquals(EnumConnectionState.RESPONSE_200, new NetworkStateService().updateNetworkState().blockingGet());
        } finally {
            StubServer.stop();
        }
        // With the server stopped, the probe is expected to report RESPONSE_404, and NetworkHelper
        // keeps that as its current state.
        assertEquals(EnumConnectionState.RESPONSE_404, new NetworkStateService().updateNetworkState().blockingGet());
        assertEquals(EnumConnectionState.RESPONSE_404, NetworkHelper.getInstance().getConnectionState());
        // Removing the active network makes isOnline(false) report NOT_AVAILABLE; turning the
        // Wi-Fi off afterwards gives DISACTIVATED.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(EnumConnectionState.NOT_AVAILABLE, NetworkHelper.getInstance().isOnline(false));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertEquals(EnumConnectionState.DISACTIVATED, NetworkHelper.getInstance().isOnline(false));
        // Response codes map directly: 401 and 426 have their own states, and any other code, such
        // as 500, falls to RESPONSE_OTHER_CODES.
        assertEquals(EnumConnectionState.RESPONSE_401, NetworkHelper.getStateFromResponseCode(401));
        assertEquals(EnumConnectionState.UPGRADE_REQUIRED, NetworkHelper.getStateFromResponseCode(426));
        assertEquals(EnumConnectionState.RESPONSE_OTHER_CODES, NetworkHelper.getStateFromResponseCode(500));
    }
}
