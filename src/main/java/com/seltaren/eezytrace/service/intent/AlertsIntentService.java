/*
 * Runs one pass of the alert scheduler for the tablet in session. It first creates an AlertStatus
 * for each AlertParam that has none. It then resets statuses and disables events for alerts the
 * intent lists as modified, and disables active events whose end date has passed; each of these
 * steps has its own catch, so one logged failure does not stop the next. If the tablet counts as
 * active, due statuses are queued to the alert-event actor; otherwise AlertHelper restarts the
 * cron from the next run. A missing session tablet or an escaped exception reschedules the service
 * in 30 seconds.
 */
package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertsFrequency;
import com.seltaren.eezytrace.common.enums.alerts.EnumModifyAlert;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertStatusDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.helper.AlertHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.mvp.service.TabletService;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlertsIntentService extends IntentService {

	private static final Logger mLogger = Logger.getLogger(AlertsIntentService.class);

	private static final int CRON_SCHEDULE_DELTA_MINUTES = 2;

	private static final String CRON_INTENT_SERVICE = "AlertsIntentService";

	public AlertsIntentService() {
		super(CRON_INTENT_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Any exception that escapes the steps below reaches the outer catch, which logs it and
		// reschedules the service in 30 seconds.
		try {
			mLogger.warn("************ AlertsIntentService START service " + new Date().toString() + "************ ");

			Tablet tablet = SessionApplication.getInstance().getTablet();

			if (tablet != null) {

				Calendar now = GregorianCalendar.getInstance();
				mLogger.info("************  START AlertsIntentService   " + now.getTime().toString() + " ************");
				mLogger.info("#### START ALERT CRON " + now.getTime().toString() + " ####");

				@SuppressWarnings("unchecked") HashMap<Long, Set<EnumModifyAlert>> modifiedAlertsList = null;
				// Lors du post modification d'un alert si le FREQUENCY ou
				// NOTIFICATION ont été modifié.
				if (intent != null) {
					// The bundle is present only after an alert edit. Under the same key it holds
					// a map from AlertParam id to the set of changed fields.
					Bundle bundle = intent.getBundleExtra("ALERTS_MODIFY");
					if (bundle != null) {
						modifiedAlertsList =  (HashMap<Long, Set<EnumModifyAlert>>) bundle.getSerializable("ALERTS_MODIFY");
					}
				}
				// create AlertStatus for AlertParam no have AlertStatus
				// calculate NextRun for instantly AlertParam
				try {
					// Runs first so that newly added AlertParams already have a status with a
					// computed nextRun before due statuses are searched.
					createAlertStatusForNewAlertParam(tablet);
				} catch (DatabaseException e) {
					mLogger.error("Error during find AlertParams with No AlertStatus", e);
				}

				if (modifiedAlertsList != null) {
					try {
						updateAlertStatusForAlertUpdated(modifiedAlertsList);
					} catch (PlatformException e) {
						mLogger.error("Error during update AlertStatus for alerts updated", e);
					}
				}

				try {
					// Expired events are disabled with deleted set to false, unlike events of
					// modified alerts, which are marked deleted.
					disabledAlertEventExpired(now.getTime());
				} catch (DatabaseException e) {
					mLogger.error("Error during disabled AlertEvent Expired.", e);
				}
				TabletViewBean tabletViewBean = new TabletViewBean();
				tabletViewBean.fill(tablet);
				// For an inactive tablet the pass ends with a log entry, and this pass schedules
				// no further run.
				if (TabletService.getInstance().checkIfTabletIsActive(tabletViewBean)) {
					// The clock is moved two minutes ahead only for the query, then moved back. At
					// 10:00:00 the query is given 10:02:00, so a status due at 10:01:30 is run in
					// this pass, while the restart below still uses the real time.
					now.add(Calendar.MINUTE, +CRON_SCHEDULE_DELTA_MINUTES);
					List<AlertStatus> alertStatus = searchAlertStatusToRun(now);
					now.add(Calendar.MINUTE, -CRON_SCHEDULE_DELTA_MINUTES);

					// si on a des AlertStatus
					if (alertStatus != null && !alertStatus.isEmpty()) {
						// Each due status is queued on its own. An interrupted put schedules a
						// 30-second retry of the whole service and the loop goes on, so several
						// interruptions schedule several retries.
						for (AlertStatus aStatus : alertStatus) {
							try {
								// suivi la Generation des AlertEvent
								EezyTraceApplication.getInstance().getGenerateAlertEventActor().putInQueue(aStatus);
							} catch (InterruptedException e) {
								mLogger.error("GenerateAlertEventActor InterruptedException.",
										new PlatformException(110, "GenerateAlertEventActor.putInQueue()", e));
								int milliseconds = 30000;
								mLogger.info("AlertsCRON relaunch in " + milliseconds + " ms.");
								EezyTraceApplication.getInstance().startAlertsIntentService(milliseconds);
							}
						}
					}
					// pas d'alertStatus à executer
					else {
						try {
							// Also reached when the due-status query failed, because
							// searchAlertStatusToRun returns an empty list on a database error. A
							// failure here falls back to a 30-second retry.
							AlertHelper.searchFirstNextRunAndRestartCron(now.getTime());
						} catch (DatabaseException e) {
							mLogger.error("Error during determine nextRun (AlertStatus) for restart CRON Alert.", e);
							int milliseconds = 30000;
							EezyTraceApplication.getInstance().startAlertsIntentService(milliseconds);
						}
					}
				} else {
					mLogger.error("Tablet is inactive from more15 days. AlertsCRON will not restart.", new PlatformException(1, "Tablet is inactive."));

				}
			} else {
				int milliseconds = 30000;
				mLogger.error("Tablet is not in Session : AlertsCRON relaunch in " + milliseconds + " ms.", new PlatformException(66, "Tablet is not in Session."));
				EezyTraceApplication.getInstance().startAlertsIntentService(milliseconds);
			}
		}catch (Exception e){
			int milliseconds = 30000;
			mLogger.error("Error during executing AlertsCRON, relaunch in " + milliseconds + " ms.", new PlatformException(1, "Error during executing AlertsCRON.", e));
			EezyTraceApplication.getInstance().startAlertsIntentService(milliseconds);

		}
		mLogger.warn("************ AlertsIntentService STOP service " + new Date().toString() + "************ ");
	}

	/**
	 * Suite à la création d'un nouveau Alert ou suite à une modification.
	 * AlertStatus nécessite d'être reseter en fonction des parametres modifiés.
	 * Également prendre en compte la suppression des alertEvent actif suite à une ligne inhibée
	 */
	private void updateAlertStatusForAlertUpdated(HashMap<Long, Set<EnumModifyAlert>> updatedAlerts) throws PlatformException {
		// Null ids, and ids whose AlertParam is no longer found, are skipped. An exception from
		// one entry stops the loop, so the remaining entries are not handled.
		for (Map.Entry<Long, Set<EnumModifyAlert>> entry : updatedAlerts.entrySet()) {
			Set<EnumModifyAlert> modifs = entry.getValue();
			Long alertParamId = entry.getKey();

			if (alertParamId != null) {
				AlertParam alertParam = AlertParamDAO.getInstance().findById(alertParamId);
				if (alertParam != null) {
					treatmentAfterUpdateAlert(alertParam, modifs);
				}
			}
		}

	}

	/**
	 * Permet la desactivation de tous les alertEvents expiré.
	 */
	private void disabledAlertEventExpired(Date now) throws DatabaseException {
		// recherche de tous les alertEvent expiré
		List<AlertEvent> expiredAlertEvent = AlertEventDAO.getInstance().findBeforeEndDateAndActive(now);
		// desactivation de tous les alertEvents
		disabledAlertEvent(expiredAlertEvent, false);
	}

	/**
	 * Permet d'appliquer un traitement après modification d'un Alert.
	 */
	private void treatmentAfterUpdateAlert(AlertParam alertParam, Set<EnumModifyAlert> modifs) throws PlatformException {
		// Gathers the events to disable with deleted set to true once every kind of modification
		// has been handled.
		@SuppressWarnings("unused") List<AlertEvent> alertEvents = new ArrayList<>();

		// Each branch below resets the AlertStatus, so a set holding several kinds resets it once
		// per kind. SITE, FREQUENCY, ACTIVE_INHIBIT and SECTION replace the gathered list, while
		// NOTIFICATION_ACTIVE_AGAIN adds to it or replaces it, so the final list follows the set's
		// iteration order.
		for (EnumModifyAlert modif : modifs) {
			if (modif == EnumModifyAlert.SITE || modif == EnumModifyAlert.FREQUENCY || modif == EnumModifyAlert.ACTIVE_INHIBIT) {
				alertEvents = AlertEventDAO.getInstance().findByAlertParamAndAlertEventActive(alertParam);
				updateAlertStatusFromAlertUpdated(alertParam);

			} else if (modif == EnumModifyAlert.SECTION) {
				// Only active events whose alert section is inactive.
				alertEvents = AlertEventDAO.getInstance().findByAlertParamAndAlertEventActiveAndAlertSectionInactive(alertParam);
				updateAlertStatusFromAlertUpdated(alertParam);
			} else if (modif == EnumModifyAlert.NOTIFICATION_ACTIVE_AGAIN) {

				List<AlertEvent> activeAlertEvents = AlertEventDAO.getInstance().findByAlertParamAndAlertEventActive(alertParam);
				if (activeAlertEvents != null && !activeAlertEvents.isEmpty()) {
					List<AlertEvent> notExpiredAlertEvents = AlertEventDAO.getInstance().findByAlertParamAndAlertEventActiveAndNotExpired(alertParam);
					if (notExpiredAlertEvents != null && !notExpiredAlertEvents.isEmpty()) {
						// Keeps the active events that are not among the unexpired ones, relying
						// on AlertEvent equality. Active {A,B,C} with unexpired {B} adds A and C.
						for (AlertEvent alertEvent : activeAlertEvents) {
							if (!notExpiredAlertEvents.contains(alertEvent)) {
								alertEvents.add(alertEvent);
							}
						}
						updateAlertStatusFromAlertUpdated(alertParam);
					} else {
						updateAlertStatusFromAlertUpdated(alertParam);
						// No active event is still unexpired, so every active event is disabled.
						alertEvents = activeAlertEvents;
					}
				} else {
					// With no active events, only the status is reset.
					updateAlertStatusFromAlertUpdated(alertParam);
				}
			}
		}
		// reset de toutes alertEvents modifié
		if (!alertEvents.isEmpty()) {
			disabledAlertEvent(alertEvents, true);
		}
	}

	/**
	 * Permet de mettre à jour le nextRun d'un alertStatus.
	 */
	private void updateAlertStatusFromAlertUpdated(AlertParam alertParam) throws DatabaseException {
		// Clearing lastRun and recomputing nextRun from the param and its active sections restarts
		// the alert's schedule. The instantly flag is refreshed because the frequency may have
		// changed.
		AlertStatus alertStatus = AlertStatusDAO.getInstance().findByAlertParam(alertParam);
		if (alertStatus != null) {
			alertStatus.setLastRun(null);
			alertStatus.setNextRun(
					AlertHelper.calculateNextRun(
							true, alertParam,
							SectionDAO.getInstance().findByAlertParamAndAlertSectionActive(alertParam)));
			alertStatus.setUpdated(true);
			alertStatus.setInstantly(alertParam.getFrequency().equals(EnumAlertsFrequency.INSTANTLY));

			AlertStatusDAO.getInstance().createOrUpdate(alertStatus);

		} else {	// AlertStatus null --> PlatformException
			// A missing status is only logged. The method returns normally, and the caller goes on
			// to the next modification.
			mLogger.error("AlertStatus can't be null in updateAlertStatusFromAlertUpdated method.",
					new PlatformException(120, "AlertStatus can't be null in updateAlertStatusFromAlertUpdated method."));
		}
	}
	/**
	 * Désactive les alertEvents donnés.
	 */
	private void disabledAlertEvent(List<AlertEvent> alertEvents, boolean isDeleted) throws DatabaseException {
		// A null or empty list does nothing. Each event is saved separately, so a failure partway
		// through leaves the earlier events already disabled.
		if (alertEvents != null && !alertEvents.isEmpty()) {
			for (AlertEvent expiredAlertEvent : alertEvents) {
				expiredAlertEvent.setActive(false);
				expiredAlertEvent.setDeleted(isDeleted); // SignifiCatif AlertParam supprimé
				expiredAlertEvent.setUpdated(true);
				expiredAlertEvent.setUpdatedAtTablet(TimeHelper.getCurrentLocalDate());
				AlertEventDAO.getInstance().createOrUpdate(expiredAlertEvent);
			}
		}
	}

	/**
	 * recherche de tous alertStatus dont la date next_run est passé
	 */
	private List<AlertStatus> searchAlertStatusToRun(Calendar now) {
		List<AlertStatus> alertStatus = new ArrayList<>();
		try {
			// A database error is logged and returns the empty list, which onHandleIntent treats
			// as nothing due.
			alertStatus = AlertStatusDAO.getInstance().findToRun(now.getTime());
		} catch (DatabaseException e) {
			mLogger.error("Error during search AlertStatus", e);
		}
		return alertStatus;
	}

	/**
	 * creation d'un AlertStatus pour tout les nouveaux AlertParam
	 */
	private void createAlertStatusForNewAlertParam(Tablet tablet) throws DatabaseException {
		List<AlertParam> alertParams = AlertParamDAO.getInstance().findWithoutAlertStatus();

		// A null or empty result creates nothing; otherwise each returned AlertParam gets one new
		// status.
		if (alertParams != null && !alertParams.isEmpty()) {
			for (AlertParam alertParam : alertParams) {
				createAlertStatus(alertParam, tablet);
			}
		}
	}

	/**
	 * creation d'un AlertStatus pour un AlertParam donnée
	 *
	 */
	private void createAlertStatus(AlertParam param, Tablet tablet) throws DatabaseException {
		// Uses the same nextRun rule as updateAlertStatusFromAlertUpdated, with true as the first
		// argument and only active sections. The instantly flag is true only for the INSTANTLY
		// frequency.
		Date nextRun = AlertHelper.calculateNextRun(true, param, SectionDAO.getInstance().findByAlertParamAndAlertSectionActive(param));
		boolean isInstantly = param.getFrequency().equals(EnumAlertsFrequency.INSTANTLY);
		AlertStatus alertStatus = new AlertStatus(param, null, nextRun, tablet, isInstantly);
		AlertStatusDAO.getInstance().createOrUpdate(alertStatus);
	}

}
