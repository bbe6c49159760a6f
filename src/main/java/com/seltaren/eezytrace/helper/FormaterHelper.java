package com.seltaren.eezytrace.helper;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.enums.EnumTemperatureUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Formats the values of the application for display and reads them back: dates, hours, durations,
 * numbers and temperatures.
 * <ul>
 * <li>A date kept as text in the database (responses, product tracking, recipes...) is written
 * "yyyy-MM-dd" ({@link #getSimpleDateFormatForDateValue()}).</li>
 * <li>An hour is kept as the number of minutes since midnight (e.g. 570 for 09:30), a duration as
 * a number of minutes.</li>
 * <li>Numbers are written with a point as decimal separator, so that the text can be read back by
 * Double.parseDouble.</li>
 * </ul>
 */
public final class FormaterHelper {

    /** Format of the dates kept as text. */
    private static final String DATE_VALUE_PATTERN = "yyyy-MM-dd";

    /** Format of a day shown to the user, when the resources are not at hand. */
    private static final String DEFAULT_SHORT_DATE_PATTERN = "dd/MM/yyyy";

    /** Format of an hour shown to the user, when the resources are not at hand. */
    private static final String DEFAULT_TIME_PATTERN = "HH:mm";

    /** Date of a bar code (GS1): year, month, day; a day 00 stands for the last day of the month. */
    private static final Pattern GS1_DATE = Pattern.compile("\\d{6}");

    /** A number as typed on the numeric pads: optional minus, digits, optional decimals. */
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+(\\.\\d+)?");

    private static final int MINUTES_IN_HOUR = 60;

    private FormaterHelper() {
    }

    // ------------------------------------------------------------------ numbers

    /**
     * Writes a number with the pattern and at most the given number of decimals, rounded half up,
     * with a point as decimal separator: (12.345, 1, "#") gives "12.3", (12.0, 3, "#") gives
     * "12", (0.5, 1, "#") gives "0.5", (10.5, 2, "#.##") gives "10.5".
     *
     * @param number   the number, may be null
     * @param decimals the maximum number of decimals
     * @param pattern  a DecimalFormat pattern, e.g. "#" or "#.##"
     * @return the text, null when there is no number
     */
    public static String getNumberToString(Number number, int decimals, String pattern) {
        if (number == null) {
            return null;
        }
        final DecimalFormat decimalFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setMaximumFractionDigits(decimals);
        // "#" alone would write 0.5 as ".5".
        decimalFormat.setMinimumIntegerDigits(Math.max(1, decimalFormat.getMinimumIntegerDigits()));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.setGroupingUsed(false);
        return decimalFormat.format(number.doubleValue());
    }

    /**
     * Whether the text is a number as typed on the numeric pads: "12", "-3", "12.5".
     */
    public static boolean isNumeric(String value) {
        return value != null && NUMERIC.matcher(value.trim()).matches();
    }

    /**
     * A temperature measured in Celsius, in the unit of the application.
     *
     * @param celsius the temperature in degrees Celsius
     * @param unit    the unit shown, Celsius when null
     * @return the temperature in that unit
     */
    public static Double convertToUnit(Double celsius, EnumTemperatureUnit unit) {
        if (celsius == null || unit != EnumTemperatureUnit.FAHRENHEIT) {
            return celsius;
        }
        return celsius * 9d / 5d + 32d;
    }

    // ------------------------------------------------------------------ dates

    /**
     * @return a new format of the dates kept as text ("yyyy-MM-dd"), for format and parse
     */
    public static SimpleDateFormat getSimpleDateFormatForDateValue() {
        return new SimpleDateFormat(DATE_VALUE_PATTERN, Locale.US);
    }

    /**
     * The day of the date as shown to the user (e.g. 25/12/2020), "" when there is no date.
     */
    public static String getShortDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(getPattern(context, R.string.date_short_format, DEFAULT_SHORT_DATE_PATTERN), Locale.getDefault()).format(date);
    }

    /**
     * The day and the hour as shown to the user (e.g. 25/12/2020 09:30).
     *
     * @param date    the day
     * @param minutes the hour in minutes since midnight, null for the day alone
     */
    public static String getDateWithHour(Context context, Date date, Number minutes) {
        if (date == null) {
            return "";
        }
        if (minutes == null) {
            return getShortDate(context, date);
        }
        return getShortDate(context, date) + " " + getLocalTimeFromMinutes(context, Math.round(minutes.doubleValue()));
    }

    /**
     * @return the date at the start of its day (00:00:00.000)
     */
    public static Date getJustDateWithoutTime(Date date) {
        if (date == null) {
            return null;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return TimeHelper.setCalendarWithoutTime(calendar).getTime();
    }

    /**
     * @return the start of the day that comes the number of days after the date
     */
    public static Date getNextDays(Date date, int days) {
        final Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.add(Calendar.DATE, days);
        return TimeHelper.setCalendarWithoutTime(calendar).getTime();
    }

    /**
     * @return the start of the day that comes the number of days before the date
     */
    public static Date getPreviousDays(Date date, int days) {
        return getNextDays(date, -days);
    }

    /**
     * Number of days from the day of the first date to the day of the second one, counted on the
     * calendar (the hours don't count): from today to tomorrow is 1, to yesterday -1, within the
     * same day 0. A date not given is today (a self-service product has no use-by date until its
     * first record is saved, and its row counts its days from the date of its response).
     */
    public static long getDaysBetweenTwoDates(Date start, Date end) {
        final Calendar startDay = Calendar.getInstance();
        startDay.setTime(start != null ? start : new Date());
        TimeHelper.setCalendarWithoutTime(startDay);
        final Calendar endDay = Calendar.getInstance();
        endDay.setTime(end != null ? end : new Date());
        TimeHelper.setCalendarWithoutTime(endDay);
        // Rounded: a day of a change of summer time lasts 23 or 25 hours.
        return Math.round((endDay.getTimeInMillis() - startDay.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * @return the milliseconds from the first date to the second one (negative when it's before)
     */
    public static long getMillisBetweenTwoDates(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    /**
     * The start of the day of the date (today when there is none) plus the minutes.
     *
     * @param date    the day
     * @param minutes minutes since midnight, e.g. 570 for 09:30
     */
    public static Calendar getCalendarFromDateAndMinutes(Date date, int minutes) {
        final Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        TimeHelper.setCalendarWithoutTime(calendar);
        // Set, not added: the minutes are those of the clock, also on a day of a change of summer time.
        calendar.set(Calendar.MINUTE, minutes);
        return calendar;
    }

    /**
     * Reads the date of a bar code: GS1 "yyMMdd" (a day 00 is the last day of the month), or a day
     * written "dd/MM/yyyy".
     *
     * @throws ParseException when the text is no such date
     */
    public static Date getDateFromCodeBare(String value) throws ParseException {
        if (value == null) {
            throw new ParseException("No bar code date", 0);
        }
        final String text = value.trim();
        if (GS1_DATE.matcher(text).matches()) {
            final boolean lastDayOfMonth = text.endsWith("00");
            final SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.getDefault());
            format.setLenient(false);
            final Date date = format.parse(lastDayOfMonth ? text.substring(0, 4) + "01" : text);
            if (!lastDayOfMonth) {
                return date;
            }
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            return calendar.getTime();
        }
        final SimpleDateFormat format = new SimpleDateFormat(DEFAULT_SHORT_DATE_PATTERN, Locale.getDefault());
        format.setLenient(false);
        return format.parse(text);
    }

    // ------------------------------------------------------------------ hours and durations

    /**
     * The hour of the day as shown to the user (e.g. 09:30).
     *
     * @param minutes minutes since midnight
     */
    public static String getLocalTimeFromMinutes(Context context, long minutes) {
        final Calendar calendar = getCalendarFromDateAndMinutes(null, (int) (minutes % TimeUnit.DAYS.toMinutes(1)));
        return new SimpleDateFormat(getPattern(context, R.string.date_time_format, DEFAULT_TIME_PATTERN), Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * A number of minutes as an hour value (e.g. 135 gives 02:15).
     */
    public static String getTimeValueWithMinutes(Context context, Integer minutes) {
        return minutes == null ? null : getLocalTimeFromMinutes(context, minutes);
    }

    /**
     * A duration in minutes as hours and minutes, "HH:mm", the hours going past 24: 135 gives
     * "02:15", 1590 gives "26:30", -30 gives "-00:30".
     */
    public static String getHourFromMinutes(Context context, long minutes) {
        final long absolute = Math.abs(minutes);
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "",
                absolute / MINUTES_IN_HOUR, absolute % MINUTES_IN_HOUR);
    }

    /**
     * A duration in minutes as hours and minutes, the same as {@link #getHourFromMinutes(Context, long)}.
     */
    public static String formatHoursAndMinutes(Context context, int minutes) {
        return getHourFromMinutes(context, minutes);
    }

    /**
     * A duration in milliseconds as minutes and seconds, "mm:ss" (e.g. 65000 gives 01:05).
     */
    public static String getMinutesFromMilliseconds(Context context, long milliseconds) {
        final long seconds = Math.max(0L, TimeUnit.MILLISECONDS.toSeconds(milliseconds));
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * @return the whole minutes of a duration in seconds
     */
    public static int getMinutesFromSeconds(long seconds) {
        return (int) TimeUnit.SECONDS.toMinutes(seconds);
    }

    /**
     * Time gone since the date, in hours and minutes (e.g. "1 h 05 min").
     */
    public static String getTimeSpentByNotification(Context context, Date date) {
        final long minutes = date == null ? 0L : Math.max(0L, TimeUnit.MILLISECONDS.toMinutes(new Date().getTime() - date.getTime()));
        return context.getString(R.string.time_duration, String.valueOf(minutes / MINUTES_IN_HOUR),
                String.format(Locale.US, "%02d", minutes % MINUTES_IN_HOUR));
    }

    // ------------------------------------------------------------------ JSON

    /**
     * The content of a JSON object (e.g. a QR code) as a map: nested objects as maps, arrays as
     * lists, null for JSON null.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        final Map<String, Object> map = new HashMap<String, Object>();
        final Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        final List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    private static String getPattern(Context context, int resource, String defaultPattern) {
        return context != null ? context.getString(resource) : defaultPattern;
    }
}
