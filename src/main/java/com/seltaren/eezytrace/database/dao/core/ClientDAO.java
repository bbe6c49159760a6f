/*
 * Gives lazily created single-instance access to the client table and reads its first row.
 * getInstance builds the DAO on the first call and returns that same object on later calls.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.core.Client;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

/**
 * Dao des client.
 */
public class ClientDAO extends BaseDao<Client> {

    /** Instance du DAO. */
    private static ClientDAO mDao;

    /**
     * Constructeur interdit.
     */
    private ClientDAO() {

    }

    /**
     * Récupérer l'instance du DAO.
     * 
     * @return l'instance du DAO
     */
    public static ClientDAO getInstance() {
        if (mDao == null) {
            mDao = new ClientDAO();
        }
        return mDao;
    }

    /**
     * Prepares a query with no conditions. queryForFirst therefore returns whichever row the
     * database yields first, or null when the table is empty. A SQLException is rethrown as
     * DatabaseException naming the entity class.
     */
    public Client findFirst() throws DatabaseException {

        Client returned = null;

        try {

            PreparedQuery<Client> query = getDao().queryBuilder().prepare();

            returned = getDao().queryForFirst(query);

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : "
                    + getEntityClass(), e);
        }

        return returned;
    }

}
