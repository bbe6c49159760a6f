package com.seltaren.eezytrace.database.dao.todo;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")
public class TodoEventRecordDAO extends BaseDataDao<TodoEventRecord> {

    /**
     * Shared instance, created by the first getInstance call and reused afterwards.
     */
    private static TodoEventRecordDAO sDao;

    private TodoEventRecordDAO() {
        super();
    }

    public static TodoEventRecordDAO getInstance() {
        if(sDao == null) {
            sDao = new TodoEventRecordDAO();
        }
        return sDao;
    }

    /**
     * Count TodoEventRecord to synchronize.
     * Should be synchronized when:
     * - no idOnServer (TodoEventRecord not already synchro).
     * The TodoEvent and the Record must already be synchronized.
     */
    public long countToSynchronize() throws DatabaseException {
        try {
            QueryBuilder<TodoEventRecord, Object> queryBuilder = getDao().queryBuilder();
            Where<TodoEventRecord, Object> whereOr = queryBuilder.where();
            // Turns the two clauses just pushed onto the where stack into (idOnServer IS NULL OR
            // idOnServer = 0).
            whereOr.or(
                    whereOr.isNull("idOnServer"),
                    whereOr.eq("idOnServer", 0)
            );
            queryBuilder.join(TodoEventDAO.getInstance().getAlreadySynchronizedQueryBuilder());
            queryBuilder.join(RecordDAO.getInstance().getSynchronizedRecordQueryBuilder());
            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventRecord", e);
        }
    }

    /**
     * Find TodoEventRecord to synchronize.
     * Should be synchronized when:
     * - no idOnServer (TodoEventRecord not already synchro).
     * The TodoEvent and the Record must already be synchronized.
     */
    public List<TodoEventRecord> findToSynchronize(long limit) throws DatabaseException {
        try {
            QueryBuilder<TodoEventRecord, Object> queryBuilder = getDao().queryBuilder();
            Where<TodoEventRecord, Object> whereOr = queryBuilder.where();
            whereOr.or(
                    whereOr.isNull("idOnServer"),
                    whereOr.eq("idOnServer", 0)
            );
            // Keep these criteria identical to countToSynchronize, so the count matches what
            // successive batches can return.
            queryBuilder.join(TodoEventDAO.getInstance().getAlreadySynchronizedQueryBuilder());
            queryBuilder.join(RecordDAO.getInstance().getSynchronizedRecordQueryBuilder());
            // limit caps one batch: with limit 50 and 120 matching rows, this call returns at most
            // 50.
            queryBuilder.limit(limit);
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventRecord", e);
        }
    }

    /**
     * Count TodoEvent already done
     */
    public long countTodoDone(String uuidTodo) throws DatabaseException {
        try {
            QueryBuilder<TodoEventRecord, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventRecord, Object> whereOr = queryBuilder.where();
            // Counts every link row with this shared uuid, whatever its synchronization state.
            whereOr.eq("todo_event_shared_uuid", uuidTodo);
            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(23, "Error during count todo done", e);
        }
    }

    /**
     * Query builder  for todo with records of Tablet.
     */
    public QueryBuilder<TodoEventRecord, Object> getTodoForIntertablet(Tablet tablet) throws DatabaseException, SQLException {
        // There is no try/catch, so an SQLException from building the join reaches the caller
        // unwrapped, unlike in the other methods.
        QueryBuilder<TodoEventRecord, Object> queryBuilderTodoEventRecord = getQueryBuilder();
        // Joins this table's record_id to the idOnTablet column of the RecordDAO builder for the
        // tablet, keeping only links whose record that builder selects.
        queryBuilderTodoEventRecord.join("record_id", "idOnTablet", RecordDAO.getInstance().getIntersynchro(tablet));
        return queryBuilderTodoEventRecord;
    }

