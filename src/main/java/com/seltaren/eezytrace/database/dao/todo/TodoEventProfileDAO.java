package com.seltaren.eezytrace.database.dao.todo;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Each DAO here is a lazily created singleton; callers reach it through getInstance().
 */
@SuppressWarnings("unused")
public class TodoEventProfileDAO extends BaseDataDao<TodoEventProfile> {

    private static TodoEventProfileDAO sDao;

    private TodoEventProfileDAO() {
        super();
    }

    /**
     * Creates the instance on first call and returns the same one after that.
     */
    public static TodoEventProfileDAO getInstance() {
        if(sDao == null) {
            sDao = new TodoEventProfileDAO();
        }
        return sDao;
    }


    //region CRITERIA

    /**
     * <p>Count TodoEventProfile to synchronize.</p>
     * <p>Should be synchronized when:
     * <br/>- no idOnServer (TodoEventProfile not already synchro)
     * <br/>- its history is not yet synchronized</p>
     */
    public long countToSynchronize() throws DatabaseException {
        try {
            // The count and the find share one builder, so both apply the same criteria.
            QueryBuilder<TodoEventProfile, Object> queryBuilder = getToSynchronizeQueryBuilder();
            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventProfile", e);
        }
    }

    /**
     * <p>Find TodoEventProfile to synchronize.</p>
     * <p>Should be synchronized when:
     * <br/>- no idOnServer (TodoEventProfile not already synchro)
     * <br/>- its history is not yet synchronized</p>
     */
    public List<TodoEventProfile> findToSynchronize(long limit) throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfile, Object> queryBuilder = getToSynchronizeQueryBuilder();
            // Caps how many rows one call returns; countToSynchronize gives the full total for
            // comparison.
            queryBuilder.limit(limit);
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventProfile", e);
        }
    }

    /**
     * <p>Querybuilder</p>
     * <p>Where criteria for finding TodoEventProfile to synchronize.</p>
     * <p>Should be synchronized when:
     * <br/>- no idOnServer (TodoEventProfile not already synchro)
     * <br/>- its history is not yet synchronized
     * <br/>and its TodoEvent is already synchronized.</p>
     */
    private QueryBuilder<TodoEventProfile, Object> getToSynchronizeQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfile, Object> queryBuilder = getQueryBuilder();
            // ORMLite keeps clauses on a stack. The three clauses below are pushed first, then
            // merged by or(3).
            Where<TodoEventProfile, Object> whereOr = queryBuilder.where();
            whereOr.isNull("idOnServer");
            // A zero idOnServer counts the same as null: the row has no server id yet.
            whereOr.eq("idOnServer", 0);
            whereOr.in("idOnTablet", TodoEventProfileHistoryDAO.getInstance().getUnpurgeableQueryBuilder().selectColumns("todo_event_profile_id"));
            // Merges the last three clauses: (idOnServer IS NULL) OR (idOnServer = 0) OR
            // (idOnTablet IN subquery). A count other than 3 would merge the wrong clauses.
            whereOr.or(3);
            queryBuilder.join(TodoEventDAO.getInstance().getAlreadySynchronizedQueryBuilder());
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(20, "Error during search TodoEventProfile to synchronize queryBuilder.", e);
        }
    }

    /**
     * <p>Build QueryBuilder for search active TodoEventProfile by Profile</p>
     */
    public QueryBuilder<TodoEventProfile, Object> getQueryBuilderByProfiles(List<Profile> profiles) throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfile, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfile, Object> whereOr = queryBuilder.where();
            int numberProfile = 0;
            // Each profile pushes one clause of the form (profile_id = id AND active = true).
            if(profiles != null && !profiles.isEmpty()) {
                for(Profile profile : profiles) {
                    whereOr.eq("profile_id", profile.getId());
                    whereOr.eq("active", true);
                    // Merges the two clauses just pushed for this profile into one.
                    whereOr.and(2);
                    numberProfile++;
                }
            }
            // With exactly one profile its single clause is already the whole condition, so or()
            // is called only when there are 2 or more. For example, 3 profiles give or(3) over
            // three (profile AND active) groups.
            if (numberProfile > 1) {
                whereOr.or(numberProfile);
            } else if (numberProfile == 0) {
                // No profile: a condition that is never true, so the query matches no rows.
                whereOr.raw("1 = 0");
            }
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoListElement", e);
        }
    }

    /**
     * <p>Build QueryBuilder for search TodoEventProfile already synchronized</p>
     */
    public QueryBuilder<TodoEventProfile, Object> getAlreadySynchronizedQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfile, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfile, Object> whereAnd = queryBuilder.where();
            whereAnd.isNotNull("idOnServer");
            // Both checks are needed because an unsynchronized row holds either null or 0 in
            // idOnServer.
            whereAnd.gt("idOnServer", 0);
            // Merges the two clauses into (idOnServer IS NOT NULL AND idOnServer > 0).
            whereAnd.and(2);
            queryBuilder.join(TodoEventDAO.getInstance().getAlreadySynchronizedQueryBuilder());
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent", e);
        }
    }

    /**
     * <p>Find TodoEventProfile by TodoEvent.</p>
     */
    public List<TodoEventProfile> findByTodoEvent(TodoEvent todoEvent) throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfile, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfile, Object> where = queryBuilder.where();
            where.eq("todo_event_id", todoEvent.getIdOnTablet());
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventProfile by TodoEvent.", e);
        }
    }
    //endregion

    //region PURGE

    /**
     * Querybuilder to return all TodoEventProfile which could be purged.
     * Build query to search todoEventProfile already synchronized or without idOnTablet
     *
     * @return queryBuilder TodoEventProfile
     * @throws DatabaseException
     */
    public QueryBuilder<TodoEventProfile, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfile, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfile, Object> whereAnd = queryBuilder.where();
            whereAnd.isNotNull("idOnServer");
            whereAnd.gt("idOnServer", 0);
            // The AND group is built first so the or(2) below combines it with the idOnTablet
            // check.
            whereAnd.and(2);
            whereAnd.isNull("idOnTablet");
            // The result is (synced AND id > 0) OR (idOnTablet IS NULL).
            whereAnd.or(2);
            // Left join, so rows without any history still qualify; only the join conditions come
            // from the history purge query.
            queryBuilder.leftJoin(TodoEventProfileHistoryDAO.getInstance().getToPurgeableQueryBuilder());
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEventProfile already synchro.", e);
        }
    }

    /**
     * Querybuilder to return all TodoEventProfile that couldn't be purged.
     * Build query to search todoEventProfile not yet synchronized or with a history not yet synchronized
     *
     * @return queryBuilder TodoEventProfile
     * @throws DatabaseException
     */
    public QueryBuilder<TodoEventProfile, Object> getUnpurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfile, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfile, Object> whereOr = queryBuilder.where();
            whereOr.isNull("idOnServer");
            whereOr.eq("idOnServer", 0);
            whereOr.in("idOnTablet", TodoEventProfileHistoryDAO.getInstance().getUnpurgeableQueryBuilder().selectColumns("todo_event_profile_id"));
            // Merges the last three pushed clauses into one OR.
            whereOr.or(3);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventProfile unpurgeable.", e);
        }
    }

    //endregion
}
