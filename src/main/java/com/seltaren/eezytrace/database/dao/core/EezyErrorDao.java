package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.core.EezyError;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class EezyErrorDao extends BaseDataDao<EezyError> {
	/** Instance du DAO. */
    private static EezyErrorDao mDao;

    /**
     * Constructeur interdit.
     */
    private EezyErrorDao() {
    }

    /**
     * Récupérer l'instance de la classe.
     * @return instance de la classe
     */
    public static EezyErrorDao getInstance() {

        // Lazy singleton with no locking, so callers on different threads may race on creation.
        if (mDao == null) {
            mDao = new EezyErrorDao();
        }

        return mDao;
    }
    
    
    /**
     * Recherche les EezyError à synchroniser.
     * 
     * @param maxResult nombre maximun de resultat
     * @return EezyErrors recherchées
     * @throws DatabaseException errreur de recherche
     */
    public List<EezyError> findErrorToSynchronize(long maxResult) throws DatabaseException {

        List<EezyError> returned = null;

        try {

            QueryBuilder<EezyError, Object> queryBuilder = getDao().queryBuilder();
            // Caps the batch at maxResult. There is no filter, so this returns any stored errors,
            // not only unsynchronized ones.
            queryBuilder.limit(maxResult);
            
            returned = queryBuilder.query();

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search error in database", e);
        }

        return returned;
    }
    
    	/**
     	* Compter les EezyError à synchroniser.
     	* 
     	* @return Nombre d'EezyError
     	* @throws DatabaseException errreur de recherche
     	*/
    public long countErrorToSynchronize() throws DatabaseException {

        long returned;

        try {
            // This has the same query as countAll, so both methods always give the same count.
            returned = getDao().queryBuilder().countOf();
        } 
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search error in database", e);
        }

        return returned;
    }
    
    	/**
     	* Compter tous les EezyError.
     	* 
     	* @return Nombre d'EezyError
     	* @throws DatabaseException errreur de recherche
     	*/
    public long countAll() throws DatabaseException {

        long returned;

        try {
            returned = getDao().queryBuilder().countOf();
        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search error in database", e);
        }
        return returned;
    }

    /***
     * Remove all stored EezyErrors
     * @return m number of removed
     */
    public long deleteAlreadySynchronized() throws DatabaseException{
        // ORMLite's delete returns an int, which is widened to the declared long.
        int m=0;

        try{
            // A delete builder with no where clause removes every row in the table, synchronized
            // or not.
            m = getDao().deleteBuilder().delete();
        }
        catch (SQLException e)
        {
            throw new DatabaseException(24, "Error during search error in database", e);
        }

        return m;
    }

       

}
