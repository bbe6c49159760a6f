/*
 * A lazily made single instance gives icon access through BaseDao. findByName adds a lookup by the
 * icon's file name, the key the server uses for icons.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.Icon;

import java.sql.SQLException;

/**
 * DAO for the icons, which the server knows by name.
 */
public class IconDAO extends BaseDao<Icon> {

    private static IconDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static IconDAO getInstance() {
        if (mDao == null) {
            mDao = new IconDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private IconDAO() {
        super();
    }

    /**
     * The icon with this file name, null if there is none.
     */
    public Icon findByName(String name) throws DatabaseException {
        try {
            // When several rows share the name, the first one the database returns wins; with no
            // match the result is null.
            return getDao().queryBuilder().where().eq(Icon.NAME_COLUMN, name).queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search icon " + name, e);
        }
    }

}
