package com.seltaren.eezytrace.beans;

import android.util.ArrayMap;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.calendar.WorkCalendarException;
import com.seltaren.eezytrace.models.calendar.WorkingDay;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply default start and end times and the next-run rules; this class resolves the
 * site and per-section work calendars and the working-day checks. All dates are worked out once,
 * in the constructor, from the time of construction.
 */
public abstract class FrequencyProvider {
    private static final Logger mLogger = Logger.getLogger(FrequencyProvider.class);

    /**
     * Collection calendar by Section
     */
    protected Map<Long, WorkCalendar> mWorkCalendarBySectionIds = new ArrayMap<>();

    /**
     * Start and end dates only for sections whose own calendar is active; every other section
     * falls back to the site dates.
     */
    private Map<Long, Date> mStartDateBySectionIds = new ArrayMap<>();
    private Map<Long, Date> mEndDateBySectionIds = new ArrayMap<>();

    /**
     * Calendar of site
     */
    protected WorkCalendar mWorkCalendarSite;

    private Date mStartDateSite;
    private Date mEndDateSite;

    /**
     * Without a session site, the site calendar and both site dates stay null and no section
     * calendar is loaded.
     */
    public FrequencyProvider() throws PlatformException {
        // get calendar for site
        Site site = SessionApplication.getInstance().getSite();
        if (site != null) {
            mWorkCalendarSite = site.getCalendar();
            // Start and end are computed before sections are read, because section lookups can
            // fall back to these site values.
            mStartDateSite = getDateWithWorkCalendarSite(true);
            mEndDateSite = getDateWithWorkCalendarSite(false);

            // collection calendar for each section
            List<Section> sections = SectionDAO.getInstance().findAll();
            if (sections != null && !sections.isEmpty()) {
                for (Section section : sections) {
                    if (section.getCalendar() != null && section.getCalendar().isActive()) {
                        Long key = section.getId();
                        // The calendar must be stored before the dates are computed, since
                        // getDateWithWorkCalendarSection only uses a section calendar that is
                        // already in the map.
                        mWorkCalendarBySectionIds.put(key, section.getCalendar());

                        mStartDateBySectionIds.put(key, getDateWithWorkCalendarSection(section, true));
                        mEndDateBySectionIds.put(key, getDateWithWorkCalendarSection(section, false));
                    }
                }
            }

        }
    }

    /**
     * Get the date time in function of work calendar for the site
     * @param isStartDate
     * @return
     */
    private Date getDateWithWorkCalendarSite(boolean isStartDate) throws PlatformException {
        // The returned date is today at midnight plus the start or end minute offset. For example,
        // an offset of 510 gives 08:30.
        Calendar calendarNow = GregorianCalendar.getInstance();
        Calendar calendar = null;
        if (mWorkCalendarSite != null && mWorkCalendarSite.isActive()) {
            // init to date time default
            calendar = TimeHelper.setCalendarWithoutTime(calendarNow);

            if (isStartDate) {
                // set the start time
                Integer startTime = mWorkCalendarSite.getStartTime();
                if (startTime != null) {
                    calendar.add(Calendar.MINUTE, startTime);
                }
            }
            else {
                Integer endTime = mWorkCalendarSite.getEndTime();
                if (endTime != null) {
                    calendar.add(Calendar.MINUTE, endTime);
                }

                // ajust end date if need
                calendar = addFrequencyForEndDateWithCalendar(calendar, mWorkCalendarSite.getStartTime(), endTime);
            }
        }
        else {
            // With no active site calendar, the subclass decides the default start or end.
            calendar = initCalendarByDefault(calendarNow, isStartDate);
        }

        return calendar.getTime();
    }

    /**
     * Get the date time in function of work calendar for the a section
     * @param section
     * @param isStartDate
     * @return
     */
    private Date getDateWithWorkCalendarSection(Section section, boolean isStartDate) throws PlatformException {
        // Sections not in the map get the site date, and so does a null section or one with a null
        // id.
        if (mWorkCalendarBySectionIds != null && !mWorkCalendarBySectionIds.isEmpty() &&
                section != null && section.getId() != null) {
            if (mWorkCalendarBySectionIds.containsKey(section.getId())) {
                WorkCalendar workCalendar = mWorkCalendarBySectionIds.get(section.getId());
                Calendar calendar = TimeHelper.setCalendarWithoutTime(GregorianCalendar.getInstance());

                if (isStartDate) {
                    // set the start time
                    Integer startTime = workCalendar.getStartTime();
                    if (startTime != null) {
                        calendar.add(Calendar.MINUTE, startTime);
                    }
                }
                else {
                    Integer endTime = workCalendar.getEndTime();
                    if (endTime != null) {
                        calendar.add(Calendar.MINUTE, endTime);
                    }

                    // ajust end date if need
                    calendar = addFrequencyForEndDateWithCalendar(calendar,
                            workCalendar.getStartTime(), endTime);
                }

                return calendar.getTime();
            }
        }

        return getDateWithWorkCalendarSite(isStartDate);
    }

