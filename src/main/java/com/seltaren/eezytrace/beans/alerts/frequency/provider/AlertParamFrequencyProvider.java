/*
 * Computes the time window and the next run of an alert parameter from its frequency settings,
 * which the constructor reads once from the AlertParam. getLastOccurrence finds the most recent
 * scheduled moment at or before a given time, and getNextOccurrence steps one period forward.
 * getStartDate, getEndDate and getNextRunDate combine the two against the current clock. setTime
 * and setDayOfMonth place a calendar on the configured hour, minutes and day. The dates do not
 * depend on the section passed in.
 */
package com.seltaren.eezytrace.beans.alerts.frequency.provider;

import com.seltaren.eezytrace.beans.FrequencyProvider;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertsFrequency;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.core.Section;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Frequency of an alert parameter. An alert runs at each occurrence of its frequency: every
 * "hour" hours at "minutes" past (HOURLY), each day (DAILY), each week on day "dow" (a
 * Calendar.DAY_OF_WEEK value, WEEKLY) or each month on day "dom" (MONTHLY), at hour:minutes. The
 * current period starts at the last occurrence and ends just before the next one; an INSTANTLY
 * alert runs at once and its event lasts Constants.INSTANTLY_EXPIRY_ADD_DAY days.
 */
public class AlertParamFrequencyProvider extends FrequencyProvider {

    private final EnumAlertsFrequency mFrequency;
    private final int mMinutes;
    private final int mHour;
    private final Integer mDayOfWeek;
    private final Integer mDayOfMonth;

    /**
     * Throws for the same null cases the factory screens out; missing minutes and hour default to
     * 0.
     */
    public AlertParamFrequencyProvider(AlertParam alertParam) throws PlatformException {
        super();
        if (alertParam == null || alertParam.getFrequency() == null) {
            throw new PlatformException(1, "An alert frequency needs an alert parameter with a frequency.");
        }
        mFrequency = alertParam.getFrequency();
        mMinutes = alertParam.getMinutes() != null ? alertParam.getMinutes() : 0;
        // Every hour when an hourly alert gives no number of hours.
        int hour = alertParam.getHour() != null ? alertParam.getHour() : 0;
        // Example: an HOURLY parameter with hour 0 or null gets mHour 1, so the step in
        // getLastOccurrence is never zero. For other frequencies the hour is the time of day and
        // is kept as given.
        mHour = EnumAlertsFrequency.HOURLY.equals(mFrequency) && hour <= 0 ? 1 : hour;
        // A null day of week leaves a WEEKLY occurrence on the current weekday; a null day of
        // month makes setDayOfMonth use day 1.
        mDayOfWeek = alertParam.getDayNumberOfWeek() != null ? Integer.valueOf(alertParam.getDayNumberOfWeek()) : null;
        mDayOfMonth = alertParam.getDayNumberOfMonth() != null ? Integer.valueOf(alertParam.getDayNumberOfMonth()) : null;
    }

    @Override
    public Calendar initCalendarByDefault(Calendar calendar, boolean isStartTime) {
        // Both start and end times are cut to midnight; isStartTime does not change the result.
        return TimeHelper.setCalendarWithoutTime(calendar);
    }

    /**
     * The start of the current period: the last occurrence at or before now (now for INSTANTLY).
     */
    @Override
    public Date getStartDate(Section section) {
        return getLastOccurrence(GregorianCalendar.getInstance()).getTime();
    }

