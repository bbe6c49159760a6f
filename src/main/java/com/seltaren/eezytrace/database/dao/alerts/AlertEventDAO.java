/*
 * Builds and runs ORMLite queries over alert events. It covers lookups of active, not-yet-expired
 * events by alert parameter, section or profile, counts for the alerts list, and selection of rows
 * to synchronise with the server or purge. Many queries call private helpers that push conditions
 * onto an ORMLite Where and return how many they pushed. The caller adds its own clauses to that
 * count and then calls and(count) to fold them all into one AND. Profile and section filtering
 * works by joining builders from AlertParamDAO, AlertEventUserDAO, AlertSectionsDAO and
 * AlertEventObjectRelationDAO. Except in getQueryBuilderWithTypeRecordRelation, SQLException is
 * rethrown wrapped in a DatabaseException.
 */
package com.seltaren.eezytrace.database.dao.alerts;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventObjectRelation;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AlertEventDAO extends BaseDataDao<AlertEvent> {

    private static AlertEventDAO mDao;

    @Inject
    public AlertEventDAO() { }

    public static AlertEventDAO getInstance(){
        if (mDao == null){
            mDao = new AlertEventDAO();
        }
        return mDao;
    }

    /**
     * Resets the updated flag when the alertEvent is updated
     * @throws SQLException
     */
    @Override
    protected UpdateBuilder<AlertEvent, Object> addUpdateColumns(UpdateBuilder<AlertEvent, Object> update, AlertEvent entity) throws SQLException {
        // Every update built through this hook sets updated to false, so the saved event no longer
        // matches findToSynchronize or countToSynchronize unless the flag is set again, and it can
        // satisfy the updated = false rule in getToPurgeableQueryBuilder.
        update.updateColumnValue("updated", false);
        return update;
    }

    /**
     * Find all alertEvent active with an expiryDate before the given date
     * @throws DatabaseException
     */
    public List<AlertEvent> findBeforeEndDateAndActive(Date currentDate) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> qb = getQueryBuilder();
            Where<AlertEvent, Object> where = qb.where();
            // Counts the clauses pushed onto the Where, starting at 1 for the active condition.
            int idxarg = 1;
            where.eq("active", true);
            if (currentDate != null) {
                where.le("expiry_date", currentDate);
                idxarg++;
            }
            // With a null date only the active clause exists, so no and() is issued and the query
            // filters on active alone. With a date, and(2) gives active AND expiry_date <= date,
            // so an expiry equal to the date counts as reached.
            if (idxarg > 1) {
                where.and(idxarg);
            }
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent before endDate (expiry_date) and active", e);
        }
    }

    /**
     * Find all alertevent activ by alertParam
     * @throws DatabaseException
     */
    public List<AlertEvent> findByAlertParamAndAlertEventActive(AlertParam alertParam) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> qb = getQueryBuilder();
            // Both clauses are pushed and then merged by and(2) into active = true AND
            // alert_param_id = the parameter's id; alertParam must not be null.
            Where<AlertEvent, Object> where = qb.where();
            where.eq("active", true);
            where.eq("alert_param_id", alertParam.getId());
            where.and(2);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent active by Todo.", e);
        }
    }

    /**
     * Active, not-expired events of one alert parameter, judged against the current local date
     * from TimeHelper rather than a caller-supplied date.
     */
    public List<AlertEvent> findByAlertParamAndAlertEventActiveAndNotExpired(AlertParam alertParam) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> qb = getQueryBuilder();
            Where<AlertEvent, Object> where = qb.where();
            int idxarg = 0;
            // The helper returns 1 or 3 depending on whether the date is non-null; adding the
            // alert_param_id clause gives 2 or 4, so the check below always passes and and() folds
            // every clause.
            idxarg += addConditionsActiveAndNotExpired(TimeHelper.getCurrentLocalDate(), where);
            where.eq("alert_param_id", alertParam.getId());
            idxarg++;
            if (idxarg > 1) {
                where.and(idxarg);
            }
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertEvent active and not expired by AlertParam.", e);
        }
    }

    private int addConditionsActiveAndNotExpired(Date currentDate, Where<AlertEvent, Object> where) throws SQLException {
        // Pushes exactly one clause for active = true and lets addConditionsNotExpired add its two
        // date clauses when currentDate is set. The returned 1 or 3 must be added to the caller's
        // later clauses before its and().
        int idxarg = 0;
        where.eq("active", true);
        idxarg++;
        idxarg = addConditionsNotExpired(currentDate, where, idxarg);
        return idxarg;
    }


    /**
     * Find all alertMessage active by alertParam and alertEvent's section inactive
     * @throws DatabaseException
     */
    public List<AlertEvent> findByAlertParamAndAlertEventActiveAndAlertSectionInactive(AlertParam alertParam) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> qb = getQueryBuilder();
            Where<AlertEvent, Object> where = qb.where();
            where.eq("active", true);
            where.eq("alert_param_id", alertParam.getId());
            where.and(2);
            // Inner join on section_id with the AlertSectionsDAO builder for this parameter, so
            // only events whose section that builder selects are returned; the where above still
            // filters the alert event side.
            qb.join("section_id", "section_id", AlertSectionsDAO.getInstance().getQueryBuilderByAlertParamAndSectionInactive(alertParam));
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent active by Todo.", e);
        }
    }

    /**
     * Find all alertEvent active before expiryDate
     * @param param (null for any alertParam)
     * @param expiryDate (null for any expiryDate)
     * @throws DatabaseException
     */
    public List<AlertEvent> findBeforeExpiryDateAndActive(final AlertParam param, final Date expiryDate) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            Where<AlertEvent, Object> where = queryBuilder.where();
            // Starts at 1 for active, and each non-null filter adds one. Example: param set and
            // expiryDate null gives and(2) over active and alert_param_id.
            int idxarg = 1;
            where.eq("active", true);
            if (param!=null){
                where.eq("alert_param_id", param.getId());
                idxarg++;
            }
            if (expiryDate != null) {
                where.le("expiry_date", expiryDate);
                idxarg++;
            }
            where.and(idxarg);
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent before expiryDate And active", e);
        }
    }


    /**
     * Find number of alertEvent without alertEventSection
     * @throws DatabaseException
     */
    public long countBySectionWithoutAlertEventUser(final Section section, EnumAlertType alertType, Date currentDate, AlertEventObjectRelation.EnumObjectType enumObjectType) throws DatabaseException {
        try {
            String alertEvenColumnAlias = "ae1";
            // The ae1 alias lets the DISTINCT count below name this table's column as
            // ae1.idOnTablet.
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder().setAlias(alertEvenColumnAlias);
            Where<AlertEvent, Object> where = queryBuilder.where();
            // The helper yields 1 or 3 clauses, and a non-null section adds one more before and().
            int idxarg = addConditionsActiveAndNotExpired(currentDate, where);
            if (section != null) {
                where.eq("section_id", section.getId());
                idxarg++;
            }
            where.and(idxarg);
            // Both joins are LEFT joins, so the join itself does not drop an event that lacks a
            // matching row in the joined builder; a null profile is passed to the alert-parameter
            // builder.
            queryBuilder.leftJoin(AlertParamDAO.getInstance().getQueryBuilderByProfileAndSection(null, section, alertType, enumObjectType));
            queryBuilder.leftJoin(AlertEventUserDAO.getInstance().getWithoutAlertEventQueryBuilder());
            // Counts each event once even when the joins repeat its row.
            return queryBuilder.countOf("DISTINCT(" +alertEvenColumnAlias +"."+ "idOnTablet" + ")");
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent by section without alertEventSection", e);
        }
    }

    /**
     * Re-applies the active and not-expired filter to one event, found by idOnTablet and limited
     * to the given section. It returns that row, or null when the event no longer qualifies;
     * alertEvent and section must not be null.
     */
    public AlertEvent isOnCurrentSectionAndActive(AlertEvent alertEvent, Section section, Date currentDate) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            Where<AlertEvent, Object> where = queryBuilder.where();
            int idxarg = addConditionsActiveAndNotExpired(currentDate, where);
            where.eq("idOnTablet", alertEvent.getIdOnTablet());
            where.eq("section_id", section.getId());
            // Two increments, one each for the idOnTablet and section_id clauses, so and() covers
            // every pushed clause.
            idxarg++;
            idxarg++;
            where.and(idxarg);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search if alertEvent is on current section and alertEvent is active", e);
        }
    }

    /**
     * Search alertEvents on :
     * - Section
     * - TypeEvent
     * - searchCondition
     *      - offset
     *      - limit
     * - AlertParam current profile or other profile + association table based on object type
     * @param queryCondition [nullable] searchCondition
     * @param enumObjectType [nullable]
     * @return distinct list of matching alertEvents
     * @throws DatabaseException
     */
    public List<AlertEvent> findByProfile(User user, Section section, EnumAlertType alertType, QueryCondition queryCondition, Date currentDate, AlertEventObjectRelation.EnumObjectType enumObjectType) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            Where<AlertEvent, Object> where = queryBuilder.where();
            // Pushes one combined clause (active, or inactive with acknowledge mode ONE and
            // is_deleted null), plus two date clauses when currentDate is set, so idxarg is 1 or 3
            // here.
            int idxarg = addActiveNotExpiredAndInactiveAckOne(currentDate, where);
            if (section != null) {
                idxarg++;
                where.eq("section_id", section.getId());
            }
            // When both the date and the section are null, only the combined clause exists and
            // and() is skipped.
            if (idxarg > 1) {
                where.and(idxarg);
            }
            // Inner join, so only events whose alert parameter matches the user's profile, the
            // section, the alert type and the object type remain; user must not be null.
            queryBuilder.join(AlertParamDAO.getInstance().getQueryBuilderByProfileAndSection(user.getProfile(), section, alertType, enumObjectType));
            // Sorts by newest start_date first only when a QueryCondition asks for it; the null
            // and empty checks guard the field-name helper.
            if (queryCondition != null && queryCondition.isSortByEditedDate() && getEditedDateFieldName() != null && !getEditedDateFieldName().isEmpty()) {
                queryBuilder.orderByRaw(getEditedDateFieldName() + " DESC");
            }
            if (queryCondition != null) {
                // Offset and limit come from the QueryCondition and are applied through the base
                // class.
                setOffsetLimit(queryBuilder, queryCondition.getOffset(), queryCondition.getLimit());
            }
            // Collapses rows the join repeats, so each matching event is returned once.
            queryBuilder.distinct();
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent by section without alertEventSection", e);
        }
    }

    public long countByProfile(User user, Section section, EnumAlertType alertType, Date currentDate, AlertEventObjectRelation.EnumObjectType enumObjectType) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            Where<AlertEvent, Object> where = queryBuilder.where();

            int idxarg = addActiveNotExpiredAndInactiveAckOne(currentDate, where);
            if (section != null) {
                where.eq("section_id", section.getId());
                idxarg++;
            }
            if (idxarg > 1) {
                where.and(idxarg);
            }
            queryBuilder.join(AlertParamDAO.getInstance().getQueryBuilderByProfileAndSection(user.getProfile(), section, alertType, enumObjectType));
            // This builder has no alias, so the distinct count uses the table name; the filters
            // mirror findByProfile, without ordering or paging.
            return queryBuilder.countOf("DISTINCT(" + "alert_event" + "." + "idOnTablet" + ")");
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count alertEvent by section/user current to display in alerts list.", e);
        }
    }

    /**
     * Add conditions to the default query:
     * - active, or inactive with acknowledge by "ONE" and not deleted
     * - not expired (start date null or passed, expiry date not reached)
     * @return number of conditions added
     * @throws SQLException
     */
    private int addActiveNotExpiredAndInactiveAckOne(Date currentDate, Where<AlertEvent, Object> where) throws SQLException {
        int idxWhere = 0;
        where.eq("active", true);
        where.eq("active", false);
        where.eq("acknowledge_mod", EnumAlertsAcknowledgeMod.ONE);
        where.isNull("is_deleted");
        where.and(3);
        where.or(2);
        // At this point and(3) has folded the last three clauses and or(2) has joined the result
        // with active = true. That leaves (active = true) OR (active = false AND acknowledge_mod =
        // ONE AND is_deleted IS NULL) as the single clause counted here.
        idxWhere++;
        return addConditionsNotExpired(currentDate, where, idxWhere);
    }

    /**
     * Add not expired conditions to the default query
     * @param idxWhere number of conditions already added
     * @return updated number of conditions
     * @throws SQLException
     */
    private int addConditionsNotExpired(Date currentDate, Where<AlertEvent, Object> where, int idxWhere) throws SQLException {
        // With a null date nothing is pushed and the count comes back unchanged, so no date filter
        // applies. Otherwise (start_date <= date OR start_date IS NULL) becomes one clause and
        // expiry_date > date a second, hence two increments. An event whose expiry equals the date
        // is already expired here, while findBeforeEndDateAndActive's <= treats the same event as
        // reached.
        if (currentDate != null) {
            where.le("start_date", currentDate);
            where.isNull("start_date");
            where.or(2);
            where.gt("expiry_date", currentDate);
            idxWhere++;
            idxWhere++;
        }
        return idxWhere;
    }

    /**
     * Active, not-expired events that have no AlertEventUser row for this user, limited to the
     * user's profile through the alert-parameter join; user must not be null.
     */
    public List<AlertEvent> findByProfileWithoutAlertEventUser(final User user, final Section section, EnumAlertType alertType, Date currentDate, AlertEventObjectRelation.EnumObjectType enumObjectType) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            Where<AlertEvent, Object> where = queryBuilder.where();
            int idxarg = addConditionsActiveAndNotExpired(currentDate, where);
            where.notIn("idOnTablet", AlertEventUserDAO.getInstance().getUserAlertEventQueryBuilder(user).selectColumns("alert_event_id"));
            // Counts the NOT IN clause: idOnTablet must not be among the alert_event_id values
            // selected by the user's AlertEventUser builder.
            idxarg++;
            if (section != null) {
                where.eq("section_id", section.getId());
                idxarg++;
            }
            where.and(idxarg);
            queryBuilder.join(AlertParamDAO.getInstance().getQueryBuilderByProfileAndSection(user.getProfile(), section, alertType, enumObjectType));
            // Collapses rows the profile join repeats.
            queryBuilder.distinct();
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent by section without alertEventSection", e);
        }

    }

    /**
     * Count counterpart of findByProfileWithoutAlertEventUser with the same conditions; counting
     * distinct idOnTablet counts join duplicates once.
     */
    public long countByProfileWithoutAlertEventUser(final User user, final Section section, EnumAlertType alertType, Date currentDate, AlertEventObjectRelation.EnumObjectType enumObjectType) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            Where<AlertEvent, Object> where = queryBuilder.where();
            int idxarg = addConditionsActiveAndNotExpired(currentDate, where);
            where.notIn("idOnTablet", AlertEventUserDAO.getInstance().getUserAlertEventQueryBuilder(user).selectColumns("alert_event_id"));

            idxarg++;
            if (section != null) {
                where.eq("section_id", section.getId());
                idxarg++;
            }
            where.and(idxarg);
            queryBuilder.join(AlertParamDAO.getInstance().getQueryBuilderByProfileAndSection(user.getProfile(), section, alertType, enumObjectType));
            return queryBuilder.countOf("DISTINCT(" + "alert_event" + "." + "idOnTablet" + ")");
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent by section without alertEventSection", e);
        }
    }


    /**
     * Get queryBuilder about typeRecord directly by object type if available and reference this object with alertEvent
     * @throws DatabaseException
     */
    public QueryBuilder<AlertEvent, Object> getQueryBuilderWithTypeRecordRelation(Profile profile, Section section, boolean needCurrentProfile, AlertEventObjectRelation.EnumObjectType objectType) throws DatabaseException, SQLException {
        // Returns an unfiltered alert-event builder left-joined to a relation builder, which
        // needCurrentProfile chooses: the given profile's or the other-profile one. An
        // SQLException from the join reaches the caller unwrapped.
        QueryBuilder<AlertEvent, Object> qb = getDao().queryBuilder().setAlias("ae2");
        if (needCurrentProfile) {
            qb.leftJoin(AlertEventObjectRelationDAO.getInstance().getQueryBuilderForTypeRecord(profile, objectType, section));
        } else {
            qb.leftJoin(AlertEventObjectRelationDAO.getInstance().getQueryBuilderForTypeRecordAndOtherProfile(profile, objectType, section));
        }
        return qb;
    }

    /**
     * Counts distinct active, not-expired events for the alert-parameter builder's other-profile
     * query. The section is taken from the session, not from a parameter.
     */
    public long countByOtherProfile(User currentUser, EnumAlertType alertType, Date currentDate, AlertEventObjectRelation.EnumObjectType enumObjectType) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            Where<AlertEvent, Object> where = queryBuilder.where();
            int idxarg = addConditionsActiveAndNotExpired(currentDate, where);
            // When the session has no section, no section clause is added and the alert-parameter
            // builder receives null.
            if (SessionApplication.getInstance().getSection() != null) {
                where.eq("section_id", SessionApplication.getInstance().getSection().getId());
                idxarg++;
            }
            where.and(idxarg);
            // Left join to the other-user AlertEventUser builder, followed by an inner join that
            // requires a match in the AlertParamDAO other-profile builder.
            queryBuilder.leftJoin(AlertEventUserDAO.getInstance().getOtherUserAlertEventWithoutAlertEventUserQueryBuilder(currentUser));
            queryBuilder.join(AlertParamDAO.getInstance().getQueryBuilderByOtherProfile(currentUser.getProfile(), SessionApplication.getInstance().getSection(), alertType, enumObjectType));
            return queryBuilder.countOf("DISTINCT(" + "alert_event" + "." + "idOnTablet" + ")");
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent by section without alertEventSection", e);
        }
    }

    /**
     * Checks whether one event, found by idOnTablet, still passes findByProfile's visibility rule:
     * active, or inactive with acknowledge mode ONE and not deleted, plus not expired. It returns
     * the row or null.
     */
    public AlertEvent findActiveAndNotExpiredByAlertEvent(final AlertEvent alertEvent, Date currentDate) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getQueryBuilder();
            Where<AlertEvent, Object> where = queryBuilder.where();
            int idxarg = addActiveNotExpiredAndInactiveAckOne(currentDate, where);
            where.eq("idOnTablet", alertEvent.getIdOnTablet());
            idxarg++;
            // idxarg is at least 2 here, so and() always runs.
            if (idxarg > 1) {
                where.and(idxarg);
            }

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during check if alertEvent is always active and not expired.", e);
        }
    }

    /**
     * Column used for the edited-date sort in findByProfile.
     */
    private String getEditedDateFieldName() {
        return "start_date";
    }

    // --- SYNCHRONISATION SECTION --- //
    public List<AlertEvent> findToSynchronize(long limit) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            // where.or with three arguments ORs the three clauses just pushed: no server id yet
            // (null or 0), or a local change flagged by updated.
            Where<AlertEvent, Object> where = queryBuilder.where();
            where.or(
                    where.isNull("idOnServer"),
                    where.eq("idOnServer", 0),
                    where.eq("updated", true)
            );
            // Caps the batch size; countToSynchronize returns the total for the same condition.
            queryBuilder.limit(limit);
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent", e);
        }
    }

    public long countToSynchronize() throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            Where<AlertEvent, Object> where = queryBuilder.where();
            where.or(
                    where.isNull("idOnServer"),
                    where.eq("idOnServer", 0),
                    where.eq("updated", true)
            );
            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent", e);
        }
    }

    public QueryBuilder<AlertEvent, Object> getAlreadySynchronizedQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getDao().queryBuilder();
            // Returns an unexecuted builder for rows that already have a positive server id, which
            // callers can run or extend.
            Where<AlertEvent, Object> where = queryBuilder.where();
            where.isNotNull("idOnServer");
            where.gt("idOnServer", 0);
            where.and(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent", e);
        }
    }

    public long countToPurgeable(Date expiryDate) throws DatabaseException {
        try {
            // Distinct count over the same purge conditions that findToPurgeable uses.
            return getToPurgeableQueryBuilder(expiryDate).countOf("DISTINCT(" + "alert_event" + "." + "idOnTablet" + ")");
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count alertEvent purgeable", e);
        }

    }

    public List<AlertEvent> findToPurgeable(Date expiryDate, long limit) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> qb = getToPurgeableQueryBuilder(expiryDate);
            // The limit caps each purge batch, and distinct removes duplicate rows before the
            // query runs.
            qb.limit(limit);
            qb.distinct();
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during find alertEvent purgeable", e);
        }

    }

    private QueryBuilder<AlertEvent, Object> getToPurgeableQueryBuilder(Date expiryDate) throws DatabaseException {
        try {
            QueryBuilder<AlertEvent, Object> queryBuilder = getQueryBuilder();
            // Selects rows that are purgeable as of expiryDate: expired strictly before it,
            // inactive, with no pending update, holding a positive server id, and absent from the
            // alert_event_id values of the unpurgeable AlertEventUser builder. The six clauses are
            // folded by and(6).
            Where<AlertEvent, Object> where = queryBuilder.where();
            where.lt("expiry_date", expiryDate);
            where.eq("active", false);
            where.eq("updated", false);
            where.isNotNull("idOnServer");
            where.gt("idOnServer", 0);
            where.notIn("idOnTablet", AlertEventUserDAO.getInstance().getUnpurgeableQueryBuilder().selectColumns("alert_event_id"));
            where.and(6);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEvent purgeable.", e);
        }
    }

}
