package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.enumeration.ServiceTabletLastRequest;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.seltaren.eezyandroidlib.models.TabletLastRequest;

import java.sql.SQLException;

/**
 * Records when a tablet last called each service; it extends BaseDao and so has no active flag.
 */
public class TabletLastRequestDAO extends BaseDao<TabletLastRequest> {

    private static TabletLastRequestDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static TabletLastRequestDAO getInstance() {
        if (mDao == null) {
            mDao = new TabletLastRequestDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private TabletLastRequestDAO() {
        super();
    }

    /**
     * @category permet de rechercher la dernière date de mofification de synchronisation pour une tablet pour un
     *           service précis
     * @param tablet
     *        la tablette recherché
     * @param serviceName
     *        la précision du service
     */
    public TabletLastRequest findLastRequestDate(final Tablet tablet, final ServiceTabletLastRequest serviceName)
            throws DatabaseException {

        TabletLastRequest resultTabletLastRequest = null;

        try {
            // Passing the Tablet object to the tablet_id column compares on its identifier through
            // the foreign key.
            resultTabletLastRequest = this.getDao().queryBuilder().where()
                    .eq("service_name", serviceName).and()
                    .eq("tablet_id", tablet).queryForFirst();

        } catch (SQLException e) {
            throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search Last request of Tablet", e);

        }

        return resultTabletLastRequest;
    }

}