    /**
     * The end of the current period: just before the next occurrence.
     */
    @Override
    public Date getEndDate(Section section) {
        Calendar end;
        if (EnumAlertsFrequency.INSTANTLY.equals(mFrequency)) {
            end = GregorianCalendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, Constants.INSTANTLY_EXPIRY_ADD_DAY);
        } else {
            // Example: DAILY at 8:00 and now 14:00 on day D give a last occurrence of D 8:00 and a
            // next one of D+1 8:00, so the end is D+1 7:59:59.999.
            end = getNextOccurrence(getLastOccurrence(GregorianCalendar.getInstance()));
            end.add(Calendar.MILLISECOND, -1);
        }
        return end.getTime();
    }

    /**
     * The next occurrence after now (now for INSTANTLY).
     */
    @Override
    public Date getNextRunDate(Section section) {
        Calendar now = GregorianCalendar.getInstance();
        if (EnumAlertsFrequency.INSTANTLY.equals(mFrequency)) {
            return now.getTime();
        }
        return getNextOccurrence(getLastOccurrence(now)).getTime();
    }

    @Override
    public boolean isReadyToCalculate(Section section) {
        // Readiness rests only on the inherited isWorkingDay for the section, called with a null
        // first argument.
        return isWorkingDay(null, section);
    }

    /**
     * The last occurrence at or before the given moment.
     */
    private Calendar getLastOccurrence(Calendar now) {
        // Works on a clone, so the caller's calendar is never changed; seconds and milliseconds
        // are cleared so occurrences fall on whole minutes.
        Calendar occurrence = (Calendar) now.clone();
        occurrence.set(Calendar.SECOND, 0);
        occurrence.set(Calendar.MILLISECOND, 0);
        switch (mFrequency) {
            case HOURLY: {
                // Occurrences every mHour hours from midnight, at mMinutes past.
                Calendar midnight = TimeHelper.setCalendarWithoutTime((Calendar) now.clone());
                // Example: mHour 3, mMinutes 15 and now 10:40 give 640 elapsed minutes and a step
                // of 180; slot is (640 − 15) / 180 = 3, so the occurrence is midnight plus 555
                // minutes, 09:15.
                long elapsedMinutes = (now.getTimeInMillis() - midnight.getTimeInMillis()) / 60000L;
                long step = mHour * 60L;
                // Before the day's first slot, slot is -1. With mHour 3 and mMinutes 15, now 00:10
                // gives midnight minus 165 minutes, 21:15 of the day before.
                long slot = (elapsedMinutes - mMinutes) >= 0 ? (elapsedMinutes - mMinutes) / step : -1;
                occurrence = midnight;
                occurrence.add(Calendar.MINUTE, (int) (slot * step + mMinutes));
                break;
            }
            case DAILY:
                setTime(occurrence);
                // setTime can place today's time later than now; stepping back a day then keeps
                // the occurrence at or before now.
                if (occurrence.after(now)) {
                    occurrence.add(Calendar.DAY_OF_MONTH, -1);
                }
                break;
            case WEEKLY:
                setTime(occurrence);
                if (mDayOfWeek != null) {
                    // Setting DAY_OF_WEEK stays within the calendar's current week, so the chosen
                    // day can lie after now; the check below then steps back one week.
                    occurrence.set(Calendar.DAY_OF_WEEK, mDayOfWeek);
                }
                if (occurrence.after(now)) {
                    occurrence.add(Calendar.WEEK_OF_YEAR, -1);
                }
                break;
            case MONTHLY:
                setDayOfMonth(occurrence);
                if (occurrence.after(now)) {
                    // The day is reset to 1 before going back a month, so add cannot clamp from a
                    // late day; setDayOfMonth then fits the configured day to the earlier month's
                    // length.
                    occurrence.set(Calendar.DAY_OF_MONTH, 1);
                    occurrence.add(Calendar.MONTH, -1);
                    setDayOfMonth(occurrence);
                }
                break;
            default:
                // INSTANTLY: the moment itself.
                occurrence = (Calendar) now.clone();
                break;
        }
        return occurrence;
    }

    /**
     * The occurrence following the given one.
     */
    private Calendar getNextOccurrence(Calendar occurrence) {
        Calendar next = (Calendar) occurrence.clone();
        switch (mFrequency) {
            case HOURLY: {
                // Example: mHour 5, mMinutes 0 and an occurrence at 20:00 give 01:00 the next day,
                // which is after that day's 00:00 restart, so the next occurrence is 00:00.
                next.add(Calendar.HOUR_OF_DAY, mHour);
                // Occurrences start again from midnight each day, at mMinutes past.
                Calendar firstOfNextDay = TimeHelper.setCalendarWithoutTime((Calendar) occurrence.clone());
                firstOfNextDay.add(Calendar.DAY_OF_MONTH, 1);
                firstOfNextDay.add(Calendar.MINUTE, mMinutes);
                if (next.after(firstOfNextDay)) {
                    next = firstOfNextDay;
                }
                break;
            }
            case DAILY:
                next.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case WEEKLY:
                next.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            case MONTHLY:
                // Example: mDayOfMonth 31 steps from 31 January to the last day of February, then
                // to 31 March, because each step starts from day 1 and clamps afterwards.
                next.set(Calendar.DAY_OF_MONTH, 1);
                next.add(Calendar.MONTH, 1);
                setDayOfMonth(next);
                break;
            default:
                break;
        }
        return next;
    }

    private void setTime(Calendar calendar) {
        // Here mHour is a time of day; only the DAILY, WEEKLY and MONTHLY paths call this, while
        // HOURLY uses mHour as a step.
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.set(Calendar.MINUTE, mMinutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Day mDayOfMonth of the calendar's month (its last day when shorter), at hour:minutes.
     */
    private void setDayOfMonth(Calendar calendar) {
        int day = mDayOfMonth != null ? mDayOfMonth : 1;
        // Example: mDayOfMonth 31 in April, whose actual maximum is 30, gives 30; a value below 1
        // is raised to 1.
        calendar.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))));
        setTime(calendar);
    }
}
