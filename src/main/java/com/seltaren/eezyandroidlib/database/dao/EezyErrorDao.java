/*
 * Keeps the errors logged on the tablet, read through a lazily made single instance. Sending works
 * by counting the stored errors and then reading them in batches, oldest first. Since an error is
 * deleted once the server has it, neither query needs a sent filter.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.BaseCreatedOnTabletBean;
import com.seltaren.eezyandroidlib.models.EezyError;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO for the errors logged on the tablet. An error is deleted once the server has it, so every
 * stored error is still to send.
 */
public class EezyErrorDao extends BaseSynchronizedDao<EezyError> {

    private static EezyErrorDao mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static EezyErrorDao getInstance() {
        if (mDao == null) {
            mDao = new EezyErrorDao();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private EezyErrorDao() {
        super();
    }

    /**
     * Number of errors to send.
     */
    public long countToSynchronize() throws DatabaseException {
        try {
            // Counts the whole table, since every stored row is an error still to send.
            return getDao().queryBuilder().countOf();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during count errors to send", e);
        }
    }

    /**
     * At most maxResult errors to send, oldest first.
     */
    public List<EezyError> findToSynchronize(long maxResult) throws DatabaseException {
        try {
            // Sorts by creation date ascending, then cuts to maxResult: with 120 stored and 50
            // asked, it returns the 50 oldest, and the same rows come back until they are deleted.
            return getDao().queryBuilder()
                    .orderBy(BaseCreatedOnTabletBean.CREATION_DATE_COLUMN, true)
                    .limit(maxResult)
                    .query();
        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search errors to send", e);
        }
    }

}
