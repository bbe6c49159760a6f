package com.seltaren.eezytrace.database.dao.alerts;

import com.seltaren.eezytrace.common.enums.alerts.EnumAlertType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.alerts.AlertEventObjectRelation;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Interface with database for alert param.
 */
public class AlertParamDAO extends BaseAuditedDao<AlertParam> {
    /**
     * Lazily created single instance with no locking.
     */
    private static AlertParamDAO mDao;

    private AlertParamDAO(){}

    /**
     * Get instance.
     *
     * @return instance
     */
    public static AlertParamDAO getInstance(){
        if (mDao == null){
            mDao = new AlertParamDAO();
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
        return "alert_param";
    }

    /**
     * Get label field name.
     *
     * @return data label field name.
     */
    @Override
    protected String getLabelFieldName() {
        return null;
    }

    /**
     * Get order by field name.
     *
     * @return order by field name.
     */
    @Override
    protected String getOrderByFieldName() {
        // Default ordering is by alert type code.
        return "code_type";
    }

    /**
     * Get id of data.
     *
     * @param data Data to get id
     * @return id of data.
     */
    @Override
    protected Long getId(AlertParam data) {
        return data.getId();
    }

    /**
     * Find alert parameter without alert status.
     *
     * @return Alert parameter without alert status.
     * @throws DatabaseException
     */
    public List<AlertParam> findWithoutAlertStatus() throws DatabaseException {
        try {
            // get alert parameter with active and inhibit -> true / false
            QueryBuilder<AlertParam, Object> qb = getActiveInhibitQueryBuilder();
            // get query for get all alert status without alert param
            QueryBuilder<AlertStatus, Object> alertStatusQb = AlertStatusDAO.getInstance().getWithoutAlertParamQueryBuilder();
            // get alert parameter without alert status
            qb.leftJoin(alertStatusQb);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertParam without alertStatus", e);
        }
    }

    /**
     * Get alert parameter query builder with active and inhibit -> true / false.
     *
     * @return Query builder.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertParam, Object> getActiveInhibitQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<AlertParam, Object> qb = getDao().queryBuilder();
            Where<AlertParam, Object> where = qb.where();
            where.eq("active", true);
            where.eq("inhibit", false);
            where.and(2);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search hourly AlertParam", e);
        }
    }

    /**
     * Get query builder by profile and section.
     *
     * @param userProfile User profile.
     * @param section Section.
     * @param alertTypeCode Code of alert type.
     * @param objectType Object type of alert.
     * @return Query builder.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertParam, Object> getQueryBuilderByProfileAndSection(Profile userProfile, Section section, EnumAlertType alertTypeCode, AlertEventObjectRelation.EnumObjectType objectType) throws DatabaseException{
        try {
            QueryBuilder<AlertParam, Object> qb = getDao().queryBuilder();
            Where<AlertParam, Object> where = qb.where();
            where.eq("active", true);
            where.eq("inhibit", false);
            // Adds exactly one code_type term for any alert type label; and(3) below counts on
            // that term being present.
            addConditionsStillValid(qb, where, userProfile, true, section, alertTypeCode, objectType);
            where.and(3);
            // Inner join: only parameters that have a notification set up for this profile are
            // kept.
            qb.join(AlertsNotificationDAO.getInstance().getQueryBuilderByProfile(userProfile));

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search hourly AlertParam", e);
        }

    }

    /**
     * Add conditions still valid.
     *
     * @param qb Query builder.
     * @param where Where.
     * @param userProfile User profile
     * @param acknowledgedDate Acknowledge date.
     * @param section Section.
     * @param alertType Alert type.
     * @param objectType Object type of alert.
     * @throws DatabaseException
     */
    private void addConditionsStillValid(QueryBuilder<AlertParam, Object> qb, Where<AlertParam, Object> where, Profile userProfile, boolean acknowledgedDate, Section section, EnumAlertType alertType,
                                             AlertEventObjectRelation.EnumObjectType objectType)
            throws DatabaseException, SQLException {

        // Callers must pass a non-null alertType; a null one throws a NullPointerException here.
        if (alertType.getLabel() != null) {
            // The three reminder codes share one handler, and parameterized messages only filter
            // on code. Every branch pushes exactly one where term.
            switch (alertType.getLabel()){
                case "REMINDER.STORAGE.MOBILE":
                case "REMINDER.CLEANING.DISINFECTION":
                case "REMINDER.TYPE.RECORD":
                    reminderAlertEventDisplayConditionsByType(qb, where, userProfile, acknowledgedDate, section, alertType.getLabel(), objectType);
                    break;
                case "PARAMETERIZED.MESSAGE":
                    parameterizedMessageAlertEventDisplayConditions(where);
                    break;
                default:
                    where.eq("code_type", alertType.getLabel());
                    break;
            }
        } else {
            where.isNull("code_type");
        }
    }

    /**
     * Where conditions for parameterized message alert event.
     *
     * @param where Where.
     * @throws DatabaseException
     */
    private void parameterizedMessageAlertEventDisplayConditions(Where<AlertParam, Object> where) throws DatabaseException, SQLException {
        where.eq("code_type", "PARAMETERIZED.MESSAGE");
    }

    /**
     * Where conditions for reminder alert event.
     *
     * @param qb Query builder.
     * @param where Where.
     * @param userProfile User profile
     * @param acknowledgedDate Acknowledge date.
     * @param section Section.
     * @param code Code of alert type.
     * @param objectType Object type of alert.
     * @throws DatabaseException
     */
    private void reminderAlertEventDisplayConditionsByType(QueryBuilder<AlertParam, Object> qb, Where<AlertParam, Object> where, Profile userProfile, boolean acknowledgedDate, Section section, String code, AlertEventObjectRelation.EnumObjectType objectType)
            throws DatabaseException, SQLException {
        where.eq("code_type", code);
        // Left join, so a reminder parameter is still returned even if no event matches the
        // profile, section and object type.
        qb.leftJoin(AlertEventDAO.getInstance().getQueryBuilderWithTypeRecordRelation(userProfile, section, acknowledgedDate, objectType));
    }

    /***
     * Get query builder by others profiles.
     *
     * @param sourceProfile Profile.
     * @param section Section.
     * @param alertTypeCode Code of alert type.
     * @param objectType Object type of alert.
     * @return Query builder.
     * @throws DatabaseException
     */
    public QueryBuilder<AlertParam, Object> getQueryBuilderByOtherProfile(Profile sourceProfile, Section section, EnumAlertType alertTypeCode, AlertEventObjectRelation.EnumObjectType objectType) throws DatabaseException {
        try {
            QueryBuilder<AlertParam, Object> qb = getDao().queryBuilder();
            Where<AlertParam, Object> where = qb.where();
            where.eq("active", true);
            where.eq("inhibit", false);
            // Same one-term rule as getQueryBuilderByProfileAndSection for the and(3) that
            // follows.
            addConditionsStillValid(qb, where, sourceProfile, true, section, alertTypeCode, objectType);
            where.and(3);
            // Inner join against notifications of profiles other than the source one; a null
            // source profile matches every active notification.
            qb.join(AlertsNotificationDAO.getInstance().getQueryBuilderByOtherProfile(sourceProfile));
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search hourly AlertParam", e);
        }

    }

    /**
     * Get purgeable data query builder.
     *
     * @return Query builder.
     * @throws DatabaseException
     */
    @Override
    protected QueryBuilder<AlertParam, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            // purge only inactive alert param not used by any alert event
            QueryBuilder<AlertParam, Object> qb = getQueryBuilder();
            Where<AlertParam, Object> where = qb.where();
            // Inactive only; parameters still referenced by any alert event are kept by the notIn
            // below.
            addActiveCondition(where, false);
            where.notIn("id", AlertEventDAO.getInstance().getQueryBuilder().selectColumns("alert_param_id"));
            where.and(2);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertParam purgeable.", e);
        }
    }

}
