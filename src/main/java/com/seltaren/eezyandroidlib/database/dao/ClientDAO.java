/*
 * A lazily made single instance gives client access through BaseDao. Its three purge hooks all
 * return null, which by the base's rules means nothing to purge, no sort column and no reported
 * id.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.Client;

import java.util.List;

/**
 * DAO for clients; it adds nothing to the base apart from the required overrides.
 */
public class ClientDAO extends BaseActivatedDao<Client> {

    private static ClientDAO mDao;

    /**
     * @category Permet de retourner l'unique instance du DAO.
     */
    public static ClientDAO getInstance() {
        // Made on the first call; later calls return the same instance.
        if (mDao == null) {
            mDao = new ClientDAO();
        }

        return mDao;
    }

    /**
     * Constructeur privé afin de forcer l'utilisation du singleton <i>mDao</i>.
     */
    private ClientDAO() {
        super();
    }

    @Override
    public List<Client> findPurgeable() throws DatabaseException {
        return null;
    }

    @Override
    protected String getOrberByFieldName() {
        return null;
    }

    @Override
    protected Object getPurgeableId(Client element) {
        return null;
    }

}
