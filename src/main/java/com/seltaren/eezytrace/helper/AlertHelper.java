package com.seltaren.eezytrace.helper;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.beans.alerts.frequency.AlertsTypeFrequencyFactory;
import com.seltaren.eezytrace.beans.alerts.frequency.provider.AlertParamFrequencyProvider;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertType;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertsFrequency;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertStatusDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventObjectRelation;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;

import java.util.Date;
import java.util.List;

/**
 * Static helpers for reading unread alert events and for computing when the alerts cron runs next;
 * all state stays in the DAOs and the application singletons.
 */
public final class AlertHelper {
	/**
	 * LOGGER
	 */
	private static final Logger mLogger = Logger.getLogger(AlertHelper.class);

	/**
	 * Find all {@link AlertEvent} by profile without {@link AlertEvent}Read or {@link AlertEvent}Vu.
	 *
	 * @param user
	 * @param section
	 * @return List<{@link AlertEvent}>
	 */
	public static List<AlertEvent> findByProfileWithoutAlertEventUser(User user, Section section) {
		// One timestamp is taken up front so all four type queries use the same reference time.
		Date lDateTime = TimeHelper.getCurrentLocalDate();
		// Stays null if the first query throws, so callers must handle a null result as well as an
		// empty list.
		List<AlertEvent> lListAlertEvents = null;

		// The four queries are appended in this fixed order; a failure part-way returns the events
		// gathered so far, and the error is logged rather than thrown.
		try {
			// Get all alerts of type PARAMETERIZED_MESSAGE
			lListAlertEvents = AlertEventDAO.getInstance().findByProfileWithoutAlertEventUser(user, section, EnumAlertType.PARAMETERIZED_MESSAGE, lDateTime, null);

			// Get all alerts of type REMINDER_TYPE_RECORD
			lListAlertEvents.addAll(AlertEventDAO.getInstance().findByProfileWithoutAlertEventUser(user, section , EnumAlertType.REMINDER_TYPE_RECORD, lDateTime, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD));

			// Get all alerts of type REMINDER_STORAGE_MOBILE
			lListAlertEvents.addAll(AlertEventDAO.getInstance().findByProfileWithoutAlertEventUser(user, section, EnumAlertType.REMINDER_STORAGE_MOBILE, lDateTime, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE));

			// Get all alerts of type REMINDER_CLEANING_DISINFECTION
			lListAlertEvents.addAll(AlertEventDAO.getInstance().findByProfileWithoutAlertEventUser(user, section, EnumAlertType.REMINDER_CLEANING_DISINFECTION, lDateTime, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION));
		} catch (DatabaseException pDatabaseException) {
			// The database error is only logged, and the method still returns normally.
			mLogger.error("Error during search all alertEvent by profile without alertEventUser.",
				new PlatformException(
					24,
					"Error during search all alertEvent by profile without alertEventUser",
					pDatabaseException
				)
			);
		}
		return lListAlertEvents;
	}

	/**
	 * Count all {@link AlertEvent} by profile without AlertEventUser for one Section.
	 *
	 * @param pUser
	 * @param pSection
	 * @param pCheckAllTypes : if {@link Boolean#TRUE}, stop at the first type with alerts, else count all types.
	 * @return {@link Long} (count of alert events not read)
	 */
	public static long countByProfileWithoutAlertEventUser(User pUser, Section pSection, boolean pCheckAllTypes) {
		// One timestamp for every count query keeps the counts consistent with each other.
		Date lDateTime = TimeHelper.getCurrentLocalDate();
		long lCount = 0;

		// With pCheckAllTypes true the counting stops at the first type with a non-zero count, so
		// the result answers "any unread?" rather than giving a total. For example, 3
		// parameterized messages returns 3 without querying the reminder types.
		try {
			// Get count of alerts of type PARAMETERIZED_MESSAGE
			lCount = AlertEventDAO.getInstance().countByProfileWithoutAlertEventUser(pUser, pSection, EnumAlertType.PARAMETERIZED_MESSAGE, lDateTime, null);

			// Get count of alerts of type REMINDER_TYPE_RECORD
			if (pCheckAllTypes && lCount == 0) {
				lCount += AlertEventDAO.getInstance().countByProfileWithoutAlertEventUser(pUser, pSection, EnumAlertType.REMINDER_TYPE_RECORD, lDateTime, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD);
			}

			// Get count of alerts of type REMINDER_STORAGE_MOBILE
			if (pCheckAllTypes && lCount == 0) {
				lCount += AlertEventDAO.getInstance().countByProfileWithoutAlertEventUser(pUser, pSection, EnumAlertType.REMINDER_STORAGE_MOBILE, lDateTime, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE);
			}

			// Get count of alerts of type REMINDER_CLEANING_DISINFECTION
			if (pCheckAllTypes && lCount == 0) {
				lCount += AlertEventDAO.getInstance().countByProfileWithoutAlertEventUser(pUser, pSection, EnumAlertType.REMINDER_CLEANING_DISINFECTION, lDateTime, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION);
			} else if (!pCheckAllTypes) {
				lCount += AlertEventDAO.getInstance().countByProfileWithoutAlertEventUser(pUser, pSection, EnumAlertType.REMINDER_TYPE_RECORD, lDateTime, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD);
				lCount += AlertEventDAO.getInstance().countByProfileWithoutAlertEventUser(pUser, pSection, EnumAlertType.REMINDER_STORAGE_MOBILE, lDateTime, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE);
				lCount += AlertEventDAO.getInstance().countByProfileWithoutAlertEventUser(pUser, pSection, EnumAlertType.REMINDER_CLEANING_DISINFECTION, lDateTime, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION);
			}
		} catch (DatabaseException pDatabaseException) {
			// On a database error the partial count reached so far is returned, possibly 0.
			mLogger.error("Error during search AlertEvent by Section without alertEventUser", pDatabaseException);
		}
		return lCount;
	}

