/*
 * First, when the device is online, each pending document is downloaded and checked against its
 * digest before being saved. Next, unsynchronized records are pushed in batches, and the tablet's
 * last synchronization date is updated if anything succeeded. PurgeService is then started, and it
 * starts PurgeParamService, so one intent runs sync, record purge and reference purge in that
 * order. When offline nothing runs, not even the purge. A failure on one document or record is
 * logged and the loop moves on; a failure outside those inner blocks ends the sync but still
 * reaches the purge.
 */
package com.seltaren.eezytrace.service;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.bean.GedDocument;
import com.seltaren.eezytrace.bean.Record;
import com.seltaren.eezytrace.bean.Tablet;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.GedDocumentDAO;
import com.seltaren.eezytrace.database.dao.MealsDAO;
import com.seltaren.eezytrace.database.dao.RecordDAO;
import com.seltaren.eezytrace.database.dao.ResidualDAO;
import com.seltaren.eezytrace.database.dao.TabletDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The service which downloads pending documents, sends unsynchronized records and then starts the purge.
 */
public class SynchronizerService extends IntentService {

    /**
     * Logger
     */
    private static final Logger mLogger = Logger
            .getLogger(SynchronizerService.class);

    public SynchronizerService() {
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

                // Set by any verified document download or any record the server accepts; it alone
                // decides whether the tablet's date is updated.
                boolean atLeastOneSynchroIsOK = false;

                List<GedDocument> docs = GedDocumentDAO.getInstance().findAllToDownload();

                GedDocument doc;

                for (Iterator<GedDocument> iterator = docs.iterator(); iterator.hasNext(); ) {

                    doc = iterator.next();
                    mLogger.debug("Document à télécharger : " + doc.getName() + ", " + doc.getFilename());

                    try {

                        // A null or missing file is logged as having no data, and the document is
                        // not marked downloaded.
                        File file = service.downloadFile(doc);

                        if (file != null && file.exists()) {

                            // The file is hashed with the HMAC-MD5 algorithm label and compared
                            // with the stored digest, ignoring case.
                            String hash = HashHelper.hashFile(HashHelper.EnumHashAlgo.REQUEST_ALGO_HMAC_MD5.getLabel(), file);

                            if (hash.equalsIgnoreCase(doc.getDigest())) {

                                // A document is written to the file system and marked downloaded
                                // only when the digests match; on a mismatch it is left unmarked.
                                FileHelper.createDocumentOnFS(doc, file);

                                GedDocumentDAO.getInstance().downloaded(doc);

                                atLeastOneSynchroIsOK = true;

                                mLogger.debug("Document téléchargé : " + doc.getName() + ", " + doc.getFilename());
                            } else {

                                mLogger.debug("Document NON téléchargé : " + doc.getName() + ", " + doc.getFilename() + " car les digests sont différents : server '"
                                        + doc.getDigest() + "', tablet '" + hash + "'");
                            }

                        } else {

                            mLogger.debug("Document NON téléchargé : " + doc.getName() + ", " + doc.getFilename() + " car pas de données.");
                        }

                    } catch (PlatformException e) {

                        // Document failures neither stop the loop nor count toward any limit,
                        // unlike the record failures below.
                        mLogger.error("Problem during the download of file : " + doc.getName() + ", id : " + doc.getId(), e);
                    } catch (Exception e) {

                        mLogger.error("Problem during the download of file : " + doc.getName() + ", id : " + doc.getId(), new PlatformException(75,
                                "Problem during the download of file : " + doc.getName() + ", id : " + doc.getId(), e));
                    }
                }

                int synchroRecordBatchSize = getResources().getInteger(R.integer.synchroRecordBatchSize);
                int synchroRecordMaxSendError = getResources().getInteger(R.integer.synchroRecordMaxSendError);

                // Counts failed sends across all batches. Because the loop tests <=, a limit of 5
                // ends it after the sixth failure; without this cap, records that keep failing
                // would be fetched over and over.
                int recordIndex = 0;
                //Tant qu'il y a des résultats d'analyse non envoyés
                while (RecordDAO.getInstance().countToSynchronize() > 0 && recordIndex <= synchroRecordMaxSendError) {

                    // The query runs again each round. Records stored as synchronized should no
                    // longer be returned, while failed ones may come back.
                    List<Record> recordListToSend = RecordDAO.getInstance().findToSynchronize(synchroRecordBatchSize);

                    Record rec;

                    //Vue que l'on a récupéré un batch de résultat d'analyse non envoyé
                    for (Iterator<Record> iterator = recordListToSend.iterator(); iterator.hasNext(); ) {

                        rec = iterator.next();

                        mLogger.debug("Record to synchronize : " + rec.getIdOnTablet());

                        try {

                            // The meal and then the residual are reloaded by id and set as the
                            // element. If a record has both, the residual wins because it is set
                            // last.
                            if (rec.getMeals() != null) {
                                rec.setElement(MealsDAO.getInstance().findById(rec.getMeals().getId()));
                            }

                            if (rec.getResidual() != null) {
                                rec.setElement(ResidualDAO.getInstance().findById(rec.getResidual().getId()));
                            }

                            // The record the server returns is the one stored, so its server id
                            // reaches the local table.
                            Record syncedRec = service.synchronizeRecord(rec);

                            RecordDAO.getInstance().synchronizedRecord(syncedRec);

                            atLeastOneSynchroIsOK = true;

                            // Logs both ids so a tablet record can be matched to its server copy.
                            mLogger.debug("Record synchronized : " + syncedRec.getIdOnTablet() + ", " + syncedRec.getIdOnServer());
                        } catch (PlatformException e) {
                            //Si une erreur est rencontrée on incrémente le compteur de nombre de tentative
                            recordIndex++;

                            mLogger.error("Problem during the synchronization of record : " + rec.getIdOnTablet(), e);
                        } catch (Exception e) {
                            //Si une erreur est rencontrée on incrémente le compteur de nombre de tentative
                            recordIndex++;

                            mLogger.error("Problem during the synchronization of record : " + rec.getIdOnTablet(), new PlatformException(75,
                                    "Problem during the synchronization of record : " + rec.getIdOnTablet(), e));
                        }
                    }
                }

                //Si on a pu synchronisé au moins un résultat ou téléchargé un document on met à jour la date de dernière synchronisation
                if (atLeastOneSynchroIsOK) {

                    // The tablet is looked up only after something succeeded, and it is stamped
                    // with the device's current time.
                    String codeTablet = SessionApplication.getTabletCode(appli);
                    Tablet tablet = TabletDAO.getInstance().findBySerialNumber(codeTablet);
                    tablet.setLastSynchronizationDate(new Date());

                    TabletDAO.getInstance().updateLastSynrhonization(tablet);
                }

            } catch (PlatformException e) {

                mLogger.error("Error during download files.", e);
            } catch (Exception e) {

                // Wrapped with code 75, so the log always carries a PlatformException.
                mLogger.error("Error during download files.", new PlatformException(75,
                        "Error during download file", e));
            }

            // This sits inside the online check but outside the try, so the purge follows every
            // online run, even a failed one.
            Intent purgeIntent = new Intent(this, PurgeService.class);
            startService(purgeIntent);

        }
    }
}
