/*
 * Single shared DAO for the core_icon table that drives icon downloads. countToDownloadIcon and
 * findToDownloadIcon both filter on downloaded false, so a caller can count pending icons and
 * fetch them in batches of maxResult. downloaded marks an icon as done, which removes it from
 * both. getActiveQueryBuilder gives an unexecuted builder restricted to active icons.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.Icon;
import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class IconDAO extends BaseAuditedDao<Icon> {

    /** Instance du DAO. */
    private static IconDAO mDao;

    /**
     * Constructeur interdit.
     */
    private IconDAO() {
    }

    /**
     * Récupérer l'instance du DAO.
     * 
     * @return l'instance du DAO
     */
    public static IconDAO getInstance() {
        if (mDao == null) {
            mDao = new IconDAO();
            try {
                // Up to 100 icons are kept in the LRU cache. If setting the cache fails, the trace
                // is printed and the DAO is still stored and returned.
                mDao.getDao().setObjectCache(new LruObjectCache(100));
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }

    @Override
    protected Long getId(Icon bean) {
        return bean.getId();
    }

    @Override
    protected String getTableName() {
        return "core_icon";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    /**
     * Built from the inherited query builder plus the inherited active condition set to true.
     * Callers run or extend the builder themselves.
     */
    public QueryBuilder<Icon, Object> getActiveQueryBuilder() throws DatabaseException {
        QueryBuilder<Icon, Object> returned = null;
        try {
            returned = getQueryBuilder();
            addActiveCondition(returned.where(), true);
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search Icon active builder.", e);
        }
        return returned;
    }

    /**
     * Compte les icônes en fonction de leur état de téléchargement.
     * 
     * @return nombre d'icônes à télécharger
     * @throws DatabaseException errreur de recherche
     */
    public long countToDownloadIcon() throws DatabaseException {
        long returned;
        try {
            QueryBuilder<Icon, Object> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("downloaded", false);
            returned = queryBuilder.countOf();
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search type with icon to download", e);
        }
        return returned;
    }

    public List<Icon> findToDownloadIcon(long maxResult) throws DatabaseException {
        List<Icon> returned = null;
        try {
            QueryBuilder<Icon, Object> builder = getDao().queryBuilder();
            // Uses the same condition as countToDownloadIcon. A loop can therefore fetch batches
            // until the count reaches zero, as long as each fetched icon is passed to downloaded.
            builder.where().eq("downloaded", false);
            // With 30 pending icons and maxResult 50, the query returns all 30; limit only caps
            // the batch size.
            builder.limit(maxResult);
            returned = builder.query();
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search type with icon to download",
                    e);
        }
        return returned;
    }

    /**
     * Marquer l'icône téléchargée.
     * 
     * @param Icon icône à marquer
     * @return icône mise à jour
     * @throws DatabaseException exception pendant le traitement
     */
    public Icon downloaded(Icon Icon) throws DatabaseException {
        Icon returned = null;
        try {
            UpdateBuilder<Icon, Object> updateBuilder = getDao().updateBuilder();
            // Both flags are set in one UPDATE keyed on the icon's id. The in-memory icon is
            // returned as passed, with its fields untouched.
            updateBuilder.updateColumnValue("downloaded", true);
            updateBuilder.updateColumnValue("in_internal_app", true);
            updateBuilder.where().eq("id", Icon.getId());
            updateBuilder.update();
            returned = Icon;
        }
        catch (SQLException e) {
            throw new DatabaseException(23, "Error during uploaded icon", e);
        }
        return returned;
    }
}
