package com.seltaren.eezytrace.database.dao.todo;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")
public class TodoSectionDAO extends BaseAuditedDao<TodoSection> {

    private static TodoSectionDAO mDao;

    public static TodoSectionDAO getInstance() {
        if(mDao == null) {
            mDao = new TodoSectionDAO();
        }
        return mDao;
    }

    //region INNER FUNCTIONS
    /**
     * @return the table name of the DAO managed entity
     */
    @Override
    protected String getTableName() {
        // The base class uses this table name for the managed entity.
        return "todo_section";
    }

    /**
     * @return the name of the field which contains the order by clause
     */
    @Override
    protected String getOrderByFieldName() {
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
    protected Long getId(TodoSection entity) {
        return entity.getId();
    }
    //endregion

    /**
     * Build QueryBuilder for search TodoSection by Todo
     */
    public QueryBuilder<TodoSection, Object> getQueryBuilderByTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TodoSection, Object> queryBuilder = getQueryBuilder();
            Where<TodoSection, Object> whereAnd = queryBuilder.where();
            addActiveCondition(whereAnd, true);
            whereAnd.eq("todo_id", todo.getId());
            whereAnd.and(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoSection by todo", e);
        }
    }

    /**
     * Build QueryBuilder for search TodoSection by Section
     */
    public QueryBuilder<TodoSection, Object> getQueryBuilderBySection(Section section) throws DatabaseException {
        try {
            QueryBuilder<TodoSection, Object> queryBuilder = getQueryBuilder();
            Where<TodoSection, Object> whereAnd = queryBuilder.where();
            // Active rows only. The section filter is merged with it by and(2).
            addActiveCondition(whereAnd, true);
            whereAnd.eq("section_id", section.getId());
            whereAnd.and(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoSection by section.", e);
        }
    }

    /**
     * Querybuilder to return all inactive TodoSection of a Todo.
     *
     * @return queryBuilder TodoSection
     */
    public QueryBuilder<TodoSection, Object> getQueryBuilderByTodoAndSectionInactive(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TodoSection, Object> queryBuilder = getQueryBuilder();
            Where<TodoSection, Object> whereAnd = queryBuilder.where();
            addActiveCondition(whereAnd, false);
            whereAnd.eq("todo_id", todo.getId());
            whereAnd.and(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoSection inactive by todo.", e);
        }
    }

    /**
     * Find TodoSection by Todo.
     */
    public List<TodoSection> findByTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TodoSection, Object> queryBuilder = getQueryBuilder();
            Where<TodoSection, Object> where = queryBuilder.where();
            where.eq("todo_id", todo.getId());
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoSection by todo.", e);
        }
    }
}
