package com.seltaren.eezytrace.database.dao.typeRecord;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class TypeRecordSectionDAO extends BaseAuditedDao<TypeRecordSections> {

    private static TypeRecordSectionDAO mDao;

    /**
     * Created lazily on first call, with no object cache enabled.
     */
    public static TypeRecordSectionDAO getInstance() {
        if(mDao == null) {
            mDao = new TypeRecordSectionDAO();
        }
        return mDao;
    }


    @Override
    protected Long getId(TypeRecordSections entity) {
        return entity.getId();
    }

    /**
     * The section must not be null, since its id is read. and(2) merges the active flag with the
     * section_id match.
     */
    public QueryBuilder<TypeRecordSections, Object> getQueryBuilderBySection(Section section) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecordSections, Object> qb = getQueryBuilder();
            Where<TypeRecordSections, Object> where = qb.where();
            addActiveCondition(where, true);
            where.eq("section_id", section.getId());
            where.and(2);
            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecordSection by section", e);
        }
    }

    public QueryBuilder<TypeRecordSections, Object> getQueryBuilderByTodoTypeRecordElementList(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TypeRecordSections, Object> qb = getQueryBuilder();
            final Where<TypeRecordSections, Object> where = qb.where();
            addActiveCondition(where, true);
            final QueryBuilder<TypeRecord, Object> typeRecordQueryBuilder = TypeRecordDAO.getInstance().getQueryBuilderByTodoTypeRecordElementList(todo);
            qb.join(typeRecordQueryBuilder);

            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecordSection by section", e);
        }
    }

    public List<TypeRecordSections> findByElementAndTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TypeRecordSections, Object> qb = getQueryBuilder();
            final Where<TypeRecordSections, Object> where = qb.where();
            addActiveCondition(where, true);
            qb.join(SectionDAO.getInstance().getQueryBuilderByElementAndTodo(todo));

            final QueryBuilder<TypeRecord, Object> typeRecordQueryBuilder = TypeRecordDAO.getInstance().getQueryBuilderByTodoElementAndTodo(todo);
            qb.join(typeRecordQueryBuilder);

            return qb.distinct().query();

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecordSection by section", e);
        }
    }

    /**
     * Same shape as the element finder, but both the section builder and the type record builder
     * come from the meals variants.
     */
    public List<TypeRecordSections> findByMealsAndTodo(Todo todo) throws DatabaseException {
        try {
            QueryBuilder<TypeRecordSections, Object> qb = getQueryBuilder();
            final Where<TypeRecordSections, Object> where = qb.where();
            addActiveCondition(where, true);
            qb.join(SectionDAO.getInstance().getQueryBuilderByMealsAndTodo(todo));

            final QueryBuilder<TypeRecord, Object> typeRecordQueryBuilder = TypeRecordDAO.getInstance().getQueryBuilderByTodoMealsAndTodo(todo);
            qb.join(typeRecordQueryBuilder);

            return qb.distinct().query();

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecordSection by todoMeals and section.", e);
        }
    }

    /**
     * Both return null: no label field and no default order field are given to the base class.
     */
    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected String getTableName() {
        return "type_record_sections";
    }
}
