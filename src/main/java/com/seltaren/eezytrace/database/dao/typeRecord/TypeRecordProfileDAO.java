package com.seltaren.eezytrace.database.dao.typeRecord;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordProfile;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class TypeRecordProfileDAO extends BaseAuditedDao<TypeRecordProfile> {

    private static TypeRecordProfileDAO mDao;

    /**
     * Created lazily on first call; unlike TypeRecordDAO, it enables no object cache.
     */
    public static TypeRecordProfileDAO getInstance() {
        if(mDao == null) {
            mDao = new TypeRecordProfileDAO();
        }
        return mDao;
    }


    @Override
    protected Long getId(TypeRecordProfile entity) {
        return entity.getId();
    }

    public QueryBuilder<TypeRecordProfile, Object> getQueryBuilderByTodoProfile(Todo todo) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecordProfile, Object> qb = getQueryBuilder();
            Where<TypeRecordProfile, Object> where = qb.where();
            addActiveCondition(where, true);
            qb.join(ProfileDAO.getInstance().getQueryBuilderByTodo(todo));
            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecordProfil active and join TodoProfile.", e);
        }
    }

    /**
     * Active links of one type record; and(2) merges the active flag with the type_record_id
     * match.
     */
    public QueryBuilder<TypeRecordProfile, Object> getQueryBuilderByTypeRecord(TypeRecord typeRecord) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecordProfile, Object> qb = getQueryBuilder();
            Where<TypeRecordProfile, Object> where = qb.where();
            addActiveCondition(where, true);
            where.eq("type_record_id", typeRecord.getId());
            where.and(2);
            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search getQueryBuilderByTypeRecord active builder.", e);
        }
    }

    /**
     * Active links for one profile; TypeRecordDAO left-joins this builder in its query grouped by
     * processus.
     */
    public QueryBuilder<TypeRecordProfile, Object> getQueryBuilderByProfile(Long profileId) throws DatabaseException {
        try {
            final QueryBuilder<TypeRecordProfile, Object> qb = getQueryBuilder();
            Where<TypeRecordProfile, Object> where = qb.where();
            addActiveCondition(where, true);
            where.eq("profile_id", profileId);
            where.and(2);
            return qb;

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search getQueryBuilderByProfile active builder.", e);
        }
    }

    /**
     * Every inactive link row counts as purgeable; no reference from other tables is checked.
     */
    @Override
    protected QueryBuilder<TypeRecordProfile, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TypeRecordProfile, Object> qb = getQueryBuilder();
            final Where<TypeRecordProfile, Object> where = qb.where();
            addActiveCondition(where, false);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeRecordProfile purgeable.", e);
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
        return "type_record_profiles";
    }
}
