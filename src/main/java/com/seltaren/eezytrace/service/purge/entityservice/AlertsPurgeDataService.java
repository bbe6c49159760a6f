/*
 * Purges alert data through the hooks of a three-level purge base class. It covers alert events
 * selected against the current local date, alert params with everything that hangs from them, and
 * alert sites that lead back to their param. Three standalone sweeps also clear alert sections,
 * notifications and notification profiles. The date stored by initParametersPurgeData is read by
 * the event count and find calls, so it must be set before them. Each delete method removes
 * dependent rows before the row that owns them, and each sweep reports to the optional IProgress
 * and appends one PurgeBean to the caller's list.
 */
package com.seltaren.eezytrace.service.purge.entityservice;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventObjectRelationDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertNotificationProfilesDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertSectionsDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertSitesDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertStatusDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertsNotificationDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventObjectRelation;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.alerts.AlertNotificationProfiles;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertSections;
import com.seltaren.eezytrace.models.alerts.AlertSites;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.service.purge.AbstractPurgeWithJoinSiteTableDataService;
import com.seltaren.eezytrace.service.purge.FlowPurgeSingletonService;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AlertsPurgeDataService extends AbstractPurgeWithJoinSiteTableDataService<AlertEvent, AlertParam, AlertSites> { 

	private static final Logger mLogger = Logger.getLogger(AlertsPurgeDataService.class);
	
	/**
	 * Created lazily on the first getInstance call and reused afterwards, so mCurrentLocalDate is
	 * shared by every caller.
	 */
	private static AlertsPurgeDataService sInstance;

	/**
	 * Cutoff passed to both AlertEventDAO queries; it stays null until initParametersPurgeData has
	 * run.
	 */
	private Date mCurrentLocalDate;
	
	public static AlertsPurgeDataService getInstance() {
		if(sInstance == null) {
			sInstance = new AlertsPurgeDataService();
		}
		return sInstance;
	}
	
	@Override
	protected void initParametersPurgeData() {
		// Captured once and kept, so the count and every later batch query compare against the
		// same value rather than a moving clock.
		mCurrentLocalDate = TimeHelper.getCurrentLocalDate();
	}
	
	@Override
	protected long countToPurgeableData() throws DatabaseException {
		// Only the event queries take the cutoff; the param, site and table counts below take no
		// date.
		return AlertEventDAO.getInstance().countToPurgeable(mCurrentLocalDate);
	}
	
	@Override
	protected List<AlertEvent> findToPurgeableData() throws DatabaseException {
		// The 50L limit caps each batch, and every find call in this file uses the same limit.
		return AlertEventDAO.getInstance().findToPurgeable(mCurrentLocalDate, 50L);
	}
	
	/**
	 * Removes the user links from the event's loaded collection, then the object relations found
	 * by a DAO query, and the event last. Only the final delete's boolean is returned, because the
	 * child deletes' results are not checked. A DatabaseException from any child delete propagates
	 * before the event delete is attempted.
	 */
	@Override
	protected boolean deleteData(AlertEvent parAlertEvent) throws DatabaseException {
		// 1) Delete all Alert Event User
		Collection<AlertEventUser> alertEventUsers = parAlertEvent.getAlertEventUser();
		if(alertEventUsers != null && !alertEventUsers.isEmpty()) {
			for(AlertEventUser alertEventUser : alertEventUsers) {
				AlertEventUserDAO.getInstance().delete(alertEventUser);
			}
		}
		
		// 2) Delete all Alert Event Object Relation
		List<AlertEventObjectRelation> alertEventObjectRelations = AlertEventObjectRelationDAO.getInstance().findByAlertEvent(parAlertEvent); 
		// Relations come from a query rather than from the entity, and a null result is treated
		// like an empty list.
		if(alertEventObjectRelations != null && !alertEventObjectRelations.isEmpty()) {
			for(AlertEventObjectRelation alertEventObjectRelation : alertEventObjectRelations) {
				AlertEventObjectRelationDAO.getInstance().delete(alertEventObjectRelation);
			}
		}
		
		// 3) Delete the Alert Event
		return AlertEventDAO.getInstance().delete(parAlertEvent);
	}
	
	@Override
	protected long countToPurgeableAuditedByCluster() throws DatabaseException {
		// Params are counted without a date argument, unlike events.
		return AlertParamDAO.getInstance().countToPurgeable();
	}
	
	@Override
	protected List<AlertParam> findToPurgeableAuditedByCluster() throws DatabaseException {
		return AlertParamDAO.getInstance().findToPurgeable(50L);
	}

	@Override
	protected void purgeAuditedByTables(FlowPurgeSingletonService.IProgress parProgress, List<PurgeBean> parPurgeBeans) throws DatabaseException {
		// Runs the three sweeps one after another, and each adds one PurgeBean, so parPurgeBeans
		// gains three entries in this order. Errors caught on single rows do not stop the next
		// sweep. A DatabaseException from a count or find call sits outside the try blocks, so it
		// ends this method and skips the remaining sweeps.
		deleteAlertSection(parProgress, parPurgeBeans); 
		deleteAlertNotificationsAndChildren(parProgress, parPurgeBeans);
		deleteAlertNotificationProfiles(parProgress, parPurgeBeans);
	}
	
	/**
	 * Deletes in dependency order: each notification's profiles before that notification, then
	 * sections, sites and the status row, with the param last. For a param with 2 notifications of
	 * 3 profiles each, that is 6 profile deletes, then 2 notification deletes, before any section
	 * is touched. Only the param delete's result is returned.
	 */
	@Override
	protected boolean deleteAuditedByCluster(AlertParam parAlertParam) throws DatabaseException {
		// 1) Delete AlertNotifications (and children)
		Collection<AlertNotifications> alertNotificationss = parAlertParam.getAlertNotifications();
		if(alertNotificationss != null && !alertNotificationss.isEmpty()) {
			for(AlertNotifications iterAlertNotifications : alertNotificationss) {
				Collection<AlertNotificationProfiles> alertNotificationProfiless = iterAlertNotifications.getNotificationProfiles();
				if(alertNotificationProfiless != null && !alertNotificationProfiless.isEmpty()) {
					for(AlertNotificationProfiles iterAlertNotificationProfiles : alertNotificationProfiless) {
						AlertNotificationProfilesDAO.getInstance().delete(iterAlertNotificationProfiles);
					}
				}
				AlertsNotificationDAO.getInstance().delete(iterAlertNotifications);
			}
		}
		
		// 2) Delete AlertSections
		Collection<AlertSections> alertSectionss = parAlertParam.getAlertSections();
		if(alertSectionss != null && !alertSectionss.isEmpty()) {
			for(AlertSections alertSections : alertSectionss) {
				AlertSectionsDAO.getInstance().delete(alertSections);
			}
		}
		
		// 3) Delete Alert Sites
		Collection<AlertSites> alertSitess = parAlertParam.getAlertSites();
		if(alertSitess != null && !alertSitess.isEmpty()) {
			for(AlertSites alertSites : alertSitess) {
				AlertSitesDAO.getInstance().delete(alertSites);
			}
		}
		
		// 4) Delete AlertStatus
		AlertStatus alertStatus = AlertStatusDAO.getInstance().findByAlertParam(parAlertParam);
		// The status is fetched by query as a single object instead of from the param's
		// collections; null skips the step.
		if(alertStatus != null) {
			AlertStatusDAO.getInstance().delete(alertStatus);
		}
		
		// 5) Delete Alert Param
		return AlertParamDAO.getInstance().delete(parAlertParam); 
	}
	
	@Override
	protected long countToPurgeableAuditedByClusterJoinSite() throws DatabaseException {
		// Sites are counted and fetched in batches of 50 by themselves, and each one is resolved
		// to its param below.
		return AlertSitesDAO.getInstance().countToPurgeable();
	}
	
	@Override
	protected List<AlertSites> findToPurgeableAuditedByClusterJoinSite() throws DatabaseException {
		return AlertSitesDAO.getInstance().findToPurgeable(50L);
	}
	
	@Override
	protected boolean deleteAuditedByClusterJoinSite(AlertSites parAlertSite) throws DatabaseException {
		// Re-reads the param by id instead of trusting the site's reference. Example: sites S1 and
		// S2 of param P are in one batch. S1 removes P together with S1 and S2 through
		// deleteAuditedByCluster, then S2 finds no P and is reported as done.
		AlertParam alertParam = AlertParamDAO.getInstance().findById(parAlertSite.getAlertParam().getId());
		if(alertParam == null) {
			// The param and this site were already removed with an earlier site of the batch.
			return true;
		}
		// Delegates so that the whole param, this site included, goes through the same ordered
		// delete.
		return deleteAuditedByCluster(alertParam);
	}
	
	/**
	 * Shared pattern for these table sweeps: count once, delete in batches of 50 and stop when all
	 * counted rows are deleted, when a batch neither deletes nor fails, or after the third error.
	 */
	private void deleteAlertSection(FlowPurgeSingletonService.IProgress parProgress, List<PurgeBean> parPurgeBeans) throws DatabaseException {
		String type = "alert_sections";
		
		// Counted once up front; the loop compares against this fixed value, so rows that become
		// purgeable later do not raise the target.
		long totalToPurgeable = AlertSectionsDAO.getInstance().countToPurgeable();
		long totalPurged = 0;
		int errors = 0;

		// 1) Update Progress task
		if(parProgress != null) {
			// Reports the starting 0 of N before any batch runs.
			parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
		}

		// 2) Delete AlertSection until nothing to purge left
		while(totalToPurgeable > 0 && errors <= 2) {
			// Snapshots used to detect a pass with no effect, for example when findToPurgeable
			// returns an empty list before the counted total is reached.
			long purgedBefore = totalPurged;
			int errorsBefore = errors;
			for(AlertSections alertSections : AlertSectionsDAO.getInstance().findToPurgeable(50L)) {
				try {
					if(AlertSectionsDAO.getInstance().delete(alertSections)) {
						totalPurged++;
					}
				}
				catch (DatabaseException vDatabaseException) {
					// A failed row is counted and skipped; it stays in the table and can be
					// fetched again in the next batch.
					errors++;
					mLogger.error("Error during purge alertSections.", vDatabaseException);
				}
			}

			// 3) Update Progress task
			if(parProgress != null) {
				parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
			}

			// 4) Log debug
			if(totalPurged != totalToPurgeable) {
				mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
				if(totalPurged == purgedBefore && errors == errorsBefore) {
					break;
				}
			} else {
				if(parProgress != null) {
					// The null reset is sent only on this exact-match exit; every other exit
					// leaves the last counters in place.
					parProgress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		// 5) If nothing to purge
		if(totalToPurgeable == 0) {
			// With a zero count the loop never ran, so this is the only log line for the sweep.
			mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
		}
		// 6) Add the bean to list of result
		parPurgeBeans.add(new PurgeBean(type, totalPurged, totalToPurgeable, errors, "inactive_param")); 
	}
	
	/**
	 * Same batch pattern as the section sweep, except that each notification's profiles are
	 * deleted before the notification itself.
	 */
	private void deleteAlertNotificationsAndChildren(FlowPurgeSingletonService.IProgress parProgress, List<PurgeBean> parPurgeBeans) throws DatabaseException {
		String type = "alert_notifications";
		
		long totalToPurgeable = AlertsNotificationDAO.getInstance().countToPurgeable();
		long totalPurged = 0;
		int errors = 0;

		// 1) Update Progress task
		if(parProgress != null) {
			parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
		}

		// 2) Delete AlertNotifications (and children) until nothing to purge left
		while(totalToPurgeable > 0 && errors <= 2) {
			long purgedBefore = totalPurged;
			int errorsBefore = errors;
			for(AlertNotifications alertNotifications : AlertsNotificationDAO.getInstance().findToPurgeable(50L)) {
				// 1) Find the children
				Collection<AlertNotificationProfiles> alertNotificationProfiless = alertNotifications.getNotificationProfiles();
				// The children are read outside the try. Inside it, a failed profile delete skips
				// the rest of that notification, counts as one error, and leaves the notification
				// for a later pass.
				try {
					// 2) Delete the children
					if(alertNotificationProfiless != null && !alertNotificationProfiless.isEmpty()) {
						for(AlertNotificationProfiles iterAlertNotificationProfiles : alertNotificationProfiless) {
							AlertNotificationProfilesDAO.getInstance().delete(iterAlertNotificationProfiles);
						}
					}
					// 3) Delete the parent
					if(AlertsNotificationDAO.getInstance().delete(alertNotifications)) {
						// Only the parent's delete counts toward totalPurged, so 50 notifications
						// with 4 profiles each add 50, not 250.
						totalPurged++;
					}
				}
				catch (DatabaseException vDatabaseException) {
					errors++;
					mLogger.error("Error during purge AlertNotifications or this children.", vDatabaseException);
				}
			}

			// 3) Update Progress task
			if(parProgress != null) {
				parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
			}

			// 4) Log debug
			if(totalPurged != totalToPurgeable) {
				mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
				if(totalPurged == purgedBefore && errors == errorsBefore) {
					break;
				}
			} else {
				if(parProgress != null) {
					parProgress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		// 5) If nothing to purge
		if(totalToPurgeable == 0) {
			mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
		}
		// 6) Add the bean to list of result
		parPurgeBeans.add(new PurgeBean(type, totalPurged, totalToPurgeable, errors, "inactive_param")); 
	}
	
	/**
	 * Its count is taken after the notification sweep has already deleted profiles together with
	 * their notifications.
	 */
	private void deleteAlertNotificationProfiles(FlowPurgeSingletonService.IProgress parProgress, List<PurgeBean> parPurgeBeans) throws DatabaseException {
		String type = "alert_notification_profiles";
		
		long totalToPurgeable = AlertNotificationProfilesDAO.getInstance().countToPurgeable();
		long totalPurged = 0;
		int errors = 0;

		// 1) Update Progress task
		if(parProgress != null) {
			parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
		}

		// 2) Delete until nothing to purge left
		while(totalToPurgeable > 0 && errors <= 2) {
			long purgedBefore = totalPurged;
			int errorsBefore = errors;
			for(AlertNotificationProfiles alertNotificationProfiles : AlertNotificationProfilesDAO.getInstance().findToPurgeable(50L)) {
				try {
					if(AlertNotificationProfilesDAO.getInstance().delete(alertNotificationProfiles)) {
						totalPurged++;
					}
				}
				catch (DatabaseException vDatabaseException) {
					errors++;
					mLogger.error("Error during purge AlertNotificationProfiles.", vDatabaseException);
				}
			}
			// 3) Update Progress task
			if(parProgress != null) {
				parProgress.refreshCounter(type, totalPurged, totalToPurgeable, errors);
			}
			// 4) Log debug
			if(totalPurged != totalToPurgeable) {
				mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
				if(totalPurged == purgedBefore && errors == errorsBefore) {
					break;
				}
			} else {
				if(parProgress != null) {
					parProgress.refreshCounter(null, null, null, null);
				}
				break;
			}
		}
		// 5) If nothing to purge
		if(totalToPurgeable == 0) {
			mLogger.debug("++++++ " + type + " : " + totalPurged + " deleted / " + totalToPurgeable + " purgeables.");
		}

		// 6) Add the bean to list of result
		parPurgeBeans.add(new PurgeBean(type, totalPurged, totalToPurgeable, errors, "inactive_param"));
	}

	/**
	 * The values returned by getNameService, getType, getAuditedType and getAuditedJoinSiteType
	 * are constants; the sweeps above use their own literals for their beans and progress keys.
	 */
	@Override
	public String getNameService() {
		return "alerts";
	}

	@Override
	protected String getType() {
		return "alert_event";
	}
	
	@Override
	protected String getAuditedType() {
		return "alert_param";
	}

	@Override
	protected String getAuditedJoinSiteType() {
		return "alert_sites";
	}
}
