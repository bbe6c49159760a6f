package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.service.http.IService;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractDataEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Classe parente du DATA SYNCHRO Service, chaque objet à synchroniser vers le back est géré par un DATA SYNCHRO Service indépendant.
 * Elle est composée de méthode générique pour le service, et d'un template method en ce qui concerne le corps de la méthode synchronizeAll().
 */
public abstract class AbstractSynchronizerService extends IntentService {

    private static final Logger mLogger = Logger.getLogger(AbstractSynchronizerService.class);

    protected IService service;
    protected int synchroBatchSize;
    protected int synchroMaxSendError;

    private String serviceName;
    protected BackOffKey backOffKey;

    protected boolean hasGlobalError = false;


    /**
     * Classe parente de tous les Service, seul le nom est requis.
     *
     * @param name - nom du service.
     */
    public AbstractSynchronizerService(String name) {
        // The name is also the exponential backoff key for the whole service.
        super(name);
        this.serviceName = name;
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        mLogger.warn("************ " + serviceName + " start service " + new Date().toString() + " ****************");

        // One global backoff key per service name; while it is active the whole run is skipped.
        backOffKey = new BackOffKey(serviceName, BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR);

        if (ExponentialBackOffSingleton.getInstance().canStart(backOffKey)) {

            service = ((EezyTraceApplication) getApplication()).getService();

            // Batch size and error limit come from resources and are reloaded on each run.
            synchroBatchSize = getResources().getInteger(R.integer.synchroBeanBatchSize);
            synchroMaxSendError = getResources().getInteger(R.integer.synchroBeanMaxSendError);

            try {
                // initialisation du flag d'erreur globale
                hasGlobalError = false;
                // lancement de la synchro
                synchronizeAll();
                // si il n'y a pas eu d'erreur global pendant la synchro, clear de l'ExponentialBackOff
                if (!hasGlobalError) {
                    ExponentialBackOffSingleton.getInstance().clear(backOffKey);
                }
            } catch (PlatformException e) {
                mLogger.error("Error during " + serviceName + ".", e);
                // Only errors classed as global start the service backoff; other errors are just
                // logged and the next run proceeds normally.
                if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                    ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                    hasGlobalError = true;
                }
            } catch (Exception e) {
                mLogger.error("Error during " + serviceName + ".", new PlatformException(75, "Error during " + serviceName, e));
                if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                    ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                    hasGlobalError = true;
                }
            }
        }
        mLogger.warn("************ " + serviceName + " STOP service " + new Date().toString() + " ****************");
    }

    /**
     * Template method de tous les Services, synchronizeAll lance synchronizeEntities si les éléments en attentes et à envoyer sont supérieurs à 0.
     */
    protected abstract void synchronizeAll() throws PlatformException;

    /**
     * Cette méthode est utilisée dans la template méthod, elle renvoie le nombre d'éléments à synchronisée pour une catégorie donnée.
     *
     * @param aetBean Bean de la catégorie à synchroniser.
     * @return nombre d'éléments à synchroniser.
     */
    protected abstract <T extends AbstractDataEntity> long countToSynchronize(AbstractSynchronizeEnvelopBean<T> aetBean) throws DatabaseException;

    /**
     * Cette méthode est utilisée dans la template méthod, elle renvoie une List des éléments à synchroniser, de la taille maximale passée en paramètre.
     */
    protected abstract <T extends AbstractDataEntity> List<T> getEntityToSynchronize(AbstractSynchronizeEnvelopBean<T> aetBean, int size) throws PlatformException;

    /**
     * Envoie le contenu du bean au serveur.
     */

    protected abstract <T extends AbstractDataEntity> void synchronizeEnvelop(AbstractSynchronizeEnvelopBean<T> aetBean) throws PlatformException;

    /**
     * Utilisée pour la synchronisation, elle permet de tenter la synchronisation des objets en attente avant méthode synchronizeEnvelop(aetBean);
     */
    protected <T extends AbstractDataEntity> boolean synchronizeEntities(String entityLabel, AbstractSynchronizeEnvelopBean<T> aetBean) throws PlatformException {
        boolean hasSynchronizeTheEntity = false;
        int erreur = 0;
        // Loops until nothing is left or more than synchroMaxSendError errors were counted; both
        // backed-off entities and failed sends raise the count.
        while (erreur <= synchroMaxSendError && countToSynchronize(aetBean) > 0) {
            // The bean is reused for every batch, so it is emptied before it is filled again.
            aetBean.clear();

            List<T> presentEntities = getEntityToSynchronize(aetBean, synchroBatchSize);

            if (presentEntities != null && !presentEntities.isEmpty()) {
                try {
                    for (T entity : presentEntities) {
                        // Each entity has its own backoff keyed by uuid; an entity still in
                        // backoff is left out of the envelope and counts as an error.
                        BackOffKey backOffKey = new BackOffKey(entity.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                        if (ExponentialBackOffSingleton.getInstance().canStart(backOffKey)) {
                            mLogger.debug(entityLabel + " to synchronize : " + entity.getIdOnTablet());
                            aetBean.fill(entity);
                        } else {
                            erreur++;
                        }
                    }
                    // The envelope is only sent when hasData() returns false after filling.
                    if (!aetBean.hasData()) {
                        synchronizeEnvelop(aetBean);
                        hasSynchronizeTheEntity = true;
                        // Clears the backoff of every entity in the batch, including ones that
                        // were skipped because they were still in backoff.
                        for (T entity : presentEntities) {
                            BackOffKey backOffKey = new BackOffKey(entity.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                            mLogger.debug(entityLabel + " synchronized : " + entity.getIdOnTablet());
                            ExponentialBackOffSingleton.getInstance().clear(backOffKey);
                        }
                        hasSynchronizeTheEntity = true;
                    }
                } catch (Exception e) {
                    List<Integer> idOnTablets = new ArrayList<>();
                    List<String> uuids = new ArrayList<>();
                    for (T entity : presentEntities) {
                        idOnTablets.add(entity.getIdOnTablet());
                        uuids.add(entity.getUuid());
                    }
                    mLogger.error("Problem during the synchronization of " + entityLabel + " : " + TextUtils.join(",", idOnTablets), new PlatformException(75, "Problem during the synchronization of " + entityLabel + " : " + TextUtils.join(",", idOnTablets), e));
                    if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                        // A global error starts the service backoff and ends this entity type at
                        // once, returning false even if earlier batches were sent.
                        ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                        hasGlobalError = true;
                        return false;
                    }
                    erreur++;

                    // incrément des ExponentialBackOff pour chaque item
                    for (String id : uuids) {
                        BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(id);
                    }
                }
            } else {
                // An empty batch while the count is still positive ends the loop, avoiding an
                // endless retry.
                break;
            }
        }
        return hasSynchronizeTheEntity;
    }

    /**
     * Démarre le service donné.
     *
     * @param service l'intent
     */

    public ComponentName startEezyService(Intent service) {
        return startService(service);
    }
}
