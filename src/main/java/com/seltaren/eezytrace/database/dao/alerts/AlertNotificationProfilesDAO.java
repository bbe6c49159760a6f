package com.seltaren.eezytrace.database.dao.alerts;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.alerts.AlertNotificationProfiles;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.models.core.Profile;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Interface with database for alert notifications by profiles.
 */
public class AlertNotificationProfilesDAO extends BaseAuditedDao<AlertNotificationProfiles> {
    /**
     * Lazily created single instance; there is no private constructor here, so other code can
     * still create more instances.
     */
    private static AlertNotificationProfilesDAO mDao;

    /**
     * Get instance.
     *
     * @return instance
     */
    public static AlertNotificationProfilesDAO getInstance(){
        if (mDao == null){
            mDao = new AlertNotificationProfilesDAO();
        }
        return mDao;
    }

    /**
     * Get table name.
     *
     * @return data table name.
     */
    @Override
    protected String getTableName() {
        return "alert_notification_profiles";
    }

    /**
     * Get label field name.
     *
     * @return null field name.
     */
    @Override
    protected String getLabelFieldName() {
        // This table has no label column.
        return null;
    }

    /**
     * Get order by field name.
     *
     * @return null order by field name.
     */
    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    /**
     * Find by alert notifications and profile.
     *
     * @param alertNotifications Alert notifications.
     * @param profile Profile.
     * @return Alert notification profiles.
     * @throws DatabaseException
     */
    public List<AlertNotificationProfiles> findByAlertsNotificationAndProfile(AlertNotifications alertNotifications, Profile profile) throws DatabaseException{
        try {
            QueryBuilder<AlertNotificationProfiles, Object> qb = getQueryBuilder();
            Where<AlertNotificationProfiles, Object> where = qb.where();
            where.eq("alert_notifications_id", alertNotifications.getId());
            where.eq("profile_id", profile.getId());
            // Adds one term that limits the query to active rows; and(3) below counts on it being
            // exactly one term, so that the two equality terms and this one are combined.
            addActiveCondition(where, true);
            where.and(3);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertNotificationProfile by alertNotification and profile.", e);
        }
    }

    /**
     * Get query builder by profiles.
     *
     * @param profile Profile.
     * @return Query builder.
     * @throws DatabaseException
     */
    QueryBuilder<AlertNotificationProfiles, Object> getQueryBuilderByProfile(Profile profile) throws DatabaseException{
        try {
            QueryBuilder<AlertNotificationProfiles, Object> qb = getQueryBuilder();
            Where<AlertNotificationProfiles, Object> where = qb.where();
            // Starts at 1 for the active condition added below; the profile term, when present,
            // raises it to 2.
            int nbConditions = 1;
            if (profile != null){
                where.eq("profile_id", profile.getId());
                nbConditions++;
            }
            addActiveCondition(where, true);
            // With a null profile only the active term exists, so there is nothing to combine and
            // every active row matches.
            if (nbConditions > 1) {
                where.and(nbConditions);
            }

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertNotificationProfile by profile.", e);
        }
    }

    /**
     * Get query builder by other than profiles.
     *
     * @param profile Profile.
     * @return Query builder.
     * @throws DatabaseException
     */
    QueryBuilder<AlertNotificationProfiles, Object> getQueryBuilderByOtherProfile(Profile profile) throws DatabaseException{
        try {
            QueryBuilder<AlertNotificationProfiles, Object> qb = getQueryBuilder();
            Where<AlertNotificationProfiles, Object> where = qb.where();
            int nbConditions = 1;
            // A null profile skips the exclusion, so this returns every active row rather than
            // none.
            if (profile != null){
                where.ne("profile_id", profile.getId());
                nbConditions++;
            }
            addActiveCondition(where, true);
            if (nbConditions > 1) {
                where.and(nbConditions);
            }

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertNotificationProfile by others profiles.", e);
        }
    }

    /**
     * Get query builder by alert notifications.
     *
     * @param alertNotifications Alert notifications.
     * @return Query builder.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertNotificationProfiles, Object> getQueryBuilderByAlertNotifications(Collection<AlertNotifications> alertNotifications) throws DatabaseException{
        try {
            QueryBuilder<AlertNotificationProfiles, Object> qb = getQueryBuilder();
            Where<AlertNotificationProfiles, Object> where = qb.where();
            // Counts the id terms; with 3 notifications it builds (id=a OR id=b OR id=c) AND
            // active.
            int nbConditions = 0;
            for (AlertNotifications alertNotification : alertNotifications) {
                where.eq("alert_notifications_id", alertNotification.getId());
               nbConditions++;
            }
            // A single id term needs no OR; or(n) needs at least two terms on the stack.
            if ( nbConditions > 1){
                where.or(nbConditions);
            }
            addActiveCondition(where, true);
            // An empty collection leaves only the active term, so every active row matches rather
            // than none.
            if (nbConditions != 0) {
                where.and(2);
            }
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertNotificationProfiles by alertNotifications", e);
        }
    }

    /**
     * Get id of data.
     *
     * @param data Data to get id
     * @return id of data.
     */
    @Override
    protected Long getId(AlertNotificationProfiles data) {
        return data.getId();
    }

}
