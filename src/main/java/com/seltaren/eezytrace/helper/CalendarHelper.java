package com.seltaren.eezytrace.helper;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Classe permettant de faire des opérations liées à de la logique sur les calendriers
 * 
 */
public final class CalendarHelper {
	/**
	 * Get the start of the current day plus the start minutes defined in the {@link com.seltaren.eezytrace.models.calendar.WorkCalendar}
	 *
	 * @param pWorkCalendar
	 * @return Date
	 * @throws PlatformException
	 */
	public static Date getStartDateFromSession(WorkCalendar pWorkCalendar) throws PlatformException {
		// Create new calendar and set to current time.
		final Calendar lCurrentCalendar = GregorianCalendar.getInstance(); // Creates calendar

		// If no calendar given, search for the session calendar
		if (pWorkCalendar == null) {
			// The session calendar is used only when the caller gives none; it can still be null.
			pWorkCalendar = getWorkCalendarFromSession();
		}

		// Verify if there is a calendar, if yes set only the time on the calendar
		Calendar lCalendarWorkTime;
		// Both branches truncate to midnight today; only a calendar with a start time adds an
		// offset.
		if (pWorkCalendar != null) {
			// Reset seconds, minutes, hours and millis to start the day
			lCalendarWorkTime = TimeHelper.setCalendarWithoutTime(lCurrentCalendar);
			// Get minutes between the start time
			final Integer lMinutes = pWorkCalendar.getStartTime();
			if (lMinutes != null) {
				// Add the minute to the start day of current date
				lCalendarWorkTime.add(Calendar.MINUTE, lMinutes);
			}
		} else {
			// Reset the time to start the day
			lCalendarWorkTime = TimeHelper.setCalendarWithoutTime(lCurrentCalendar);
		}
		return lCalendarWorkTime.getTime();
	}

	/**
	 * Method to get a working calendar by first searching for the section calendar or a site calendar
	 * 
	 * @return WorkingCalendar
	 */
	public static WorkCalendar getWorkCalendarFromSession() {
		// A section calendar overrides the site calendar, and the section is consulted only when a
		// site is set.
		WorkCalendar pWorkCalendar = null;

		// Get current site
		final Site lSite = SessionApplication.getInstance().getSite();
		if (lSite != null) {
			pWorkCalendar = lSite.getCalendar();

			// Get current section
			final Section lSection = SessionApplication.getInstance().getSection();
			if (lSection != null && lSection.getCalendar() != null) {
				pWorkCalendar = lSection.getCalendar();
			}
		}

		return pWorkCalendar;
	}
}