	/**
	 * Calculate the next run alerts or the nextRun
	 *
	 * @param pIsStartDate
	 * @param pAlertParam
	 * @param pListSection
	 * @return Date
	 */
	public static Date calculateNextRun(boolean pIsStartDate, AlertParam pAlertParam, List<Section> pListSection) {
		// Stays null when the frequency is null, the provider cannot be built, or every section
		// yields null.
		Date lNextrun = null;
		AlertParamFrequencyProvider lFrequencyProvider = null;

		if (pAlertParam.getFrequency() != null) {
			try {
				// A factory failure is logged only; the null provider is then reported by the else
				// branch below.
				lFrequencyProvider = (new AlertsTypeFrequencyFactory()).getInstanceWithCode(pAlertParam);
			} catch (PlatformException pPlatformException) {
				mLogger.error("Error during AlertsTypeFrequencyFactory new instance.", pPlatformException);
			}

			if (lFrequencyProvider != null) {
				// If pListSection != null && not empty, the alertparam is of site (else section)
				if (pListSection != null && !pListSection.isEmpty()) {

					// Loop on all sections of site
					for (Section lSection : pListSection) {
						// pIsStartDate chooses between the provider's start date and its next run
						// date for each section of the site.
						Date lSectionNextrun = pIsStartDate ? lFrequencyProvider.getStartDate(lSection) : lFrequencyProvider.getNextRunDate(lSection);

						// Keep the earliest date
						if (lNextrun == null || lSectionNextrun != null && lSectionNextrun.before(lNextrun)) {
							lNextrun = lSectionNextrun;
						}
					}
				} else {
					// A section-level param passes a null section to the provider.
					lNextrun = pIsStartDate ? lFrequencyProvider.getStartDate(null) : lFrequencyProvider.getNextRunDate(null);
				}
			} else {
				mLogger.error(
						"AlertParamFrequencyProvider is null because factory impossible to construct or frequence is null.",
						new PlatformException(
								2,
								"AlertParamFrequencyProvider is null because factory impossible to construct or frequence is null."
						)
				);
			}
		}
		return lNextrun;
	}

	/**
	 * Calculate the next run alerts or the nextRun
	 *
	 * @param pAlertEvent
	 * @return lNextrun
	 */
	public static Date calculateNextRun(AlertEvent pAlertEvent) {
		Date lNextrun = null;
		AlertParamFrequencyProvider lFrequencyProvider = null;
		// Null param or null frequency returns null without logging.
		AlertParam lAlertParam = pAlertEvent.getAlertParam();

		if (lAlertParam != null && lAlertParam.getFrequency() != null) {
			try {
				lFrequencyProvider = (new AlertsTypeFrequencyFactory()).getInstanceWithCode(lAlertParam);
			} catch (PlatformException pPlatformException) {
				mLogger.error("Error during AlertsTypeFrequencyFactory new instance.", pPlatformException);
			}

			if (lFrequencyProvider != null) {
				// The next run is computed for the event's own section only.
				lNextrun = lFrequencyProvider.getNextRunDate(pAlertEvent.getSection());
			} else {
				mLogger.error(
						"AlertParamFrequencyProvider is null because factory impossible to construct or frequence is null.",
						new PlatformException(
								2,
								"AlertParamFrequencyProvider is null because factory impossible to construct or frequence is null."
						)
				);
			}
		}
		return lNextrun;
	}

	/**
	 * Search for the first date of next run and start the cron.
	 * 
	 * @param pCurrentDate
	 * @throws DatabaseException
	 */
	public static void searchFirstNextRunAndRestartCron(final Date pCurrentDate) throws DatabaseException {
		// After calculate of date, search for minimum date
		final AlertStatus lAlertStatus = AlertStatusDAO.getInstance().getNextAlertStatus(pCurrentDate);

		// -1 means no next run, so the cron is not restarted
		int lMillisInterval = -1;
		// With no pending status the interval stays -1 and the cron is not restarted.
		if (lAlertStatus != null) {
			// Between two dates, calculate the time (in milliseconds), capped at Integer.MAX_VALUE
			// (about 24.8 days) so a far-off next run still restarts the cron, which searches again.
			lMillisInterval = (int) Math.min(FormaterHelper.getMillisBetweenTwoDates(pCurrentDate, lAlertStatus.getNextRun()), Integer.MAX_VALUE);
		}

		// Restart cron
		if (lMillisInterval > 0) {
			// A zero or negative interval (next run already due or past) is skipped, so the cron
			// is not restarted.
			final EezyTraceApplication lEezyTraceApplication = EezyTraceApplication.getInstance();
			lEezyTraceApplication.startAlertsIntentService(lMillisInterval);
		}
	}
}