    /**
     * The calendar is changed in place and also returned. Example: start 1320 (22:00) and end 360
     * (06:00) put the end at 06:00 the next day. Equal times do not roll over.
     */
    private Calendar addFrequencyForEndDateWithCalendar(Calendar calendar, Integer timeStart, Integer timeEnd) {
        if (calendar != null && timeStart != null && timeEnd != null && timeStart > timeEnd) {
            // the end time is before the start time, so the end falls on the next day
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return calendar;
    }

    /**
     * Ajust task date if the work calendar is present
     * @param cDate calendar date
     * @return
     */
    protected Calendar ajustEndDateIfWorkCalendar(Calendar cDate) {

        Calendar cDateNoTime = TimeHelper.setCalendarWithoutTime((Calendar) cDate.clone());
        if (cDate.after(cDateNoTime)) {
            cDate.add(Calendar.DAY_OF_MONTH, -1);
        }

        return cDate;
    }

    /**
     * Init start or end time by default
     * @param calendar
     * @param isStartTime
     * @return
     */
    public abstract Calendar initCalendarByDefault(Calendar calendar, boolean isStartTime);

    /**
     * Get next run date for a section.
     * @param section section where the current task tracks the records.
     * @return nextRun date time
     */
    public abstract Date getNextRunDate(Section section);

    /**
     * Get the start date for a section.
     * @param section section where the current task tracks the records.
     * @return start date
     */
    public abstract Date getStartDate(Section section);

    /**
     * Get the end date for a section.
     * @param section section where the current task tracks the records.
     * @return end date
     */
    public abstract Date getEndDate(Section section);

    /**
     * Get start calendar
     * @param section
     * @return start calendar
     */
    protected Calendar getStartCalendar(Section section) {
        // The result is a fresh Calendar, so callers may change it without touching the stored
        // dates.
        Calendar calendar = GregorianCalendar.getInstance();

        if (section == null || section.getId() == null) {
            calendar.setTime(mStartDateSite);
        }
        else{
            if (mStartDateBySectionIds.containsKey(section.getId())) {
                calendar.setTime(mStartDateBySectionIds.get(section.getId()));
            }
            else {
                calendar.setTime(mStartDateSite);
            }
        }

        return calendar;
    }

    /**
     * Get end calendar
     * @param section
     * @return end calendar
     */
    protected Calendar getEndCalendar(Section section) {
        Calendar calendar = GregorianCalendar.getInstance();

        if (section == null || section.getId() == null) {
            calendar.setTime(mEndDateSite);
        }
        else{
            if (mEndDateBySectionIds.containsKey(section.getId())) {
                calendar.setTime(mEndDateBySectionIds.get(section.getId()));
            }
            else {
                calendar.setTime(mEndDateSite);
            }
        }

        return calendar;
    }

    /**
     * check if the current date is a working day or not
     * @param date current date time
     * @return yes if working day
     */
    protected boolean isWorkingDay(Calendar date, Section section) {
        if (date == null) {
            date = getStartCalendar(section);
        }

        if (section == null || section.getId() == null) {
            return isWorkingDayBySite(date);
        }

        WorkCalendar workCalendar = mWorkCalendarBySectionIds.get(section.getId());
        if (workCalendar != null && workCalendar.isActive()) {
            // by default the working day is false
            boolean isWorking = false;
            int dow = date.get(Calendar.DAY_OF_WEEK);
            for (WorkingDay workingDay : workCalendar.getWorkingDays()) {
                if (workingDay.getDow() == dow) {
                    isWorking = workingDay.isActive();
                    break;
                }
            }

            // checks exceptions
            isWorking = isWorkingDayException(date, workCalendar, isWorking);
            return isWorking;
        }
        else {
            return isWorkingDayBySite(date);
        }
    }

    /**
     * check if the current date is a working day based on site or not
     * @param date current date time
     * @return yes if working day
     */
    private boolean isWorkingDayBySite(Calendar date) {
        boolean isWorking = true;
        if (mWorkCalendarSite != null && mWorkCalendarSite.isActive()) {
            // by default the working day is false
            isWorking = false;
            int dow = date.get(Calendar.DAY_OF_WEEK);
            for (WorkingDay workingDay : mWorkCalendarSite.getWorkingDays()) {
                if (workingDay.getDow() == dow) {
                    isWorking = workingDay.isActive();
                    break;
                }
            }
        }

        // checks exceptions
        isWorking = isWorkingDayException(date, mWorkCalendarSite, isWorking);

        return isWorking;
    }

    /**
     * If exception is present, and match with current day,
     * we return the open status (open = workDay, not open = dayOff).
     * @param date current date time
     * @param workCalendar calendar
     * @param defaultStatus the default status.
     *                      This status will be returned when is not a exception
     * @return yes if working day
     */
    protected boolean isWorkingDayException(Calendar date, WorkCalendar workCalendar, boolean defaultStatus) {
        if (workCalendar != null && workCalendar.getExceptions() != null && !workCalendar.getExceptions().isEmpty()) {
            for (WorkCalendarException calendarException : workCalendar.getExceptions()) {
                Calendar dateNoTime = TimeHelper.setCalendarWithoutTime(date);
                if (dateNoTime.getTime().compareTo(calendarException.getStartDate()) >= 0 &&
                        dateNoTime.getTime().compareTo(calendarException.getEndDate()) <= 0) {

                    return calendarException.isOpen();
                }
            }
        }

        return defaultStatus;
    }


    /**
     * Updates the current date time until it is a working day
     * @param calendar current date time
     * @param section current section
     */
    protected void addDaysIfDayOff(Calendar calendar, Section section) {
        int i = 0;
        while (true) {
            if (isWorkingDay(calendar,section)) {
                break;
            }
            if (i > 7) {
                // it must not happen, but in case of it just to be on the safe side!
                mLogger.error(
                        "Error during calculate next workingDay.",
                        new PlatformException(130,
                                "Error during calculate next workingDay.")
                );

                calendar.add(Calendar.DAY_OF_MONTH, -7);

                break;
            }

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            i++;
        }
    }

    /**
     * Whether the calculation can be made for a section
     * @param section section where the current task tracks the records.
     * @return yes if ready to calculate
     */
    public abstract boolean isReadyToCalculate(Section section);
}
