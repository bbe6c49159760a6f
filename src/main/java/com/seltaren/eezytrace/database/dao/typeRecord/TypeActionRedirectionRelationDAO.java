/*
 * Provides a lazily created, shared audited DAO for the type_action_redirection_relation table.
 * Besides the base-class hooks, it offers a lookup of every relation that touches a given id in
 * either its source or its destination column. It defines the purge selection as the inactive
 * rows.
 */
package com.seltaren.eezytrace.database.dao.typeRecord;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.typeRecord.TypeActionRedirectionRelation;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class TypeActionRedirectionRelationDAO extends BaseAuditedDao<TypeActionRedirectionRelation> {

    private static TypeActionRedirectionRelationDAO mDao = null;

    private TypeActionRedirectionRelationDAO() {
        super();
    }

    public static TypeActionRedirectionRelationDAO getInstance() {
        if (mDao == null) {
            mDao = new TypeActionRedirectionRelationDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(TypeActionRedirectionRelation model) {
        return model.getId();
    }

    public List<TypeActionRedirectionRelation> findBy(Long id) throws DatabaseException {
        try {
            QueryBuilder<TypeActionRedirectionRelation, Object> queryBuilder = getQueryBuilder();
            // Both equality clauses use the same id, and or(2) merges them, so for id 5 a relation
            // whose source is 5 or whose destination is 5 is returned; a relation with both ends 5
            // is returned once.
            Where<TypeActionRedirectionRelation, Object> where = queryBuilder.where();

            where.eq("type_control_dst_id", id);
            where.eq("type_control_src_id", id);
            where.or(2);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeActionRedirectionRelation", e);
        }
    }

    @Override
    protected QueryBuilder<TypeActionRedirectionRelation, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TypeActionRedirectionRelation, Object> queryBuilder = getQueryBuilder();
            Where<TypeActionRedirectionRelation, Object> where = queryBuilder.where();

            // Passing false makes the purge selection keep the rows the base class treats as
            // inactive; no other condition is added.
            addActiveCondition(where, false);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControl purgeable.", e);
        }
    }

    @Override
    protected String getTableName() {
        return "type_action_redirection_relation";
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }
}
