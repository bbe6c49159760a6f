/*
 * Background service that calls purge() on twelve parameter DAOs, one after another, logging how
 * many rows each call removed. It runs on IntentService's worker thread, so this database work
 * stays off the main thread, and intents are handled one at a time. The intent's contents are
 * never read. Nothing is returned besides the log lines.
 */
package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonDAO;
import com.seltaren.eezytrace.database.dao.common.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.log.Logger;

/**
 * Intent Service that purges the purgeable param entities
 * 
 */
public class PurgeParamService extends IntentService {

	/**
	 * A single static logger is shared by every instance of this service.
	 */
	private final static Logger mLogger = Logger.getLogger(PurgeParamService.class);

	public PurgeParamService() {
		// IntentService uses this name for its worker thread.
		super(PurgeParamService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mLogger.debug("PurgeParamService onHandleIntent");
		// Each DAO is reached through its getInstance() accessor, and the purges run strictly in
		// the order written. The count logged is whatever that DAO's purge() returns.
		long nbAnomalyReasonsPurged = AnomalyReasonDAO.getInstance().purge();
		mLogger.info("Purged " + nbAnomalyReasonsPurged + " anomaly reasons");
		long nbZonesPurged = ZoneDAO.getInstance().purge();
		mLogger.info("Purged " + nbZonesPurged + " zones");
		long nbSurfacesPurged = SurfaceDAO.getInstance().purge();
		mLogger.info("Purged " + nbSurfacesPurged + " surfaces");
		long nbFeedstocksPurged = FeedstockDAO.getInstance().purge();
		mLogger.info("Purged " + nbFeedstocksPurged + " feedstocks");
		long nbMealsPurged = MealsDAO.getInstance().purge();
		mLogger.info("Purged " + nbMealsPurged + " meals");
		long nbResidualsPurged = ResidualDAO.getInstance().purge();
		mLogger.info("Purged " + nbResidualsPurged + " residuals");
		long nbSuppliersPurged = SupplierDAO.getInstance().purge();
		mLogger.info("Purged " + nbSuppliersPurged + " suppliers");

		// Type records, type controls, processus, users and icons are purged after the entity
		// tables above. Reordering these calls changes which rows still exist when each later
		// purge looks for purgeable entities.
		long nbTypeRecordsPurged = TypeRecordDAO.getInstance().purge();
		mLogger.info("Purged " + nbTypeRecordsPurged + " type records");

		long nbTypeControlsPurged = TypeControlDAO.getInstance().purge();
		mLogger.info("Purged " + nbTypeControlsPurged + " type controls");

		long nbProcessusPurged = ProcessusDAO.getInstance().purge();
		mLogger.info("Purged " + nbProcessusPurged + " processus");

		long nbUsersPurged = UserDAO.getInstance().purge();
		mLogger.info("Purged " + nbUsersPurged + " users");

		// Icons are the last table purged in this pass.
		long nbIconPurged = IconDAO.getInstance().purge();
		mLogger.info("Purged " + nbIconPurged + " icons");

	}
}
