/*
 * Stores one feedstock received during synchronization, along with its sections and barcodes. A
 * lookup by the incoming server id and one by the local id decide among three paths. The first
 * save writes the feedstock, its sections and its barcodes in that order and only then deletes the
 * pending synchro entry. A server id already present on another row sends the tables to the
 * duplicate fixer, followed by the section-relation fixer when the session has a section. Any
 * other case updates only the feedstock. Each DatabaseException is rethrown after a constraint
 * violation is logged.
 */
package com.seltaren.eezytrace.service.server.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockSectionDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.feedstock.FeedstockSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.FeedstocksSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

/**
 * This is the concrete FeedstocksSynchronizeServiceBean managing synchronization of FeedstocksSynchronizeCompositeBean.
 *
 */
public class FeedstocksSynchronizeServiceBean extends
		AbstractSynchronizeServiceBean<FeedstocksSynchronizeCompositeBean> {

	private static final Logger mLogger = Logger.getLogger(FeedstocksSynchronizeServiceBean.class);

	public FeedstocksSynchronizeServiceBean(FeedstocksSynchronizeCompositeBean data) {
		super(data);
	}

	@Override
	protected void save() throws PlatformException
	{
		// Nothing is written when the composite or its feedstock is null.
		if ((data != null) && (data.getFeedstocks() != null))
		{
			// look up if item is already in database
			Feedstock feedstock = data.getFeedstocks().create();
			try {
				Feedstock itemWithSameId = FeedstockDAO.getInstance().findByIdOnServer(feedstock.getIdOnServer());
				Feedstock itemToSave = FeedstockDAO.getInstance().findById(feedstock.getId());
				// Example: server id 7 appears on no row and the local row has none yet, so the
				// feedstock and its children are saved as new synchronized data.
				if ((itemWithSameId == null) && (itemToSave.getIdOnServer() == null)) {
					FeedstockDAO.getInstance().saveSynchronized(feedstock);

					// save all FeedstockSection
					Collection<FeedstockSectionBean> beans = data.getFeedstocksSections();
					// An absent or empty collection of sections is skipped and the feedstock is
					// still saved.
					if (beans != null && !beans.isEmpty()) {
						for (FeedstockSectionBean bean : beans) {
							FeedstockSection feedstockSection = bean.create();
							// Sections with an id use saveSynchronized; sections without one are
							// created or updated as local rows.
							if (feedstockSection.getId() != null) {
								FeedstockSectionDAO.getInstance().saveSynchronized(feedstockSection);
							} else {
								FeedstockSectionDAO.getInstance().createOrUpdate(feedstockSection);
							}
						}
					}

					// Barcodes follow the same id rule as the sections, and they are written
					// before the synchro entry is deleted, so an exception here keeps that entry
					// pending.
					Collection<BarcodeBean> barcodeBeans = data.getBarCodes();
					if (barcodeBeans != null && !barcodeBeans.isEmpty()) {
						for (BarcodeBean bean : barcodeBeans) {
							BarCode code = bean.create();
							if (code.getId() != null) {
								// save with id on server
								BarcodeDAO.getInstance().saveSynchronized(code);
							} else {
								// save of local element on server
								BarcodeDAO.getInstance().createOrUpdate(code);
							}
						}
					}

					// finally, delete synchro params
					SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.FEEDSTOCK, feedstock.getId());
					
				} else if ((itemWithSameId != null) && (itemToSave.getIdOnServer() == null)) {
					// a Feedstock with same id on server has been found, analyse what to do
					FixHelper.fixDuplicateElement(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
							true, "feedstock", "feedstock_section", "feedstock_id", null,
									SynchroParam.EnumSynchroParamType.FEEDSTOCK.name(), feedstock.getIdOnServer());
					// Unlike the duplicate fix, which always runs in this branch, the relation fix
					// needs a current section in the session.
					if (SessionApplication.getInstance().getSection() != null) {
						FixHelper.fixMultiRelationSection(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
								"feedstock_section", "feedstock_id");
					}
				} else {
					// In this branch the feedstock is stored with its updated flag cleared, like the
					// Element and Meals beans.
					feedstock.setUpdated(false);
					// No sections or barcodes are saved and the synchro entry is left in place on
					// this path.
					FeedstockDAO.getInstance().createOrUpdate(feedstock);
				}

			} catch (DatabaseException e) {
				// The check reaches two causes down for a SQLite constraint violation; other
				// database errors propagate without a log line.
				if (e.getCause() != null &&
						e.getCause().getCause() != null &&
								e.getCause().getCause() instanceof SQLiteConstraintException){
					mLogger.error("Error during saveFeedstock : duplicate.", e);
				}
				throw e;
			}		
		}
	}
}
