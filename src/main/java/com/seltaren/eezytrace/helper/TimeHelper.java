/*
 * Gives the tablet's current date and shifted dates through java.util.Calendar, and moves
 * calendars to the start or end of their day. It also formats dates and converts ThreeTen
 * LocalDate and LocalDateTime to Calendar in the system time zone. The display methods take their
 * day pattern from the application resources when the application exists, and fall back on
 * dd/MM/yyyy otherwise. Every formatter is created per call, so no SimpleDateFormat instance is
 * shared between threads.
 */
package com.seltaren.eezytrace.helper;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Dates of the tablet: "local" dates are those of the tablet's clock and time zone.
 */
public final class TimeHelper {

    /** Pattern of a day shown without its hour, when the resources are not at hand. */
    private static final String DEFAULT_DAY_PATTERN = "dd/MM/yyyy";

    private TimeHelper() {
    }

    /**
     * @return the current date and time of the tablet
     */
    public static Date getCurrentLocalDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Current date and time of the tablet moved by a number of days.
     *
     * @param days days to add (negative to go back, e.g. -366 for the purge limit)
     * @return the date
     */
    public static Date getLocalDate(int days) {
        final Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over month and year boundaries: on 1 March of a non-leap year, -1
        // gives 28 February.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * Sets the calendar at the start of its day (00:00:00.000).
     *
     * @param calendar the calendar, changed
     * @return the same calendar
     */
    public static Calendar setCalendarWithoutTime(Calendar calendar) {
        // HOUR_OF_DAY is set rather than HOUR, so the AM/PM field has no effect. The calendar is
        // changed in place, so every holder of it sees the new time.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Sets the calendar at the end of its day (23:59:59.999).
     *
     * @param calendar the calendar, changed
     * @return the same calendar
     */
    public static Calendar setCalendarEndDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    /**
     * @return the last instant of the day (23:59:59.999999999)
     */
    public static LocalDateTime setCalendarEndDay(LocalDate date) {
        // LocalTime.MAX ends at the nanosecond, which is finer than the millisecond end given by
        // the Calendar overload.
        return date.atTime(LocalTime.MAX);
    }

    /**
     * Formats the date with the pattern.
     *
     * @param date    the date
     * @param pattern a SimpleDateFormat pattern, e.g. "yyyyMMdd"
     * @return the text
     * @throws ParseException when there is no date or the pattern is wrong
     */
    public static String getStringDateWithPattern(Date date, String pattern) throws ParseException {
        if (date == null) {
            // A null date is reported as a ParseException at offset 0, so callers handle a single
            // checked exception for both failures.
            throw new ParseException("No date to format with " + pattern, 0);
        }
        try {
            // A new formatter is made on each call because a SimpleDateFormat keeps state while it
            // formats.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (IllegalArgumentException e) {
            throw new ParseException("Wrong date pattern " + pattern, 0);
        }
    }

    /**
     * @return the calendar of the date and time, in the tablet's time zone
     */
    public static Calendar convertLocalDateTimeToCalendar(LocalDateTime localDateTime) {
        final Calendar calendar = Calendar.getInstance();
        // atZone resolves the local date-time in the system zone. A time inside a daylight-saving
        // gap is moved forward by the length of the gap, and a time in an overlap takes the
        // earlier offset.
        calendar.setTime(DateTimeUtils.toDate(localDateTime.atZone(ZoneId.systemDefault()).toInstant()));
        return calendar;
    }

    /**
     * @param localDate the day
     * @param localTime the time of the day, null for the start of the day
     * @return the calendar, in the tablet's time zone
     */
    public static Calendar convertLocalDateToCalendar(LocalDate localDate, LocalTime localTime) {
        // A null time gives midnight, so passing a day with no time gives the start of that day.
        return convertLocalDateTimeToCalendar(localDate.atTime(localTime != null ? localTime : LocalTime.MIDNIGHT));
    }

    /**
     * @return today, without the hour, as shown to the user (e.g. 25/12/2020)
     */
    public static String getCurrentLocalDateWithoutHourToDisplay() {
        return getDayFormat().format(getCurrentLocalDate());
    }

    /**
     * @param dlv days of the use-by limit (DLV) after today
     * @return the day today plus the DLV, without the hour, as shown to the user
     */
    public static String getCurrentLocalDatePlusDLVWithoutHourToDisplay(Integer dlv) {
        // A null DLV counts as zero days, which gives today.
        return getDayFormat().format(getLocalDate(dlv != null ? dlv : 0));
    }

    /**
     * Time of the day (hours * 60 + minutes) of the secondary use-by limit of a product: now plus
     * the minutes the product keeps (dlcSecondaireTime), as the calendar control counts it. For
     * example 120 at 14:50 gives 16:50, i.e. 1010. Null when the product keeps no time.
     *
     * @param dlcSecondaireTime minutes of the secondary use-by limit, may be null
     * @return the minutes of the day of the limit, or null
     */
    public static Integer getCurrentHourMinuteValue(Integer dlcSecondaireTime) {
        if (dlcSecondaireTime == null) {
            return null;
        }
        final Calendar limit = GregorianCalendar.getInstance();
        limit.add(Calendar.MINUTE, dlcSecondaireTime);
        // Only the time of day is kept, so the value wraps past midnight: 120 minutes at 23:30
        // gives 01:30, i.e. 90, and the value does not carry the change of day.
        return limit.get(Calendar.HOUR_OF_DAY) * 60 + limit.get(Calendar.MINUTE);
    }

    private static SimpleDateFormat getDayFormat() {
        String pattern = DEFAULT_DAY_PATTERN;
        // Without an application instance, such as very early at start, the built-in dd/MM/yyyy
        // pattern is used.
        if (EezyTraceApplication.getInstance() != null) {
            pattern = EezyTraceApplication.getInstance().getString(R.string.date_short_format);
        }
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
