package com.seltaren.eezytrace.service.purge;

import com.seltaren.eezytrace.common.enums.purge.EnumExecutePurge;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Purges data first, then the audited entities, through the inherited audited flow.
 */
public abstract class AbstractPurgeDataService<T extends AbstractDataEntity, V extends AbstractAuditedEntity> extends AbstractPurgeAuditedService<V> {
   
    /** Log. */
    private static final Logger mLogger=Logger.getLogger(AbstractPurgeDataService.class);
  
    /**
     * Purge : lance la purge des données puis celle des audited.
     * @param pListener (optionnel).
     * @param pList liste des résultats de purge
     * @throws DatabaseException
     */
    @Override
    protected void purge(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        // A data-phase failure is logged so the audited phase below still runs.
        try {
            purgeData(pListener, pList);
        } catch (DatabaseException e) {
            mLogger.error("Error during purge DATA.",e);
        }
        // Always runs after the data phase, whatever its result.
        super.purge(pListener, pList);
    }
    
    /**
     * purge des données
     * @param pListener (optionnel).
     * @param pList liste des résultats de purge
     * @throws DatabaseException
     */
    private void purgeData(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        // Cumulative totals compared with the single initial count.
        long quantityToDelete=0;
        long quantityDeleted=0;
        int errorCount=0;
        if (pListener!=null)pListener.executePurge(EnumExecutePurge.PURGE_DATA);
        /** initialisation des paramètres de purge*/
        initParametersPurgeData();
        quantityToDelete=countToPurgeableData();
        if (pListener!=null) pListener.refreshCounter(getType(), 0l, quantityToDelete, 0);
        /** Nouvelle passe tant que tout n'est pas supprimé et que les erreurs restent sous le maximum */
        while (quantityToDelete>0 && errorCount<=PURGE_ERROR_MAX) {
            long deletedBeforePass=quantityDeleted;
            int errorsBeforePass=errorCount;
            /** Recherche des données à purger */
            for (final T objectData : findToPurgeableData()) {
                // One transaction per data row, so a failure rolls back only that row.
                try {
                    quantityDeleted+=TransactionManager.<Long>callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Long>() {
                        public Long call() throws Exception {
                            // False adds nothing and is not an error.
                            return deleteData(objectData) ? 1l : 0l;
                        }
                    });
                } catch (SQLException e) {
                    // With PURGE_ERROR_MAX = 2, the third error across all passes ends the loop.
                    errorCount++;
                    mLogger.error("Error during purge data in Transaction SQL.", new PlatformException(26, "Error during purge data in Transaction SQL.", e));
                }
            }
            if (pListener!=null) pListener.refreshCounter(getType(), quantityDeleted, quantityToDelete, errorCount);
            mLogger.debug("++++++ "+getType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
            // Reaching the count, or a pass with neither deletion nor error, ends the loop; otherwise a new search pass runs.
            if (quantityDeleted>=quantityToDelete) {
                 if (pListener!=null) pListener.refreshCounter(null, null, null, null);
                 break;
            }
            if (quantityDeleted==deletedBeforePass && errorCount==errorsBeforePass) break;
        }
        
        if (quantityToDelete==0) mLogger.debug("++++++ "+getType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
        // Always recorded with the PURGE_DATA tag, even when nothing was purgeable.
        pList.add(new PurgeBean(getType(), quantityDeleted, quantityToDelete, errorCount, PURGE_DATA));

    }
    
    /**
     * comptage du nombre de donnnées à supprimer via les requêtes
     * @return nombre de données à purger
     * @throws DatabaseException 
     */
    protected abstract long countToPurgeableData() throws DatabaseException;
    
    /**
     * requetes des objets à supprimer
     * @return liste des données à purger
     * @throws DatabaseException 
     */
    protected abstract List<T> findToPurgeableData() throws DatabaseException;
    
    /**
     * Initialisation spécifique de critères de recherche
     */
    protected abstract void initParametersPurgeData();
    
    /**
     * suppression unitaire de la donnée rechercher
     * @param pData donnée à supprimer
     * @return true si la donnée a été supprimée
     * @throws PlatformException 
     */
    protected abstract boolean deleteData(T pData) throws PlatformException;

}
