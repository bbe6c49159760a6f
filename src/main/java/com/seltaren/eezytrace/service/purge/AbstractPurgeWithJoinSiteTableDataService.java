package com.seltaren.eezytrace.service.purge;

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
 * Adds a second audited step, for X entities linked to the site, after the criteria-based one.
 */
public abstract class AbstractPurgeWithJoinSiteTableDataService<T extends AbstractDataEntity, V extends AbstractAuditedEntity, X extends AbstractAuditedEntity> extends AbstractPurgeDataService<T, V>{

     /** Log. */
    private static final Logger mLogger=Logger.getLogger(AbstractPurgeWithJoinSiteTableDataService.class);
    
    /**
     * purge des audited par critère, puis des audited liés au site
     * @param pListener (optionnel).
     * @param pList liste des résultats de purge
     * @throws DatabaseException
     */
    @Override
    protected void purgeAuditedByCluster(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        
        // The criteria-based purge runs first and records its own bean; this step then counts from
        // scratch.
        super.purgeAuditedByCluster(pListener, pList);
        
        // Separate counters, so this step's error limit does not depend on errors in the previous
        // step.
        long quantityToDelete=0;
        long quantityDeleted=0;
        int errorCount=0;
        
        // Counted once before the loop, the same as the other purge loops.
        quantityToDelete=countToPurgeableAuditedByClusterJoinSite();
        if (pListener!=null) pListener.refreshCounter(getType(), 0l, quantityToDelete, 0);
        /** Nouvelle passe tant que tout n'est pas supprimé et que les erreurs restent sous le maximum */
        while (quantityToDelete>0 && errorCount<=PURGE_ERROR_MAX) {
            final long deletedBefore=quantityDeleted;
            final int errorsBefore=errorCount;
            /** Recherche des objets à purger */
            for (final X objectAudited : findToPurgeableAuditedByClusterJoinSite()) {
                try {
                    // One transaction per object, so a failure undoes only that object's cascade.
                    quantityDeleted+=TransactionManager.<Long>callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Long>() {
                        public Long call() throws Exception {
                            return deleteAuditedByClusterJoinSite(objectAudited) ? 1l : 0l;
                        }
                    });
                } catch (SQLException e) {
                    // With PURGE_ERROR_MAX = 2 the third error ends this step.
                    errorCount++;
                    mLogger.error("Error during purge audited by cluster join site in Transaction SQL.", new PlatformException(26, "Error during purge audited by cluster join site in Transaction SQL.", e));
                }
            }
            if (pListener!=null) pListener.refreshCounter(getType(), quantityDeleted, quantityToDelete, errorCount);
            mLogger.debug("++++++ "+getAuditedJoinSiteType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
            // The loop ends early once everything counted is deleted, or when a pass makes no progress.
            if (quantityDeleted>=quantityToDelete) {
                 if (pListener!=null) pListener.refreshCounter(null, null, null, null);
                 break;
            }
            if (quantityDeleted==deletedBefore && errorCount==errorsBefore) break;
        }
        
        if (quantityToDelete==0) mLogger.debug("++++++ "+getAuditedJoinSiteType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
        // Tagged PURGE_PARAM_INACTIVE, unlike the criteria step's audited tag.
        pList.add(new PurgeBean(getAuditedJoinSiteType(), quantityDeleted, quantityToDelete, errorCount, PURGE_PARAM_INACTIVE));
    }
    
    /**
     * comptage du nombre d'objets à supprimer via les requêtes.
     * @return nombre d'objet à purger
     * @throws DatabaseException
     */
    protected abstract long countToPurgeableAuditedByClusterJoinSite() throws DatabaseException;
    
    /**
     * recherche des objets à supprimer
     * @return liste des objets à purger
     * @throws DatabaseException
     */
    protected abstract List<X> findToPurgeableAuditedByClusterJoinSite() throws DatabaseException;
    
     /**
     * suppression unitaire d'un objet en base et tous ces objets liés par cascade
     * @param pTravail objet à supprimer
     * @return true si l'entité a été supprimé
     * @throws DatabaseException
     */
    protected abstract boolean deleteAuditedByClusterJoinSite(X pTravail) throws DatabaseException;
    
    /***
     * récupération type donnée
     * @return type de purge
     */
    protected abstract String getAuditedJoinSiteType();


     
}
