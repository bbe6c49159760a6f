/*
 * Provides the lazily created, shared audited DAO for TypeRecordActionCorrectives rows in the
 * type_record_actions_correctives table, with null order-by and label field names.
 */
package com.seltaren.eezytrace.database.dao.typeRecord;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordActionCorrectives;
import com.j256.ormlite.stmt.QueryBuilder;

public class TypeRecordActionCorrectiveDAO extends BaseAuditedDao<TypeRecordActionCorrectives> {
    private static TypeRecordActionCorrectiveDAO mDao = null;

    private TypeRecordActionCorrectiveDAO() {
        super();
    }

    public static TypeRecordActionCorrectiveDAO getInstance() {
        if (mDao == null) {
            mDao = new TypeRecordActionCorrectiveDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(TypeRecordActionCorrectives model) {
        return model.getId();
    }

    @Override
    protected String getTableName() {
        return "type_record_actions_correctives";
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    /**
     * Replaces the base getQueryBuilder with a fresh builder taken straight from the ORMLite DAO,
     * carrying no where clause; because the method is overridden, base-class code that calls
     * getQueryBuilder for this entity also gets this plain builder.
     */
    @Override
    public QueryBuilder<TypeRecordActionCorrectives, Object> getQueryBuilder() {
        return getDao().queryBuilder();
    }
}
