/*
 * Single shared DAO for the eezy_flag table that drives flag downloads. countToDownloadFlag and
 * findToDownloadFlag select the same rows, those with downloaded false, so a caller can size the
 * work and then fetch it in batches. downloaded then marks a row as done, which removes it from
 * both results. getActiveQueryBuilder returns an unexecuted builder limited to active rows.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.core.EezyFlag;
import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class EezyFlagDAO extends BaseAuditedDao<EezyFlag> {
    /** Instance du DAO. */
    private static EezyFlagDAO mDao;

    /**
     * Constructeur interdit.
     */
    private EezyFlagDAO() {
    }

    /**
     * Récupérer l'instance du DAO.
     * 
     * @return l'instance du DAO
     */
    public static EezyFlagDAO getInstance() {
        if (mDao == null) {
            mDao = new EezyFlagDAO();
            try {
                // The cache keeps up to 100 flags. A failure here is only printed, and the DAO is
                // still returned without a cache.
                mDao.getDao().setObjectCache(new LruObjectCache(100));
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }

    @Override
    protected Long getId(EezyFlag bean) {
        return bean.getId();
    }

    @Override
    protected String getTableName() {
        return "eezy_flag";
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
     * Starts from the base class builder and adds its active condition with true. The builder is
     * returned without being run, so callers can add clauses or execute it themselves. A
     * SQLException becomes a DatabaseException.
     */
    public QueryBuilder<EezyFlag, Object> getActiveQueryBuilder() throws DatabaseException {
        QueryBuilder<EezyFlag, Object> returned = null;
        try {
            returned = getQueryBuilder();
            addActiveCondition(returned.where(), true);
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search EezyFlag active builder.", e);
        }
        return returned;
    }

    /**
     * Compte les EezyFlags en fonction de leur état de téléchargement.
     * 
     * @return nombre d'EezyFlags à télécharger
     * @throws DatabaseException errreur de recherche
     */
    public long countToDownloadFlag() throws DatabaseException {
        long returned;
        try {
            QueryBuilder<EezyFlag, Object> queryBuilder = getDao().queryBuilder();
            queryBuilder.where().eq("downloaded", false);
            returned = queryBuilder.countOf();
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search type with flag to download", e);
        }
        return returned;
    }

    public List<EezyFlag> findToDownloadFlag(long maxResult) throws DatabaseException {
        List<EezyFlag> returned = null;
        try {
            QueryBuilder<EezyFlag, Object> builder = getDao().queryBuilder();
            builder.where().eq("downloaded", false);
            // Caps the batch size. With 250 undownloaded flags and maxResult 100, this returns 100
            // rows; once those are marked, countToDownloadFlag drops to 150.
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
     * Marquer EezyFlag téléchargé.
     * 
     * @param Icon flag à marquer
     * @return flag mis à jour
     * @throws DatabaseException exception pendant le traitement
     */
    public EezyFlag downloaded(EezyFlag Icon) throws DatabaseException {
        EezyFlag returned = null;
        try {
            // Writes downloaded and in_internal_app as true in a single UPDATE on the row whose id
            // matches the flag's id.
            UpdateBuilder<EezyFlag, Object> updateBuilder = getDao().updateBuilder();
            updateBuilder.updateColumnValue("downloaded", true);
            updateBuilder.updateColumnValue("in_internal_app", true);
            updateBuilder.where().eq("id", Icon.getId());
            updateBuilder.update();
            // The passed object is returned as given. Its own fields are not changed here, so a
            // caller holding it still sees the old flag values.
            returned = Icon;
        }
        catch (SQLException e) {
            throw new DatabaseException(23, "Error during uploaded icon", e);
        }
        return returned;
    }
}
