/*
 * Stores a residual received during synchronization in the local database, along with its section
 * links and barcodes. save() builds a Residual from the envelope and looks it up both by server id
 * and by local id. It then takes one of three paths: a first save of an unlinked row, the
 * duplicate fix for a server id that is already stored, or a plain update. Section links and
 * barcodes are written afterwards on every path. Database errors are logged when a constraint
 * violation caused them, and they are always rethrown.
 */
package com.seltaren.eezytrace.api.v3.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ResidualSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual.ResidualSectionParamBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualSectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

/**
 * Save Residual in user database.
 */
public class ResidualSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ResidualSynchronizeEnvelopBean>
{
	private static final Logger mLogger = Logger.getLogger (ResidualSynchronizeServiceBean.class);


	public ResidualSynchronizeServiceBean (ResidualSynchronizeEnvelopBean paramBean)
	{
		super (paramBean);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void save () throws PlatformException
	{
		// Nothing is written when the envelope or its residual is absent, so sections and barcodes
		// are skipped too.
		if (data != null && data.getResidual () != null)
		{
			Residual residual = data.getResidual ().create ();

			try
			{
				// The two lookups choose the path: residualServer tells whether any local row
				// already holds this server id, and residualTablet whether the row with this local
				// id exists and is linked.
				Residual residualServer = ResidualDAO.getInstance ().findByIdOnServer (residual.getIdOnServer ());
				Residual residualTablet = ResidualDAO.getInstance ().findById (residual.getId ());

				// Neither the server id nor the local row is linked yet: save this residual and
				// drop its pending synchro entry so it is not sent again. A missing
				// residualTablet counts as not linked.
				if (residualServer == null && (residualTablet == null || residualTablet.getIdOnServer () == null)) {
					ResidualDAO.getInstance ().saveSynchronized (residual);
					SynchroParamDAO.getInstance ().deleteAlreadySynchronized (SynchroParam.EnumSynchroParamType.RESIDUAL, residual.getId ());
				}
				else if (residualServer != null && (residualTablet == null || residualTablet.getIdOnServer () == null)) {
					FixHelper.fixDuplicateElement (DatabaseManager.getInstance ().getHelper ().getWritableDatabase (),
							true,
							"residual",
							"residual_section",
							"residual_id",
							null,
							SynchroParam.EnumSynchroParamType.RESIDUAL.name (),
							residual.getIdOnServer ());

					// The multi-relation section fix runs only while the session has a current
					// section.
					if (SessionApplication.getInstance ().getSection () != null) {
						FixHelper.fixMultiRelationSection (DatabaseManager.getInstance ().getHelper ().getWritableDatabase (),
								"residual_section",
								"residual_id");
					}
				}
				else {
					// This branch is reached only when the local row exists and already has a
					// server id, for example local row 12 linked to server id 40. The residual is
					// marked active and upserted.
					residual.setActive (true);
					ResidualDAO.getInstance ().createOrUpdate (residual);
				}

				// residual sections saving
				Collection<ResidualSectionParamBean> residualSectionsParamBeans = data.getResidualSections ();
				if (residualSectionsParamBeans != null && !residualSectionsParamBeans.isEmpty ())
				{
					for (ResidualSectionParamBean residualSectionParamBean : residualSectionsParamBeans)
					{
						ResidualSection residualSectionDB = residualSectionParamBean.create ();
						// A link that has a local id is stored as synchronized. A link without one
						// gets its Section by id and its Residual by server id, and that lookup
						// needs the residual written above.
						if (residualSectionDB.getId () != null) {
							ResidualSectionDAO.getInstance ().saveSynchronized (residualSectionDB);
						}
						else {
							residualSectionDB.setSection (SectionDAO.getInstance ().loadById (residualSectionParamBean.getSection ()));
							residualSectionDB.setResidual (ResidualDAO.getInstance ().loadByIdOnServer (residualSectionParamBean.getResidual ()));
							ResidualSectionDAO.getInstance ().createOrUpdate (residualSectionDB);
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
				// Only a constraint violation two causes deep is logged as a duplicate, and every
				// DatabaseException is rethrown.
				if (e.getCause () != null && e.getCause ().getCause () != null &&
						e.getCause ().getCause () instanceof SQLiteConstraintException)
				{
					mLogger.error ("Error during saveResidual : duplicate.", e);
				}
				throw e;
			}
		}
	}
}
