package com.seltaren.eezytrace.database.dao.todo;

import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TodoStatusDAO extends BaseDataDao<TodoStatus> {
    /**
     * Holds the single instance, created lazily by getInstance on its first call.
     */
    private static TodoStatusDAO sDao = null;

    private TodoStatusDAO() {
        super();
    }

    public static TodoStatusDAO getInstance() {
        if (sDao == null) {
            sDao = new TodoStatusDAO();
        }
        return sDao;
    }

    @Override
    protected UpdateBuilder<TodoStatus, Object> addUpdateColumns(UpdateBuilder<TodoStatus, Object> updateBuilder, TodoStatus entity) throws SQLException {
        // Every update built through this hook sets updated back to false, so after the write the
        // row stays in the sync selection only if its idOnServer is still null or 0.
        updateBuilder.updateColumnValue("updated", false);

        return updateBuilder;
    }

    public long countToSynchronize() throws DatabaseException {
        try {
            QueryBuilder<TodoStatus, Object> queryBuilder = getDao().queryBuilder();

            // Pending sync means no server id yet (null or 0) or a local change flagged by
            // updated; for example, idOnServer 57 with updated false is excluded.
            // findToSynchronize repeats this same condition.
            Where<TodoStatus, Object> where = queryBuilder.where();
            where.or(where.isNull("idOnServer"), where.eq("idOnServer", 0),  where.eq("updated", true));

            return queryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoStatus", e);
        }
    }

    public List<TodoStatus> findToSynchronize(long limit) throws DatabaseException {
        try {
            QueryBuilder<TodoStatus, Object> queryBuilder = getDao().queryBuilder();

            Where<TodoStatus, Object> where = queryBuilder.where();
            where.or(where.isNull("idOnServer"),
                    where.eq("idOnServer", 0),
                    where.eq("updated", true));

            // Caps the batch size; no ordering is set, so the database decides which pending rows
            // come back first.
            queryBuilder.limit(limit);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todoStatus", e);
        }
    }

    /**
     * Returns an unexecuted builder for rows that already have a positive server id; and(2) merges
     * the two clauses, so an idOnServer of null or 0 is excluded, and callers can add to the
     * builder before running it.
     */
    public QueryBuilder<TodoStatus, Object> getQueryBuilderAlreadySynchro() throws DatabaseException{
        try {
            QueryBuilder<TodoStatus, Object> queryBuilder = getQueryBuilder();

            Where<TodoStatus, Object> where = queryBuilder.where();
            where.isNotNull("idOnServer");
            where.gt("idOnServer", 0);

            where.and(2);

            return queryBuilder;
        }catch (SQLException e){
            throw new DatabaseException(24, "Error during search TodoStatus already synchro.", e);
        }
    }

    public QueryBuilder<TodoStatus, Object> getWithoutTodoQueryBuilder() throws DatabaseException{
        try{
            QueryBuilder<TodoStatus, Object> queryBuilder = getQueryBuilder();
            Where<TodoStatus, Object> where = queryBuilder.where();
            where.isNull("todo_id");

            return queryBuilder;
        }catch (SQLException e){
            throw new DatabaseException(24, "Error during search todoStatus where todo_id is null", e);
        }
    }

    public TodoStatus findByTodo(Todo todo) throws DatabaseException{
        try{
            QueryBuilder<TodoStatus, Object> queryBuilder = getQueryBuilder();
            Where<TodoStatus, Object> where = queryBuilder.where();

            where.eq("todo_id", todo.getId());

            return queryBuilder.queryForFirst();
        }catch (SQLException e){
            throw new DatabaseException(24, "Error during search todoStatus by todo", e);
        }
    }

    public List<TodoStatus> findToRun(EnumCodeTypeTodo codeTypeTodo, Date now) throws DatabaseException{
        try{
            QueryBuilder<TodoStatus, Object> queryBuilder = getQueryBuilder();

            // Due statuses are active ones with next_run at or before now; for example, next_run
            // 10:00 with now 10:05 matches.
            Where<TodoStatus, Object> where = queryBuilder.where();
            where.eq("active", true);
            where.le("next_run", now);
            where.and(2);

            QueryBuilder<Todo, Object> todoQueryBuilder = TodoDAO.getInstance().getActiveAndChildActiveQueryBuilder(codeTypeTodo);
            queryBuilder.join(todoQueryBuilder);

            return queryBuilder.query();
        }catch (SQLException e){
            throw new DatabaseException(20, "Error during search todoStatus to run", e);
        }
    }

    public TodoStatus getNextTodoStatus(Date now) throws DatabaseException{
        try{
            QueryBuilder<TodoStatus, Object> queryBuilder = getDao().queryBuilder();

            // The chained ge and eq push two clauses that and(2) combines; with ascending
            // next_run, queryForFirst gives the earliest active status at or after now, or null if
            // there is none. A next_run exactly equal to now matches both this method and
            // findToRun.
            Where<TodoStatus, Object> where = queryBuilder.where();
            where.ge("next_run", now)
                    .eq("active", true).and(2);

            queryBuilder.orderBy("next_run", true);

            return queryBuilder.queryForFirst();
        }catch (SQLException e){
            throw new DatabaseException(20, "Error during search Todo smaller NextRun.", e);
        }
    }
}
