package com.seltaren.eezytrace.database.dao.todo;

import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.todo.Todo;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class TodoDAO extends BaseAuditedDao<Todo> {

    private static final String TABLE_NAME = "todo";

    private static final String FIELD_NAME_ID = "id";
    private static final String FIELD_NAME_FREQUENCE_ID = "frequence_id";
    private static final String FIELD_NAME_ELEMENT_ID = "element_id";
    private static final String FIELD_NAME_SURFACE_ID = "surface_id";
    private static final String FIELD_NAME_CODE_TYPE = "code_type";

    /**
     * Created on the first call to getInstance, then reused by every later call.
     */
    private static TodoDAO sDao;

    private TodoDAO() {
    }

    public static TodoDAO getInstance() {
        if (sDao == null) {
            sDao = new TodoDAO();
        }
        return sDao;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Long getId(Todo todo) {
        return todo.getId();
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    public List<Todo> findWithoutTodoStatus(EnumCodeTypeTodo codeType) throws DatabaseException {
        try {
            QueryBuilder<Todo, Object> todoQueryBuilder = getActiveAndChildActiveQueryBuilder(codeType);
            todoQueryBuilder.leftJoin(TodoStatusDAO.getInstance().getWithoutTodoQueryBuilder());
            return todoQueryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertParam without alertStatus", e);
        }
    }

    public QueryBuilder<Todo, Object> getQueryBuilderTypeSurfaceByFrequence(Frequence frequence, Section mSection) throws DatabaseException {
        try {
            QueryBuilder<Todo, Object> queryBuilder = getQueryBuilder();
            Where<Todo, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq(FIELD_NAME_CODE_TYPE, EnumCodeTypeTodo.TODO_SURFACE);

            // nombre de conditions à combiner dans le where
            int typeWhere = 2;

            if (frequence != null) {
                where.eq(FIELD_NAME_FREQUENCE_ID, frequence.getId());
                // With a frequence the count becomes 3, and `and(3)` combines active, type and
                // frequence; with a null frequence it stays at 2.
                typeWhere++;
            }

            if (mSection != null) {
                queryBuilder.join(FIELD_NAME_SURFACE_ID, FIELD_NAME_ID, SurfaceDAO.getInstance().getActiveAndSectionQueryBuilder(mSection));
            }

            where.and(typeWhere);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertParam without alertStatus", e);
        }
    }

    /**
     * Same filter as the frequence variant with neither frequence nor section; the builder is
     * returned unexecuted.
     */
    public QueryBuilder<Todo, Object> getQueryBuilderTypeSurface() throws DatabaseException {
        try {
            QueryBuilder<Todo, Object> queryBuilder = getQueryBuilder();
            Where<Todo, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq(FIELD_NAME_CODE_TYPE, EnumCodeTypeTodo.TODO_SURFACE);
            where.and(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todo type SURFACE", e);
        }
    }

    public QueryBuilder<Todo, Object> getActiveAndChildActiveQueryBuilder(EnumCodeTypeTodo todoType) throws DatabaseException {
        try {
            QueryBuilder<Todo, Object> queryBuilder = getQueryBuilder();
            Where<Todo, Object> where = queryBuilder.where();
            addActiveCondition(where, true);

            where.eq(FIELD_NAME_CODE_TYPE, todoType);
            where.and(2);

            queryBuilder.join(FrequenceDAO.getInstance().getQueryBuilderActiveAndKnownByTablet());

            // Each listed type joins a different child table; any other enum value raises a
            // DatabaseException instead of returning a builder.
            switch (todoType) {
                case TODO_TYPE_RECORD:
                    queryBuilder.join(TypeRecordDAO.getInstance().getActiveQueryBuilder());
                    break;
                case TODO_ELEMENT:
                    queryBuilder.join(ElementDAO.getInstance().getActiveQueryBuilder());
                    break;
                case TODO_ZONE:
                    queryBuilder.join(ZoneDAO.getInstance().getActiveQueryBuilder());
                    break;
                case TODO_SURFACE:
                    queryBuilder.join(SurfaceDAO.getInstance().getActiveQueryBuilder());
                    break;
                case TODO_MEALS:
                    queryBuilder.join(MealsDAO.getInstance().getActiveQueryBuilder());
                    break;
                default:
                    throw new DatabaseException(24, "Error during search todo : todo_type is not managed");
            }
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during create QueryBuilder Todo : active and child active (with optional onlyIsUpdated).", e);
        }
    }

    public List<Todo> findTodoElementActiveByElementListLinkToTypeRecordAndSection(ElementList elementList, Section section) throws DatabaseException {
        try {
            QueryBuilder<Todo, Object> queryBuilder = getQueryBuilder();

            Where<Todo, Object> where = queryBuilder.where();
            addActiveCondition(where, true);

            where.eq(FIELD_NAME_CODE_TYPE, EnumCodeTypeTodo.TODO_ELEMENT);
            where.and(2);

            queryBuilder.join(ElementDAO.getInstance().getQueryBuilderByElementListAndSection(elementList, section, true, null));

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Todo type 'TODO_ELEMENT' active and by elementList link to TypeRecord and by section (elementSection).", e);
        }
    }

    @Override
    protected QueryBuilder<Todo, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<Todo, Object> queryBuilder = getQueryBuilder();
            Where<Todo, Object> where = queryBuilder.where();
            addActiveCondition(where, false);
            QueryBuilder<?, ?> todoEventQueryBuilder = TodoEventDAO.getInstance().getQueryBuilder();
            todoEventQueryBuilder.selectColumns("todo_id");
            where.notIn(FIELD_NAME_ID, todoEventQueryBuilder);
            where.and(2);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search todo purgeable.", e);
        }
    }

    public QueryBuilder<Todo, Object> getQueryBuilderWithElement() throws DatabaseException {
        try {
            QueryBuilder<Todo, Object> queryBuilder = getQueryBuilder();
            Where where = queryBuilder.where();
            where.isNotNull(FIELD_NAME_ELEMENT_ID);
            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Todo with record.", e);
        }
    }
}
