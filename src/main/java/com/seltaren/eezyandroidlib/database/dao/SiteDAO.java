package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.Site;

import java.util.List;

/**
 * DAO for sites; it adds nothing to the base apart from the required overrides.
 */
public class SiteDAO extends BaseActivatedDao<Site> {

    private static SiteDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static SiteDAO getInstance() {
        if (mDao == null) {
            mDao = new SiteDAO();
        }

        return mDao;
    }

    /**
     * Constructeur protégé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    protected SiteDAO() {
        super();
    }

    @Override
    public List<Site> findPurgeable() throws DatabaseException {
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(Site element) {
        return null;
    }

}
