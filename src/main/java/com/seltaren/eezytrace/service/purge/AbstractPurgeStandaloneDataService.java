package com.seltaren.eezytrace.service.purge;

import com.seltaren.eezytrace.common.enums.purge.EnumExecutePurge;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 *  Gestion du nettoyage des données, sans purge des audited.
 *
 */
public abstract class AbstractPurgeStandaloneDataService<T extends AbstractDataEntity> {
   
    /** Log. */
    private static final Logger mLogger=Logger.getLogger(AbstractPurgeStandaloneDataService.class);
  
    /**
     * Purge : lance la purge des données.
     * @param pListener (optionnel).
     * @param pList liste des résultats de purge
     * @throws DatabaseException
     */
    protected void purge(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        // Failures are logged, not propagated, so the caller continues with other services.
        try {
            purgeData(pListener, pList);
        } catch (DatabaseException e) {
            mLogger.error("Error during purge DATA.",e);
        }
    }
    
    /**
     * purge des données
     * @param pListener (optionnel).
     * @param pList liste des résultats de purge
     * @throws DatabaseException
     */
    private void purgeData(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        // Totals accumulate over passes against a count taken once.
        long quantityToDelete=0;
        long quantityDeleted=0;
        int errorCount=0;
        if (pListener!=null)pListener.executePurge(EnumExecutePurge.PURGE_DATA);
        /** initialisation des paramètres de purge*/
        initParametersPurgeData();
        quantityToDelete=countToPurgeableData();
        if (pListener!=null) pListener.refreshCounter(getType(), 0l, quantityToDelete, 0);
        /** Nouvelle passe tant que tout n'est pas supprimé et que les erreurs restent sous le maximum */
        while (quantityToDelete>0 && errorCount<=AbstractPurgeAuditedService.PURGE_ERROR_MAX) {
            /** Recherche des données à purger */
            long deletedBeforePass=quantityDeleted;
            int errorsBeforePass=errorCount;
            for (final T objectData : findToPurgeableData()) {
                // Each row is deleted in its own transaction; a failure undoes only that row.
                try {
                    quantityDeleted+=TransactionManager.<Long>callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Long>() {
                        public Long call() throws Exception {
                            // A false result counts nothing and does not raise the error count.
                            return deleteData(objectData) ? 1l : 0l;
                        }
                    });
                } catch (SQLException e) {
                    // The error limit is shared from AbstractPurgeAuditedService: a third error
                    // stops further passes.
                    errorCount++;
                    mLogger.error("Error during purge data in Transaction SQL.", new PlatformException(26, "Error during purge data in Transaction SQL.", e));
                }
            }
            if (pListener!=null) pListener.refreshCounter(getType(), quantityDeleted, quantityToDelete, errorCount);
            mLogger.debug("++++++ "+getType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
            // Reaching the count, or a pass that neither deletes nor fails, ends the loop; a
            // shortfall with progress or errors triggers another search pass.
            if (quantityDeleted>=quantityToDelete || (quantityDeleted==deletedBeforePass && errorCount==errorsBeforePass)) {
                 if (pListener!=null) pListener.refreshCounter(null, null, null, null);
                 break;
            }
        }
        
        // Logs the zero case, in which the loop never ran.
        if (quantityToDelete==0) mLogger.debug("++++++ "+getType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
        // A result is always reported, tagged as data, since this service purges no audited
        // entities.
        pList.add(new PurgeBean(getType(), quantityDeleted, quantityToDelete, errorCount, AbstractPurgeAuditedService.PURGE_DATA));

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
     * @throws DatabaseException 
     */
    protected abstract boolean deleteData(T pData) throws DatabaseException;
    
    /**
     * récupération du nom du type purgé
     * @return une constante de type
     */
    protected abstract String getType();
    
    /**
     * récupération du nom du service
     * @return nom du service
     */
    public abstract String getNameService();

}
