package com.seltaren.eezytrace.database.dao.todo;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoProfile;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")
public class TodoProfileDAO extends BaseAuditedDao<TodoProfile> {

    private static TodoProfileDAO sDao;

    /**
     * Unlike the data DAOs, this class has no private constructor, so other instances can still be
     * created with new.
     */
    public static TodoProfileDAO getInstance() {
        if(sDao == null) {
            sDao = new TodoProfileDAO();
        }
        return sDao;
    }

    //region INNER FUNCTIONS
    /**
     * @return the table name of the DAO managed entity
     */
    @Override
    protected String getTableName() {
        // The base class uses this table name for the managed entity.
        return "todo_profile";
    }

    /**
     * @return the name of the field which contains the order by clause
     */
    @Override
    protected String getOrderByFieldName() {
        // Returning null means no order-by field is defined for this entity.
        return null;
    }

    /**
     * @return the name of the field which contains the label of the model
     */
    @Override
    protected String getLabelFieldName() {
        return null;
    }

    /**
     * @param entity
     * @return the id of the entity
     */
    @Override
    protected Long getId(TodoProfile entity) {
        return entity.getId();
    }
    //endregion


    public QueryBuilder<TodoProfile, Object> getActiveQueryBuilder(List<Profile> profiles) throws DatabaseException {
        try {
            QueryBuilder<TodoProfile, Object> queryBuilder = getQueryBuilder();
            Where<TodoProfile, Object> whereAnd = queryBuilder.where();
            // Pushes the active filter first so that it is included in the and() count below.
            addActiveCondition(whereAnd, true);
            if(profiles != null && !profiles.isEmpty()) {
                for(Profile profile : profiles) {
                    whereAnd.eq("profile_id", profile.getId());
                }
                // The profile clauses are combined with or(), then joined to the active clause with
                // and(2).
                whereAnd.or(profiles.size());
                whereAnd.and(2);
            }
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoProfile.", e);
        }
    }

    /**
     * Build QueryBuilder for search TodoProfile by Todo
     */
    public QueryBuilder<TodoProfile, Object> getQueryBuilderByTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TodoProfile, Object> queryBuilder = getQueryBuilder();
            Where<TodoProfile, Object> whereAnd = queryBuilder.where();
            addActiveCondition(whereAnd, true);
            whereAnd.eq("todo_id", todo.getId());
            whereAnd.and(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoProfile by todo", e);
        }
    }

    /**
     * Find TodoProfile by Todo.
     */
    public List<TodoProfile> findByTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TodoProfile, Object> queryBuilder = getQueryBuilder();
            Where<TodoProfile, Object> where = queryBuilder.where();
            where.eq("todo_id", todo.getId());
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoProfile by Todo.", e);
        }
    }
}
