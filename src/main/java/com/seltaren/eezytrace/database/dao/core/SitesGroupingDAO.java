/*
 * Audited access to core_sites_grouping through one lazily created instance. The private
 * constructor makes getInstance the only way to get the instance from outside the class. No label
 * or order field is declared, and ids come from the entity's getId.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.SitesGrouping;

public class SitesGroupingDAO extends BaseAuditedDao<SitesGrouping>{
    private static SitesGroupingDAO mDao;

    private SitesGroupingDAO(){
        super();
    }

    public static SitesGroupingDAO getInstance() {
        if (mDao == null) {
            mDao = new SitesGroupingDAO();
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        return "core_sites_grouping";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected Long getId(SitesGrouping entry) {
        return entry.getId();
    }
}
