package com.seltaren.eezytrace.service.purge;

import com.seltaren.eezytrace.common.enums.purge.EnumExecutePurge;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Purge des entités audited en mode DATA.
 *
 */
public abstract class AbstractPurgeAuditedDataService<V extends AbstractAuditedDataEntity> {
    
    /** Log. */
    protected static final Logger mLogger=Logger.getLogger(AbstractPurgeAuditedDataService.class);
  
    /**
     * Purge : lance la purge des audited.
     * @param pListener (optionnel).
     * @param pList liste des résultats de purge
     * @throws DatabaseException
     */
    protected void purge(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        // A DatabaseException from either phase is logged and swallowed here, so the caller never
        // sees it and moves on to the next service.
        try {
            purgeAudited(pListener, pList);
        } catch (DatabaseException e) {
            mLogger.error("Error during purge AUDITED.",e);
        }
    }
    
    private void purgeAudited(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        
        // The listener is optional; every progress call is guarded so a null listener simply means
        // no progress reporting.
        if (pListener!=null) pListener.executePurge(EnumExecutePurge.PURGE_AUDITED_BY_CLUSTER);
        
        /** Purge automatique des audited par critère */
        purgeAuditedByCluster(pListener, pList);
        
        /** Purge automatique des filles */
        if (pListener!=null) pListener.executePurge(EnumExecutePurge.PURGE_AUDITED_BY_TABLE);
        try {
            // All child-table purging runs in one transaction, so a failure in
            // purgeAuditedByTables rolls back every child deletion of this step together.
            TransactionManager.callInTransaction(
                    DatabaseManager.getInstance().getHelper().getConnectionSource(),
                    new Callable<Void>() {
                          public Void call() throws Exception {
                              purgeAuditedByTables(pListener, pList);
                              return null;
                          }
                    });
        } catch (SQLException e) {
            // The SQLException from the transaction is wrapped with code 26 and rethrown; purge
            // then logs it.
            throw new DatabaseException(26, "Error during purge audited by tables in Transaction SQL.", e);
        }
    }

    /**
     * purge des audited par critère
     * @param pListener (optionnel).
     * @param pList liste des résultats de purge
     * @throws DatabaseException
     */
    protected void purgeAuditedByCluster(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        // These counters are cumulative across passes, so quantityDeleted is compared against the
        // single count taken before the first pass.
        long quantityToDelete=0;
        long quantityDeleted=0;
        int errorCount=0;
        
        // Counted once; later passes rerun the search but are never recounted, so rows that become
        // purgeable mid-run do not raise the target.
        quantityToDelete=countToPurgeableAuditedByCluster();
        if (pListener!=null) pListener.refreshCounter(getType(), 0l, quantityToDelete, 0);
        /** Nouvelle passe tant que tout n'est pas supprimé et que les erreurs restent sous le maximum */
        while (quantityToDelete>0 && errorCount<=AbstractPurgeAuditedService.PURGE_ERROR_MAX) {
            final long quantityDeletedBefore=quantityDeleted;
            final int errorCountBefore=errorCount;
            /** Recherche des objets à purger */
            for (final V objectAudited : findToPurgeableAuditedByCluster()) {
                // Each object gets its own transaction, so one failed delete rolls back only that
                // object and its cascade.
                try {
                    quantityDeleted+=TransactionManager.<Long>callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Long>() {
                        public Long call() throws Exception {
                            // A false return counts as zero deleted but not as an error, so the
                            // loop may keep making passes until the error limit or the search
                            // returns nothing new.
                            return deleteAuditedByCluster(objectAudited) ? 1l : 0l;
                        }
                    });
                } catch (SQLException e) {
                    // Errors accumulate over all passes; with PURGE_ERROR_MAX = 2 the loop stops
                    // after the third error, e.g. errors 0, 1, 2 allow a pass, 3 ends it.
                    errorCount++;
                    mLogger.error("Error during purge audited by cluster in Transaction SQL.", new PlatformException(26, "Error during purge audited by cluster in Transaction SQL.", e));
                }
            }
            if (pListener!=null) pListener.refreshCounter(getType(), quantityDeleted, quantityToDelete, errorCount);
            mLogger.debug("++++++ "+getType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
            // Reaching or passing the target ends early; a pass with no deletion and no error also
            // ends the while loop, since further passes would make no progress.
            if (quantityDeleted>=quantityToDelete) {
                 // All-null counters signal the listener that this type has finished.
                 if (pListener!=null) pListener.refreshCounter(null, null, null, null);
                 break;
            }
            if (quantityDeleted==quantityDeletedBefore && errorCount==errorCountBefore) {
                 break;
            }
        }
        
        // When nothing was purgeable the loop never ran, so this logs the zero result that the
        // loop would otherwise have logged.
        if (quantityToDelete==0) mLogger.debug("++++++ "+getType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
        // A result bean is always appended, even with nothing to delete or after errors, so the
        // report lists every type.
        pList.add(new PurgeBean(getType(), quantityDeleted, quantityToDelete, errorCount, AbstractPurgeAuditedService.PURGE_PARAM_AUDITED));
    }

    /**
     * comptage du nombre d'objets à supprimer via les requêtes.
     * @return nombre d'objet à purger
     * @throws DatabaseException
     */
    protected abstract long countToPurgeableAuditedByCluster() throws DatabaseException;

    /**
     * recherche des objets à supprimer
     * @return liste des objets à purger
     * @throws DatabaseException
     */
    protected abstract List<V> findToPurgeableAuditedByCluster() throws DatabaseException;

    /**
     * suppression unitaire d'un objet en base et tous ces objets liés par cascade
     * @param pAudited objet à supprimer
     * @return true si l'entité a été supprimé
     * @throws PlatformException
     */
    protected abstract boolean deleteAuditedByCluster(V pAudited) throws PlatformException;
    
    /**
     * récupération du nom du type purgé
     * @return une constante de type
     */
    protected abstract String getType();

    /**
     * Supression des objets  entitées par cascade par l'entité mère.
     * @param pListener (optionnel).
     * @param pList liste des résultats de purge
     * @throws PlatformException impossible de supprimer les tables filles des Audited
     */
    protected abstract void purgeAuditedByTables(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws PlatformException;
    
    /**
     * récupération du nom du service
     * @return nom du service
     */
    public abstract String getNameService();

}
