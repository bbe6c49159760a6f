package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.alerts.AlertSectionsDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealSectionDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoSectionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordSectionDAO;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.todo.Todo;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SectionDAO extends BaseAuditedDao<Section>{
    private static SectionDAO mDao;

    /**
     * Keeps one instance for getInstance callers, separate from any instance built by injection.
     * The constructor already enables the cache, so this call only repeats it. A failure here is
     * printed and the instance is still returned.
     */
    public static SectionDAO getInstance() {
        if (mDao == null) {
            mDao = new SectionDAO();
            try {
                mDao.getDao().setObjectCache(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }

    /**
     * The injection factory uses this constructor, so each call makes a new DAO with its own cache
     * setting. Any SQLException from enabling the cache is printed and ignored.
     */
    @Inject
    public SectionDAO() {
        super();
        try {
            getDao().setObjectCache(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getTableName() {
        return "core_section";
    }

    @Override
    protected String getLabelFieldName() {
        return "label";
    }

    @Override
    protected String getOrderByFieldName() {
        return "label";
    }

    @Override
    protected Long getId(Section entry) {
        return entry.getId();
    }

    /**
     * Returns every active section with no paging, and adds no ordering of its own.
     */
    public List<Section> findAllActive() throws DatabaseException {
        try {
            QueryBuilder<Section, Object> stepQueryBuilder = getQueryBuilder();
            addActiveCondition(stepQueryBuilder.where(), true);

            return stepQueryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during find all active Section.", e);
        }
    }

    /**
     * Paging is applied only when offset is non-null and at least 0 and limit is positive. For
     * example, offset 40 with limit 20 returns the 41st to 60th active sections, while a null
     * offset or a limit of 0 returns all of them. getOrderBy with null is called after paging is
     * set, which works because ORMLite assembles the SQL only when the query runs.
     */
    public List<Section> findActiveOffsetLimit(Long offset, long limit) throws DatabaseException {
        try {
            QueryBuilder<Section, Object> stepQueryBuilder = getQueryBuilder();
            addActiveCondition(stepQueryBuilder.where(), true);

            if (offset != null && offset >= 0 && limit > 0) {
                stepQueryBuilder.offset(offset).limit(limit);
            }
            getOrderBy(stepQueryBuilder, null);

            return stepQueryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search active Section with offset and limit.", e);
        }
    }

    /**
     * Counts through the same builder that findByTodoAndTodoSectionActive queries, so the count
     * and the list apply the same filters.
     */
    public long countByTodoAndTodoSectionActive(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<Section, Object> sectionDaoQueryBuilder = getByTodoAndTodoSectionActiveQueryBuilder(todo);

            return sectionDaoQueryBuilder.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during count active Section by todo.", e);
        }
    }

    public List<Section> findByTodoAndTodoSectionActive(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<Section, Object> sectionDaoQueryBuilder = getByTodoAndTodoSectionActiveQueryBuilder(todo);

            return sectionDaoQueryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during find active Section by todo.", e);
        }
    }

    private QueryBuilder<Section, Object> getByTodoAndTodoSectionActiveQueryBuilder(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<Section, Object> sectionDaoQueryBuilder = getQueryBuilder();
            addActiveCondition(sectionDaoQueryBuilder.where(), true);

            sectionDaoQueryBuilder.join(TodoSectionDAO.getInstance().getQueryBuilderByTodo(todo));

            return sectionDaoQueryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search querybuilder active Section by todo.", e);
        }
    }

    public List<Section> findByAlertParamAndAlertSectionActive(AlertParam alertParam) throws DatabaseException {
        try {
            QueryBuilder<Section, Object> sectionDaoQueryBuilder = getQueryBuilder();
            addActiveCondition(sectionDaoQueryBuilder.where(), true);

            sectionDaoQueryBuilder.join(AlertSectionsDAO.getInstance().getQueryBuilderByAlertParam(alertParam));
            return sectionDaoQueryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search active Section with alertParam (and alertSection active).", e);
        }
    }

    public List<Section> findByTodoTypeRecord(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<Section, Object> sectionQueryBuilder = getQueryBuilder();
            addActiveCondition(sectionQueryBuilder.where(), true);

            sectionQueryBuilder.join(TypeRecordSectionDAO.getInstance().getQueryBuilderByTodoTypeRecordElementList(todo));
            sectionQueryBuilder.join(TodoSectionDAO.getInstance().getQueryBuilderByTodo(todo));

            return sectionQueryBuilder
                    .distinct()
                    .query();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search Section findByTypeRecordWithoutElementListAndTodo", e);
        }
    }

    public QueryBuilder<Section, Object> getQueryBuilderByElementAndTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<Section, Object> sectionQueryBuilder = getQueryBuilder();
            addActiveCondition(sectionQueryBuilder.where(), true);

            sectionQueryBuilder.join(TodoSectionDAO.getInstance().getQueryBuilderByTodo(todo));
            sectionQueryBuilder.join(ElementSectionDAO.getInstance().getQueryBuilderByElement(todo.getElement()));
            return sectionQueryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search Section by TodoSection and ElementSection.", e);
        }
    }

    public QueryBuilder<Section, Object> getQueryBuilderByMealsAndTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<Section, Object> sectionQueryBuilder = getQueryBuilder();
            addActiveCondition(sectionQueryBuilder.where(), true);

            sectionQueryBuilder.join(TodoSectionDAO.getInstance().getQueryBuilderByTodo(todo));
            sectionQueryBuilder.join(MealSectionDAO.getInstance().getQueryBuilderByMeals(todo.getMeals()));
            return sectionQueryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search Section by TodoSection and MealSection.", e);
        }
    }
}
