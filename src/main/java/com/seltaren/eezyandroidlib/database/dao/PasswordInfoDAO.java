/*
 * Single shared DAO for the stored password hashes of employees; every read and write comes from
 * the base DAO, and getInstance creates the instance on first use.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.models.PasswordInfo;

/**
 * DAO for the passwords of the employees; it adds nothing to the base.
 */
public class PasswordInfoDAO extends BaseDao<PasswordInfo> {

    private static PasswordInfoDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static PasswordInfoDAO getInstance() {
        if (mDao == null) {
            mDao = new PasswordInfoDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private PasswordInfoDAO() {
        super();
    }

}
