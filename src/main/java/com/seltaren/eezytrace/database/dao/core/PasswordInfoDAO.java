package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.core.PasswordInfo;

/**
 * Dao des informations de mot de passe.
 */
public class PasswordInfoDAO extends BaseDao<PasswordInfo> {

	/** Instance du DAO. */
    private static PasswordInfoDAO mDao;
    
    /**
     * Constructeur interdit.
     */
    private PasswordInfoDAO() {
    	
    }
    
    
    /**
     * Récupérer l'instance du DAO.
     * 
     * @return l'instance du DAO
     */
    public static PasswordInfoDAO getInstance() {
    	
    	// Lazy singleton with no synchronization.
    	if (mDao == null) {
    		mDao = new PasswordInfoDAO();
    	}
    	
    	return mDao;
    }
	
	
}
