/*
 * Single shared DAO for permissions, created by getInstance on first use and reused after that.
 * Queries come from BaseActivatedDao, and the three overrides supply what that base asks for, each
 * answering null.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.Permission;

import java.util.List;

/**
 * DAO for permissions; it adds nothing to the base apart from the required overrides.
 */
public class PermissionDAO extends BaseActivatedDao<Permission> {

    /**
     * The instance getInstance returns; null until its first call.
     */
    private static PermissionDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static PermissionDAO getInstance() {
        if (mDao == null) {
            mDao = new PermissionDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private PermissionDAO() {
        super();
    }

    @Override
    public List<Permission> findPurgeable() throws DatabaseException {
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(Permission element) {
        return null;
    }

}