    /**
     * Querybuilder to return all TodoEventRecord which could be purged.
     * Build query to search todoEventRecord already synchronized or without idOnTablet
     *
     * @return queryBuilder todoEventRecord
     * @throws DatabaseException
     */
    public QueryBuilder<TodoEventRecord, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventRecord, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventRecord, Object> whereAnd = queryBuilder.where();
            whereAnd.isNotNull("idOnServer");
            whereAnd.gt("idOnServer", 0);
            whereAnd.and(2);
            whereAnd.isNull("idOnTablet");
            // The result is (idOnServer IS NOT NULL AND idOnServer > 0) OR idOnTablet IS NULL; a
            // row with idOnServer 7 matches, and one with idOnServer 0 matches only if idOnTablet
            // is null.
            whereAnd.or(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEventRecord already synchro.", e);
        }
    }

    /**
     * Querybuilder to return all TodoEventRecord that couldn't be purged.
     * Build query to search todoEventRecord not yet synchronized
     *
     * @return queryBuilder todoEventRecord
     * @throws DatabaseException
     */
    public QueryBuilder<TodoEventRecord, Object> getUnpurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TodoEventRecord, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventRecord, Object> whereOr = queryBuilder.where();
            whereOr.isNull("idOnServer");
            whereOr.eq("idOnServer", 0);
            whereOr.or(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventRecord unpurgeable.", e);
        }
    }

    /**
     * Get query to find todoEventRecord linked to an unsynchronized record
     *
     * @return queryBuilder TodoEventRecord
     */
    public QueryBuilder<TodoEventRecord, Object> getQueryBuilderUnsynchronizedRecord() throws DatabaseException {
        try {
            QueryBuilder<TodoEventRecord, Object> queryBuilder = getQueryBuilder();
            // This method adds no condition of its own; the inner join with RecordDAO's
            // unsynchronized-record builder alone decides which links are returned.
            queryBuilder.join(RecordDAO.getInstance().getUnsynchronizedRecordQueryBuilder());
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEvent to synchronize.", e);
        }
    }

    public TodoEventRecord findByRecord(Integer idRecord) throws DatabaseException {
        try {
            QueryBuilder<TodoEventRecord, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventRecord, Object> where = queryBuilder.where();
            where.eq("record_id", idRecord);
            // Returns null when no link points at this record; otherwise it returns the first row
            // the database gives, as no order is set.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEventRecord already synchro.", e);
        }
    }

    public int deleteByRecord(Integer idRecord) throws DatabaseException {
        try {
            // The delete runs as one statement on the underlying dao and returns the number of
            // rows removed, 0 when none match.
            DeleteBuilder<TodoEventRecord, Object> deleteQueryBuilder = getDao().deleteBuilder();
            Where<TodoEventRecord, Object> where = deleteQueryBuilder.where();
            where.eq("record_id", idRecord);
            return deleteQueryBuilder.delete();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during delete todoEventRecord already synchro.", e);
        }
    }

    public boolean checkIfExist(TodoEventRecord todoEventRecord) throws DatabaseException {
        try {
            QueryBuilder<TodoEventRecord, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventRecord, Object> whereAnd = queryBuilder.where();
            whereAnd.eq("todo_event_shared_uuid", todoEventRecord.getTodoEventSharedUuid());
            // getRecord() must be non-null, or this line throws NullPointerException before any
            // query runs.
            whereAnd.eq("record_id", todoEventRecord.getRecord().getIdOnTablet());
            whereAnd.and(2);
            // True when at least one row already pairs this uuid with this record.
            return queryBuilder.query().size() != 0;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoEventRecord already exist.", e);
        }
    }

    /**
     * Build query for todoEventRecord with record
     *
     * @return queryBuilder TodoEventRecord
     * @throws DatabaseException
     */
    public QueryBuilder<TodoEventRecord, Object> getQueryBuilderWithRecord() throws DatabaseException {
        try {
            QueryBuilder<TodoEventRecord, Object> queryBuilder = getQueryBuilder();
            Where<TodoEventRecord, Object> where = queryBuilder.where();
            where.isNotNull("record_id");
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoEventRecord with record.", e);
        }
    }
}
