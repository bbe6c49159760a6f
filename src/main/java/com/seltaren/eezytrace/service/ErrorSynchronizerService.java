/*
 * Sends locally stored error entries to the server in batches when the network is up, and deletes
 * each entry once it has been sent. The tablet is looked up once from the session code, and its id
 * is stamped on every error before sending. Batches are fetched until no unsent errors remain or
 * the failure count goes past the configured limit. When offline the intent does nothing. A
 * failure outside a single send, such as during the tablet lookup, is logged and ends the run.
 */
package com.seltaren.eezytrace.service;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.bean.EezyError;
import com.seltaren.eezytrace.bean.Tablet;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.EezyErrorDao;
import com.seltaren.eezytrace.database.dao.TabletDAO;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.List;

public class ErrorSynchronizerService extends IntentService {


    /**
     * Logger
     */
    private static final Logger mLogger = Logger
            .getLogger(ErrorSynchronizerService.class);

    public ErrorSynchronizerService() {
        // This name only labels the worker thread that IntentService creates.
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Synchronisation uniquement si le réseau est disponible
        if (NetworkHelper.isOnline(getApplicationContext())) {

            EezyTraceApplication appli = (EezyTraceApplication) getApplication();

            IService service = appli.getService();

            try {

                String codeTablet = SessionApplication.getTabletCode(appli);
                Tablet tablet = TabletDAO.getInstance().findBySerialNumber(codeTablet);

                int synchroErrorBatchSize = getResources().getInteger(R.integer.synchroErrorBatchSize);
                int synchroErrorMaxSendError = getResources().getInteger(R.integer.synchroErrorMaxSendError);

                // Counts failed sends across all batches. Because the loop tests <=, with a limit
                // of 3 it stops only after the fourth failure.
                int errorIndex = 0;
                //Tant qu'il y a des erreurs non envoyées
                while (EezyErrorDao.getInstance().countErrorToSynchronize() > 0 && errorIndex <= synchroErrorMaxSendError) {

                    // The query runs again every round. Sent errors have been deleted by then, so
                    // the query returns the ones still pending, including any that failed and may
                    // be retried.
                    List<EezyError> eezyErrorListToSend = EezyErrorDao.getInstance().findErrorToSynchronize(synchroErrorBatchSize);

                    //Vue que l'on a récupéré un batch d'ezzerror non envoyé
                    for (EezyError eezyError : eezyErrorListToSend) {

                        try {

                            eezyError.setTabletID(tablet.getId());
                            // The error is deleted only after a successful send; one that fails
                            // stays in the table for a later round or run.
                            service.synchronizeError(eezyError);

                            //Suppression de l'erreur de la table si l'envoie c'est bien déroulé
                            EezyErrorDao.getInstance().delete(eezyError);

                        } catch (PlatformException e) {
                            //Si une erreur est rencontrée on incrémente le compteur de nombre de tentative
                            errorIndex++;
                            mLogger.error("Problem during the synchronization of error", e);
                        } catch (Exception e) {
                            //Si une erreur est rencontrée on incrémente le compteur de nombre de tentative
                            errorIndex++;
                            // Non-platform exceptions are wrapped with code 75, so the log always
                            // carries a PlatformException.
                            mLogger.error("Problem during the synchronization of error", new PlatformException(75,
                                    "Error during download file", e));
                        }
                    }

                }

            } catch (PlatformException e) {

                mLogger.error("Error during download files.", e);
            } catch (Exception e) {

                mLogger.error("Error during download files.", new PlatformException(75,
                        "Error during download file", e));
            }
        }

    }
}
