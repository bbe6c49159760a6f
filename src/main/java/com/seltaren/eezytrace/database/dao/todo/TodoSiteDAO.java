package com.seltaren.eezytrace.database.dao.todo;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoSite;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")
public class TodoSiteDAO extends BaseAuditedDao<TodoSite> {

    private static TodoSiteDAO mDao;

    public static TodoSiteDAO getInstance() {
        if(mDao == null) {
            mDao = new TodoSiteDAO();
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
        return "todo_site";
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
    protected Long getId(TodoSite entity) {
        return entity.getId();
    }
    //endregion

    public TodoSite findByTodoAndSite(Todo todo, Site site) throws DatabaseException {
        try {
            QueryBuilder<TodoSite, Object> queryBuilder = getQueryBuilder();
            Where<TodoSite, Object> where = queryBuilder.where();
            where.eq("todo_id", todo.getId());
            where.eq("site_id", site.getId());
            where.eq("active", true);
            where.and(3);
            // At most one row is returned; if several active links exist the choice among them is
            // unspecified, and the result is null when none match.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoSite with Todo, Site and active true.", e);
        }
    }

    /**
     * Find TodoSite by Todo.
     */
    public List<TodoSite> findByTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TodoSite, Object> queryBuilder = getQueryBuilder();
            Where<TodoSite, Object> where = queryBuilder.where();
            where.eq("todo_id", todo.getId());
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TodoSite by todo.", e);
        }
    }
}
