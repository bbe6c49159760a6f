package com.seltaren.eezytrace.service.purge;

import com.seltaren.eezytrace.common.enums.purge.EnumExecutePurge;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the audited purge: deletes by criteria object by object, then purges child tables in one
 * transaction. Its constants are shared by the other purge services.
 */
public abstract class AbstractPurgeAuditedService<V extends AbstractAuditedEntity> {
   
    /** Log. */
    private static final Logger mLogger=Logger.getLogger(AbstractPurgeAuditedService.class);
    /** Nombre maximal d'erreurs avant abandon de la purge. */
    public static final int PURGE_ERROR_MAX=2;
    /** Taille des batchs. */
    public static final int PURGE_BATCH_SIZE=50;
    /** Paramètre de purge des données. */
    public static final String PURGE_DATA="data";
    /** Paramètre de purge des audited. */
    public static final String PURGE_PARAM_AUDITED="audited_param";
    /**
     * Parameter tag for the audited rows removed by the join-site step.
     */
    public static final String PURGE_PARAM_INACTIVE="inactive_param";
    
    /**
     * Purge : lance la purge des audited.
     * @param pListener (optionnel).
     * @param pList liste des résultats de purge
     * @throws DatabaseException
     */
    protected void purge(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        // A DatabaseException is logged and not rethrown, so a subclass that calls super.purge
        // continues after a failure.
        try {
            purgeAudited(pListener, pList);
        } catch (DatabaseException e) {
            mLogger.error("Error during purge AUDITED.",e);
        }
    }
    
    private void purgeAudited(FlowPurgeSingletonService.IProgress pListener, List<PurgeBean> pList) throws DatabaseException {
        
        // Optional listener: all progress calls are skipped when it is null.
        if (pListener!=null) pListener.executePurge(EnumExecutePurge.PURGE_AUDITED_BY_CLUSTER);
        
        /** Purge automatique des audited par critère */
        purgeAuditedByCluster(pListener, pList);
        
        /** Purge automatique des filles */
        if (pListener!=null) pListener.executePurge(EnumExecutePurge.PURGE_AUDITED_BY_TABLE);
        try {
            // The whole child-table purge shares one transaction, so any failure rolls it back
            // completely.
            TransactionManager.callInTransaction(
                    DatabaseManager.getInstance().getHelper().getConnectionSource(),
                    new Callable<Void>() {
                          public Void call() throws Exception {
                              purgeAuditedByTables(pListener, pList);
                              return null;
                          }
                    });
        } catch (SQLException e) {
            // Wrapped with code 26 and rethrown to purge, which logs it.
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
        // Totals are cumulative over passes and compared to the count taken once before the loop.
        long quantityToDelete=0;
        long quantityDeleted=0;
        int errorCount=0;
        
        // Counted only once; a pass that finds other rows can make quantityDeleted differ from
        // this target.
        quantityToDelete=countToPurgeableAuditedByCluster();
        if (pListener!=null) pListener.refreshCounter(getType(), 0l, quantityToDelete, 0);
        /** Nouvelle passe tant que tout n'est pas supprimé et que les erreurs restent sous le maximum */
        while (quantityToDelete>0 && errorCount<=PURGE_ERROR_MAX) {
            final long deletedBeforePass=quantityDeleted;
            final int errorsBeforePass=errorCount;
            /** Recherche des objets à purger */
            for (final V objectAudited : findToPurgeableAuditedByCluster()) {
                // One transaction per object, so a single failure undoes only that object's
                // cascade.
                try {
                    quantityDeleted+=TransactionManager.<Long>callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Long>() {
                        public Long call() throws Exception {
                            // A false result adds nothing and is not counted as an error.
                            return deleteAuditedByCluster(objectAudited) ? 1l : 0l;
                        }
                    });
                } catch (SQLException e) {
                    // The error count spans all passes; with PURGE_ERROR_MAX = 2 a third error
                    // ends the loop.
                    errorCount++;
                    mLogger.error("Error during purge audited by cluster in Transaction SQL.", new PlatformException(26, "Error during purge audited by cluster in Transaction SQL.", e));
                }
            }
            if (pListener!=null) pListener.refreshCounter(getType(), quantityDeleted, quantityToDelete, errorCount);
            mLogger.debug("++++++ "+getAuditedType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
            // Stops once the target is reached or a pass neither deletes nor fails; otherwise another pass searches again.
            if (quantityDeleted>=quantityToDelete || (quantityDeleted==deletedBeforePass && errorCount==errorsBeforePass)) {
                 // All-null counters tell the listener this type is done.
                 if (pListener!=null) pListener.refreshCounter(null, null, null, null);
                 break;
            }
        }
        
        // Logs the zero case, in which the loop body never ran.
        if (quantityToDelete==0) mLogger.debug("++++++ "+getAuditedType()+" : "+quantityDeleted+" deleted / "+quantityToDelete+" purgeables.");
        // The bean is labelled with getAuditedType while listener progress uses getType, so the
        // two names can differ.
        pList.add(new PurgeBean(getAuditedType(), quantityDeleted, quantityToDelete, errorCount, AbstractPurgeAuditedService.PURGE_PARAM_AUDITED));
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
     * Récuperation du nom du type d'Audited
     * @return nom du type d'Audited
     */
    protected abstract String getAuditedType();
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
