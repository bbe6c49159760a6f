/*
 * Reads core_site through either a lazily created shared instance or injection, and adds a lookup
 * of a site by its code.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Site;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SiteDAO extends BaseAuditedDao<Site>{
    private static SiteDAO mDao;

    public static SiteDAO getInstance() {
        if (mDao == null) {
            mDao = new SiteDAO();
        }
        return mDao;
    }

    @Inject
    public SiteDAO() {
        super();
    }

    @Override
    protected String getTableName() {
        return "core_site";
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
    protected Long getId(Site entry) {
        return entry.getId();
    }

    /**
     * Only delegates to the inherited findAll, adding no filtering or ordering.
     */
    @Override
    public List<Site> findAll() throws DatabaseException {
        return super.findAll();
    }

    /**
     * Matches the code exactly and applies no active filter. queryForFirst returns the first
     * matching row, or null when no site has that code. If several sites share a code, the
     * database decides which one comes first.
     */
    public Site findByCode(String code) throws DatabaseException {
        try {
            QueryBuilder<Site, Object> stepQueryBuilder = getQueryBuilder();
            Where<Site, Object> where = stepQueryBuilder.where();
            where.eq("code", code);

            return stepQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search Site by code.", e);
        }
    }
}
