/*
 * Stores a thing received during synchronization in the local database, along with its section
 * links and barcodes. save() builds a Thing from the envelope, looks it up by server id and by
 * local id, and then saves, runs the duplicate fix, or updates. Section links and barcodes are
 * written after that on every path. A link without an id resolves its thing by server id, so it
 * depends on that earlier step. Constraint violations are logged, and every DatabaseException is
 * rethrown.
 */
package com.seltaren.eezytrace.api.v3.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ThingSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing.ThingSectionParamBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingSectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

/**
 * Save Thing in user database.
 */
public class ThingSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ThingSynchronizeEnvelopBean>
{
	private static final Logger mLogger = Logger.getLogger (ThingSynchronizeServiceBean.class);

	public ThingSynchronizeServiceBean (ThingSynchronizeEnvelopBean paramBean)
	{
		super (paramBean);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void save () throws PlatformException
	{
		// Nothing is written without an envelope and its thing, so sections and barcodes are
		// skipped too.
		if (data != null && data.getThing () != null)
		{
			Thing thing = data.getThing ().create ();

			try
			{
				// thingServer shows whether any local row already holds this server id.
				// thingTablet shows whether the row with this local id exists and carries a server
				// id.
				Thing thingServer = ThingDAO.getInstance ().findByIdOnServer (thing.getIdOnServer ());
				final Thing thingTablet = ThingDAO.getInstance ().findById (thing.getId ());

				// Unlinked on both sides: save the thing and remove its pending synchro entry.
				// A missing thingTablet counts as not linked.
				if (thingServer == null && (thingTablet == null || thingTablet.getIdOnServer () == null)) {
					ThingDAO.getInstance ().saveSynchronized (thing);
					SynchroParamDAO.getInstance ().deleteAlreadySynchronized (SynchroParam.EnumSynchroParamType.THING, thing.getId ());
				}
				else if (thingServer != null && (thingTablet == null || thingTablet.getIdOnServer () == null)) {
					FixHelper.fixDuplicateElement (DatabaseManager.getInstance ().getHelper ().getWritableDatabase (),
							true,
							"thing",
							"thing_section",
							"thing_id",
							null,
							SynchroParam.EnumSynchroParamType.THING.name (),
							thing.getIdOnServer ());

					// The multi-relation section fix runs only while the session has a current
					// section.
					if (SessionApplication.getInstance ().getSection () != null) {
						FixHelper.fixMultiRelationSection (DatabaseManager.getInstance ().getHelper ().getWritableDatabase (),
								"thing_section",
								"thing_id");
					}
				}
				else {
					// This branch is reached only when the local row exists with a server id, for
					// example local row 7 linked to server id 31. The updated flag is cleared
					// before the upsert.
					thing.setUpdated (false);
					ThingDAO.getInstance().createOrUpdate(thing);
				}

				// thing sections saving
				Collection<ThingSectionParamBean> thingSectionsParamBeans = data.getThingSections ();
				if (thingSectionsParamBeans != null && !thingSectionsParamBeans.isEmpty ())
				{
					for (ThingSectionParamBean thingSectionParamBean : thingSectionsParamBeans)
					{
						ThingSection thingSectionDB = thingSectionParamBean.create ();
						// A link with a local id is saved as synchronized. One without an id gets
						// its Section by id and its Thing by server id, which needs the thing
						// stored above.
						if (thingSectionDB.getId () != null) {
							ThingSectionDAO.getInstance ().saveSynchronized (thingSectionDB);
						}
						else {
							thingSectionDB.setSection (SectionDAO.getInstance ().loadById (thingSectionParamBean.getSection ()));
							thingSectionDB.setThing(ThingDAO.getInstance ().loadByIdOnServer (thingSectionParamBean.getThing()));
							ThingSectionDAO.getInstance ().createOrUpdate (thingSectionDB);
						}
					}
				}

				// barcodes saving
				Collection<BarcodeParamBean> barCodesParamBeans = data.getBarCodes ();
				if (barCodesParamBeans != null && !barCodesParamBeans.isEmpty ())
				{
					for (BarcodeParamBean barCodeParamBean : barCodesParamBeans)
					{
						BarCode barCodeDB = barCodeParamBean.create ();
						if (barCodeDB.getId () != null) {
							BarcodeDAO.getInstance ().saveSynchronized (barCodeDB);
						}
						else {
							BarcodeDAO.getInstance ().createOrUpdate (barCodeDB);
						}
					}
				}
			}
			catch (DatabaseException e)
			{
				// Only a constraint violation two causes deep is logged as a duplicate, and the
				// exception is always rethrown.
				if (e.getCause () != null && e.getCause ().getCause () != null &&
						e.getCause ().getCause () instanceof SQLiteConstraintException)
				{
					mLogger.error ("Error during saveThing : duplicate.", e);
				}

				throw e;
			}
		}
	}
}
