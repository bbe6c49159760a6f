/*
 * Purges alert data in batches of 50 by overriding the hooks of
 * AbstractPurgeWithJoinSiteTableService. It covers expired alert events; alert parameters with
 * their notifications, sections, sites and status; and the standalone section, notification and
 * notification-profile tables. Each delete method removes dependent rows before the row that owns
 * them, and takes its result from the owner's delete alone. The event queries read
 * mCurrentLocalDate, which only initParametersPurgeData assigns, so that hook has to run before
 * events are counted or found. The three private loops share one pattern: count once, fetch 50,
 * delete each row, report progress, and stop at the count, on an empty batch or after three
 * exceptions.
 */
package com.seltaren.eezytrace.service.purge;

import androidx.annotation.Nullable;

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

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AlertsService
        extends AbstractPurgeWithJoinSiteTableService<AlertEvent, AlertParam, AlertSites> {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static AlertsService sInstance = null;
    private static final Logger mLogger = Logger.getLogger(AlertsService.class);

    /**
     * Cut-off date for the event purge, stored by initParametersPurgeData so that
     * countToPurgeableData and findToPurgeableData compare against the same value instead of each
     * reading the clock.
     */
    private Date mCurrentLocalDate;

    static AlertsService getInstance() {
        if( sInstance == null) {
            sInstance = new AlertsService();
        }
        return sInstance;
    }

    //region Tables to Purge
    @Override
    protected void initParametersPurgeData() {
        mCurrentLocalDate = TimeHelper.getCurrentLocalDate();
    }

    @Override
    protected long countToPurgeableData() throws DatabaseException {
        // mCurrentLocalDate is still null here until initParametersPurgeData has run.
        return AlertEventDAO.getInstance().countToPurgeable(mCurrentLocalDate);
    }

    @Override
    protected List<AlertEvent> findToPurgeableData() throws DatabaseException {
        // Returns at most 50 events per call, the same batch size every purge query in this class
        // uses.
        return AlertEventDAO.getInstance().findToPurgeable(mCurrentLocalDate, 50L);
    }

    /**
     * Deletes the event's users, then its object relations, then the event. Users come from the
     * loaded entity's collection, while relations are queried by event. Only the event delete
     * decides the result, and the child delete results are ignored. A DatabaseException from any
     * child delete propagates before the event delete is reached, so the event stays in place.
     */
    @Override
    protected boolean deleteData(AlertEvent alertEvent) throws DatabaseException {
        Collection<AlertEventUser> alertEventUsers = alertEvent.getAlertEventUser();
        if(alertEventUsers != null && !alertEventUsers.isEmpty()) {
            for(AlertEventUser alertEventUser : alertEventUsers) {
                AlertEventUserDAO.getInstance().delete(alertEventUser);
            }
        }

        List<AlertEventObjectRelation> alertEventObjectRelations = AlertEventObjectRelationDAO.getInstance().findByAlertEvent(alertEvent);
        if(alertEventObjectRelations != null && !alertEventObjectRelations.isEmpty()) {
            for(AlertEventObjectRelation alertEventObjectRelation : alertEventObjectRelations) {
                AlertEventObjectRelationDAO.getInstance().delete(alertEventObjectRelation);
            }
        }
        return AlertEventDAO.getInstance().delete(alertEvent);
    }
    //endregion

    //region Tables Purge Audited By Cluster
    @Override
    protected long countToPurgeableAuditedByCluster() throws DatabaseException {
        return AlertParamDAO.getInstance().countToPurgeable();
    }

    @Override
    protected List<AlertParam> findToPurgeableAuditedByCluster() throws DatabaseException {
        return AlertParamDAO.getInstance().findToPurgeable(50L);
    }

    /**
     * Runs the three standalone purges in sequence. Notifications run before the profile purge
     * because deleting a notification first deletes its own profiles, and the profile count is
     * only taken after that pass. A DatabaseException from a count or find is not caught by the
     * per-row handlers, so it stops the purges that follow.
     */
    @Override
    protected void purgeAuditedByTables(@Nullable FlowPurgeSingletonService.IProgress progress) throws DatabaseException {
        deleteAlertSection(progress); //Purge independent
        deleteAlertNotificationsAndChildren(progress); //Purge independent
        deleteAlertNotificationProfiles(progress);
    }

    /**
     * Removes everything attached to the parameter before the parameter itself: for each
     * notification its profiles and then the notification, then the sections, then the sites, then
     * the status row if one is found. The parameter delete gives the result. Because all of the
     * parameter's site rows are deleted here, purging through one site also removes its sibling
     * sites.
     */
    @Override
    protected boolean deleteAuditedByCluster(AlertParam alertParam) throws DatabaseException {
        Collection<AlertNotifications> alertNotificationss = alertParam.getAlertNotifications();
        if(alertNotificationss != null && !alertNotificationss.isEmpty()) {
            for(AlertNotifications alertNotifications : alertNotificationss) {
                Collection<AlertNotificationProfiles> alertNotificationProfiles = alertNotifications.getNotificationProfiles();
                if(alertNotificationProfiles != null && !alertNotificationProfiles.isEmpty()) {
                    for(AlertNotificationProfiles notificationProfiles : alertNotificationProfiles) {
                        AlertNotificationProfilesDAO.getInstance().delete(notificationProfiles);
                    }
                }
                AlertsNotificationDAO.getInstance().delete(alertNotifications);
            }
        }

        Collection<AlertSections> alertSectionss = alertParam.getAlertSections();
        if(alertSectionss != null && !alertSectionss.isEmpty()) {
            for(AlertSections alertSections : alertSectionss) {
                AlertSectionsDAO.getInstance().delete(alertSections);
            }
        }

        Collection<AlertSites> alertSitess = alertParam.getAlertSites();
        if(alertSitess != null && !alertSitess.isEmpty()) {
            for(AlertSites alertSites : alertSitess) {
                AlertSitesDAO.getInstance().delete(alertSites);
            }
        }

        // Status is looked up by parameter rather than read from the entity, and a null result
        // means there is nothing to remove.
        AlertStatus alertStatus = AlertStatusDAO.getInstance().findByAlertParam(alertParam);
        if(alertStatus != null) {
            AlertStatusDAO.getInstance().delete(alertStatus);
        }

        return AlertParamDAO.getInstance().delete(alertParam);
    }

    @Override
    protected long countToPurgeableAuditedByClusterJoinSite() throws DatabaseException {
        return AlertSitesDAO.getInstance().countToPurgeable();
    }

    @Override
    protected List<AlertSites> findToPurgeableAuditedByClusterJoinSite() throws DatabaseException {
        return AlertSitesDAO.getInstance().findToPurgeable(50L);
    }

    /**
     * Reloads the parameter by id instead of trusting the site's reference, so a parameter already
     * deleted through an earlier site of the same batch is detected. For example, with sites A and
     * B of one parameter in a batch, A's delete removes the parameter and both sites; B then finds
     * no parameter and reports true.
     */
    @Override
    protected boolean deleteAuditedByClusterJoinSite(AlertSites alertSites) throws DatabaseException {
        AlertParam alertParam = AlertParamDAO.getInstance().findById(alertSites.getAlertParam().getId());
        if(alertParam == null) {
            // The param and this site were already removed with an earlier site of the batch.
            return true;
        }
        return deleteAuditedByCluster(alertParam);
    }
    //endregion

    //region Tables Purge Others
    private void deleteAlertSection(@Nullable FlowPurgeSingletonService.IProgress progress) throws DatabaseException {
        // Taken once, so rows that become purgeable during the loop do not raise the target. If
        // rows vanish before they are deleted, the total never reaches this count and the loop
        // instead ends on an empty batch.
        long countToPurgeable = AlertSectionsDAO.getInstance().countToPurgeable();
        // Counts exceptions across all batches, not per batch. Once it reaches 3, the while
        // condition ends the loop.
        int countRecordDoNotDelete = 0;
        long countTotalRecordDelete = 0;

        // The loop stops when the deleted total matches the count taken once at the start, when a
        // batch comes back empty, or after the third failed delete. For example, with 120
        // purgeable rows it takes batches of 50, 50 and 20 and then stops at 120. A delete that returns false adds nothing to the
        // total, and it is not counted as a failure either.
        while(countToPurgeable > 0 && countRecordDoNotDelete <= 2) {
            List<AlertSections> alertSectionsToPurge = AlertSectionsDAO.getInstance().findToPurgeable(50L);

            // Reported before each batch, so the first report is 0 of the total and later reports
            // show the total as it stood before that batch.
            if(progress != null) {
                progress.refreshCounter(countTotalRecordDelete, countToPurgeable);
            }

            for(AlertSections alertSections : alertSectionsToPurge) {
                try {
                    countTotalRecordDelete += AlertSectionsDAO.getInstance().delete(alertSections) ? 1 : 0;
                } catch (DatabaseException err) {
                    // The rest of the batch is still processed after an exception, because the
                    // failure limit is only checked when the next iteration starts.
                    countRecordDoNotDelete++;
                    mLogger.error("Error during purge alertSections.", err);
                }
            }

            if(countTotalRecordDelete == countToPurgeable || alertSectionsToPurge.isEmpty()) {
                if(progress != null) {
                    // This end signal is sent only on this normal exit. A loop that stops on the
                    // failure limit, or never starts because the count is 0, makes no such call.
                    progress.refreshCounter(null, null);
                }
                break;
            }
        }
    }

    private void deleteAlertNotificationsAndChildren(@Nullable FlowPurgeSingletonService.IProgress progress) throws DatabaseException {
        long countToPurgeable = AlertsNotificationDAO.getInstance().countToPurgeable();
        int countRecordDoNotDelete = 0;
        long countTotalRecordDelete = 0;

        // Same stop rule as the section purge: the initial count is reached, a batch comes back
        // empty, or the third exception occurs.
        while(countToPurgeable > 0 && countRecordDoNotDelete <= 2) {
            List<AlertNotifications> alertNotificationsToPurge = AlertsNotificationDAO.getInstance().findToPurgeable(50L);

            if(progress != null) {
                progress.refreshCounter(countTotalRecordDelete, countToPurgeable);
            }

            for(AlertNotifications alertNotifications : alertNotificationsToPurge) {
                Collection<AlertNotificationProfiles> notificationProfiless = alertNotifications.getNotificationProfiles();
                // Profile deletes and the notification delete share one try, so an exception from
                // any profile skips that notification's delete and counts as a single failure.
                try {
                    if(notificationProfiless != null && !notificationProfiless.isEmpty()) {
                        for(AlertNotificationProfiles alertNotificationProfiles : notificationProfiless) {
                            AlertNotificationProfilesDAO.getInstance().delete(alertNotificationProfiles);
                        }
                    }
                    // Only the notification's own delete adds to the total; its profile deletes
                    // are not counted.
                    countTotalRecordDelete += AlertsNotificationDAO.getInstance().delete(alertNotifications) ? 1 : 0;
                } catch (DatabaseException err) {
                    countRecordDoNotDelete++;
                    mLogger.error("Error during purge AlertNotifications or this children.", err);
                }
            }

            if(countTotalRecordDelete == countToPurgeable || alertNotificationsToPurge.isEmpty()) {
                if(progress != null) {
                    progress.refreshCounter(null, null);
                }
                break;
            }
        }
    }

    private void deleteAlertNotificationProfiles(@Nullable FlowPurgeSingletonService.IProgress progress) throws DatabaseException {
        // Taken after deleteAlertNotificationsAndChildren has finished, so profiles that pass
        // already removed are not part of this target.
        long countToPurgeable = AlertNotificationProfilesDAO.getInstance().countToPurgeable();
        int countRecordDoNotDelete = 0;
        long countTotalRecordDelete = 0;

        // Same stop rule: the deleted total reaches the initial count, a batch comes back empty,
        // or the third exception occurs.
        while(countToPurgeable > 0 && countRecordDoNotDelete <= 2) {
            List<AlertNotificationProfiles> alertNotificationProfilesToPurge = AlertNotificationProfilesDAO.getInstance().findToPurgeable(50L);

            if(progress != null) {
                progress.refreshCounter(countTotalRecordDelete, countToPurgeable);
            }

            for(AlertNotificationProfiles alertNotificationProfiles : alertNotificationProfilesToPurge) {
                try {
                    countTotalRecordDelete += AlertNotificationProfilesDAO.getInstance().delete(alertNotificationProfiles) ? 1 : 0;
                } catch (DatabaseException err) {
                    countRecordDoNotDelete++;
                    mLogger.error("Error during purge AlertNotificationProfiles.", err);
                }
            }

            if(countTotalRecordDelete == countToPurgeable || alertNotificationProfilesToPurge.isEmpty()) {
                if(progress != null) {
                    progress.refreshCounter(null, null);
                }
                break;
            }
        }
    }
    //endregion
}
