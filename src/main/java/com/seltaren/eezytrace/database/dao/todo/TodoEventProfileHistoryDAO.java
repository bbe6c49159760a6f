package com.seltaren.eezytrace.database.dao.todo;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")
public class TodoEventProfileHistoryDAO extends BaseDataDao<TodoEventProfileHistory> {

    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static TodoEventProfileHistoryDAO sDao;

    private TodoEventProfileHistoryDAO() {
        super();
    }

    public static TodoEventProfileHistoryDAO getInstance() {
        if(sDao == null) {
            sDao = new TodoEventProfileHistoryDAO();
        }
        return sDao;
    }


    //region CRITERIA
    public long countToSynchronize() throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfileHistory, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfileHistory, Object> whereOr = queryBuilder.where();
            // or(first, second) replaces the two clauses just pushed by isNull and eq with their
            // OR, giving (idOnServer IS NULL OR idOnServer = 0).
            whereOr.or(
                    whereOr.isNull("idOnServer"),
                    whereOr.eq("idOnServer", 0)
            );
            // The inner join adds the profile builder's conditions with AND, so an unsent history
            // whose profile has no server id yet is not counted.
            queryBuilder.join(TodoEventProfileDAO.getInstance().getAlreadySynchronizedQueryBuilder());
            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventProfileHistory", e);
        }
    }

    public List<TodoEventProfileHistory> findToSynchronize(long limit) throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfileHistory, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfileHistory, Object> whereOr = queryBuilder.where();
            whereOr.or(
                    whereOr.isNull("idOnServer"),
                    whereOr.eq("idOnServer", 0)
            );
            // Same criteria as countToSynchronize; change both together or the count stops
            // matching the rows returned here.
            queryBuilder.join(TodoEventProfileDAO.getInstance().getAlreadySynchronizedQueryBuilder());
            queryBuilder.limit(limit);
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventProfile", e);
        }
    }

    /**
     * <p>Find TodoEventProfileHistory by TodoEventProfile.</p>
     */
    public TodoEventProfileHistory findByTodoEventProfile(TodoEventProfile todoEventProfile) throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfileHistory, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfileHistory, Object> where = queryBuilder.where();
            where.eq("todo_event_profile_id", todoEventProfile.getIdOnTablet());
            // Returns null when the profile has no history row; with several matches it returns
            // whichever row the database gives first, as no order is set.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventProfileHistory by TodoEventProfile.", e);
        }
    }
    //endregion



    //region PURGE

    /**
     * Querybuilder to return all TodoEventProfileHistory which could be purged.
     * Build query to search todoEventProfileHistory already synchronized or without idOnTablet
     *
     * @return queryBuilder TodoEventProfileHistory
     */
    public QueryBuilder<TodoEventProfileHistory, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfileHistory, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfileHistory, Object> whereAnd = queryBuilder.where();
            whereAnd.isNotNull("idOnServer");
            whereAnd.gt("idOnServer", 0);
            whereAnd.and(2);
            whereAnd.isNull("idOnTablet");
            // and(2) groups the two server-id tests first, so the result is (idOnServer IS NOT
            // NULL AND idOnServer > 0) OR idOnTablet IS NULL; a row with idOnServer 0 and
            // idOnTablet 5 matches neither side.
            whereAnd.or(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEventProfileHistory already synchro.", e);
        }
    }

    /**
     * Querybuilder to return all TodoEventProfileHistory that couldn't be purged.
     * Build query to search todoEventProfileHistory not yet synchronized
     *
     * @return queryBuilder TodoEventProfileHistory
     */
    public QueryBuilder<TodoEventProfileHistory, Object> getUnpurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventProfileHistory, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventProfileHistory, Object> whereOr = queryBuilder.where();
            whereOr.isNull("idOnServer");
            whereOr.eq("idOnServer", 0);
            whereOr.or(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventProfileHistory unpurgeable.", e);
        }
    }

    //endregion
}
