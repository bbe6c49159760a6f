/*
 * Gives a lazily created, shared audited DAO for TypeAction records in the type_action table,
 * supplying the id, the table name and null for both the order-by and label field names.
 */
package com.seltaren.eezytrace.database.dao.typeRecord;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;

public class TypeActionDAO extends BaseAuditedDao<TypeAction> {

    /**
     * Single instance, created on the first getInstance call.
     */
    private static TypeActionDAO mDao = null;

    private TypeActionDAO() {
        super();
    }

    public static TypeActionDAO getInstance() {
        if (mDao == null) {
            mDao = new TypeActionDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(TypeAction model) {
        return model.getId();
    }

    @Override
    protected String getTableName() {
        return "type_action";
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
