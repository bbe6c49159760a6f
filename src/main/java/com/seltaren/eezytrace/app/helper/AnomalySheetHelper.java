/*
 * Saves an anomaly sheet and brings its stored reasons in line with the sheet's current reasons.
 * Reasons that are new are created, and stored reasons the sheet no longer holds are deleted.
 * createOrUpdateInTransaction runs createOrUpdate inside an ORMLite transaction, so the sheet
 * write and every reason write commit or roll back together.
 */
package com.seltaren.eezytrace.app.helper;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetReasonDAO;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public final class AnomalySheetHelper {
	
    public static AnomalySheet createOrUpdateInTransaction(final AnomalySheet anomalySheet) throws DatabaseException {
    	ConnectionSource connectionSource = DatabaseManager.getInstance().getHelper().getConnectionSource();
    	try{
    		// callInTransaction commits when the callable returns and rolls back if it throws, so
    		// the sheet is never saved with only half its reasons reconciled.
    		return TransactionManager.callInTransaction(connectionSource,
                    new Callable<AnomalySheet>() {
                        public AnomalySheet call() throws Exception {
                        	 return AnomalySheetHelper.createOrUpdate(anomalySheet);
                        }
                    }
            );
    	} catch (SQLException e) {
			// A SQLException from the transaction reaches the caller as a DatabaseException with
			// code 22, keeping the original as its cause.
			throw new DatabaseException(22, "Error during creation or update anomaly sheet", e);
		} 
    }
	/**
	 * create or update a AnomalySheet
	 * @param anomalySheet
	 * @throws DatabaseException
	 */
	 public static AnomalySheet createOrUpdate(AnomalySheet anomalySheet)
			throws DatabaseException {
		 AnomalySheetDAO.getInstance().createOrUpdate(anomalySheet);
		 // This list of stored reasons is used as a working set. Each stored reason that matches
		 // one on the sheet is removed from it, so whatever remains afterwards is stale.
		 List<AnomalySheetReason> anomalySheetReasonDB = AnomalySheetReasonDAO.getInstance().findBy(anomalySheet);
		  
		    Collection<AnomalySheetReason> anomalySheetReasonList =anomalySheet.getAnomalySheetReasons();
	    		if(anomalySheetReasonList!=null && !anomalySheetReasonList.isEmpty()){
	    			for(AnomalySheetReason anomalySheetReason:anomalySheetReasonList){
	    				boolean exist = false;
	    				AnomalySheetReason anomalySheetReasonExist = null;
	    				for(AnomalySheetReason anomalySheetReasonFor:anomalySheetReasonDB) {
	    					// Reasons are matched by their anomaly reason using equals, and the
	    					// first match wins. Example: stored {A, B} and sheet {A, C} gives A
	    					// kept, C created and B deleted.
	    					if(anomalySheetReasonFor.getAnomalyReason().equals(anomalySheetReason.getAnomalyReason())){
	    						exist = true;
	    						anomalySheetReasonExist = anomalySheetReasonFor;
	    						break;
	    						
	    					}
	    				}
	    				// A reason that already exists is not written again. Only reasons with no
	    				// stored match go to the DAO.
	    				if(!exist)
	    					AnomalySheetReasonDAO.getInstance().createOrUpdate(anomalySheetReason);
	    				else{
	    					anomalySheetReasonDB.remove(anomalySheetReasonExist);
	    					
	    				}
	    			}
	    		}
	    		// If the sheet has a null or empty reason collection, nothing was matched, so
	    		// every stored reason is deleted here.
	    		if(anomalySheetReasonDB!=null && !anomalySheetReasonDB.isEmpty()){
	    			for(AnomalySheetReason anomalySheetReason:anomalySheetReasonDB){
		    			
	    				AnomalySheetReasonDAO.getInstance().delete(anomalySheetReason);
		    		
		    		}
	    		}
         return anomalySheet;
	 }
}
