/*
 * Purges reference data by calling purge on each DAO in a fixed order and logging how many rows
 * each one removed. PurgeService starts this service after it deletes old records. That order
 * matters: for zones, purgeable means inactive and not referenced by any record's zone_id, so
 * zones only qualify once the records using them are gone. Each DAO decides for itself what counts
 * as purgeable; this service only sequences the calls.
 */
package com.seltaren.eezytrace.service;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.database.dao.AnomalyReasonDAO;
import com.seltaren.eezytrace.database.dao.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.GedDAO;
import com.seltaren.eezytrace.database.dao.GedDocumentDAO;
import com.seltaren.eezytrace.database.dao.GedTopicDAO;
import com.seltaren.eezytrace.database.dao.MealsDAO;
import com.seltaren.eezytrace.database.dao.ResidualDAO;
import com.seltaren.eezytrace.database.dao.SupplierDAO;
import com.seltaren.eezytrace.database.dao.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.UserDAO;
import com.seltaren.eezytrace.database.dao.ZoneDAO;
import com.seltaren.eezytrace.log.Logger;

public class PurgeParamService extends IntentService {

    /**
     * Logger
     */
    private static final Logger mLogger = Logger.getLogger(PurgeParamService.class);

    public PurgeParamService() {
        // This name only labels the worker thread that IntentService creates.
        super("PurgeParamService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //Purge anomaly reasons
        long nbAnomalyReasonsPurged = AnomalyReasonDAO.getInstance().purge();
        // Each count is the value returned by that DAO's purge; zero just means nothing qualified
        // this run.
        mLogger.info("Purged " + nbAnomalyReasonsPurged + " anomaly reasons");

        //Purge zones
        long nbZonesPurged = ZoneDAO.getInstance().purge();
        // Zones are purged before surfaces, so surfaces are evaluated only after zone purging has
        // finished.
        mLogger.info("Purged " + nbZonesPurged + " zones");

        //Purge surfaces
        long nbSurfacesPurged = SurfaceDAO.getInstance().purge();
        mLogger.info("Purged " + nbSurfacesPurged + " surfaces");

        //Purge ged documents
        long nbDocumentsPurged = GedDocumentDAO.getInstance().purge();
        // Documents are purged here, well before the topic and ged purges at the end, so those are
        // evaluated after documents have been removed.
        mLogger.info("Purged " + nbDocumentsPurged + " ged documents");

        //Purge feedstocks
        long nbFeedstocksPurged = FeedstockDAO.getInstance().purge();
        mLogger.info("Purged " + nbFeedstocksPurged + " feedstocks");

        //Purge meals
        long nbMealsPurged = MealsDAO.getInstance().purge();
        mLogger.info("Purged " + nbMealsPurged + " meals");

        //Purge residuals
        long nbResidualsPurged = ResidualDAO.getInstance().purge();
        mLogger.info("Purged " + nbResidualsPurged + " residuals");

        //Purge suppliers
        long nbSuppliersPurged = SupplierDAO.getInstance().purge();
        mLogger.info("Purged " + nbSuppliersPurged + " suppliers");

        //Purge type records
        long nbTypeRecordsPurged = TypeRecordDAO.getInstance().purge();
        mLogger.info("Purged " + nbTypeRecordsPurged + " type records");

        //Purge type controls
        long nbTypeControlsPurged = TypeControlDAO.getInstance().purge();
        mLogger.info("Purged " + nbTypeControlsPurged + " type controls");

        //Purge users
        long nbUsersPurged = UserDAO.getInstance().purge();
        // Users are purged after every data table above has been processed.
        mLogger.info("Purged " + nbUsersPurged + " users");

        //Purge ged topics
        long nbTopicsPurged = GedTopicDAO.getInstance().purge();
        mLogger.info("Purged " + nbTopicsPurged + " ged topics");

        //Purge geds
        long nbGedPurged = GedDAO.getInstance().purge();
        // Geds are purged last, after their documents and topics.
        mLogger.info("Purged " + nbGedPurged + " geds");
    }
}
