/*
 * Stores a supplier received during synchronization, then its barcodes, in the local database.
 * save() looks the supplier up by server id and by local id. It then saves it as a first
 * synchronization, runs the duplicate fix for a server id that is already stored, or updates the
 * linked row. Barcodes follow in each case. Constraint violations are logged, and every
 * DatabaseException is rethrown.
 */
package com.seltaren.eezytrace.api.v3.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.SupplierSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

/**
 * Save supplier in user database.
 */
public class SupplierSynchronizeServiceBean extends AbstractSynchronizeServiceBean<SupplierSynchronizeEnvelopBean>
{
	private static final Logger mLogger = Logger.getLogger (SupplierSynchronizeServiceBean.class);


	public SupplierSynchronizeServiceBean (SupplierSynchronizeEnvelopBean paramBean)
	{
		super (paramBean);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void save () throws PlatformException
	{
		// Only the envelope is null-checked, so its supplier must be present because getSupplier()
		// is dereferenced.
		if (data != null)
		{
			Supplier supplier = data.getSupplier ().create ();
			try
			{
				Supplier supplierServer = SupplierDAO.getInstance ().findByIdOnServer (supplier.getIdOnServer ());
				final Supplier supplierTablet = SupplierDAO.getInstance ().findById (supplier.getId ());

				// Unlinked on both sides: save the supplier and remove its pending synchro entry.
				// A missing supplierTablet counts as not linked.
				if (supplierServer == null && (supplierTablet == null || supplierTablet.getIdOnServer () == null)) {
					SupplierDAO.getInstance ().saveSynchronized (supplier);
					SynchroParamDAO.getInstance ().deleteAlreadySynchronized (SynchroParam.EnumSynchroParamType.SUPPLIER, supplier.getId ());
				}
				else if (supplierServer != null && (supplierTablet == null || supplierTablet.getIdOnServer () == null)) {
					FixHelper.fixDuplicateElement (DatabaseManager.getInstance ().getHelper ().getWritableDatabase (),
							true,
							"supplier",
							null,
							"supplier_id",
							null,
							SynchroParam.EnumSynchroParamType.SUPPLIER.name (),
							supplier.getIdOnServer ());
				}
				else {
					// The local row exists and has a server id, so the updated flag is cleared
					// before the upsert.
					supplier.setUpdated (false);
					SupplierDAO.getInstance ().createOrUpdate (supplier);
				}

				// barcodes saving
				Collection<BarcodeParamBean> barCodesParamBeans = data.getBarCodes ();
				if (barCodesParamBeans != null && !barCodesParamBeans.isEmpty ())
				{
					for (BarcodeParamBean barCodeParamBean : barCodesParamBeans)
					{
						BarCode barCodeDB = barCodeParamBean.create ();
						// A barcode with a local id is saved as synchronized, and one without an
						// id is created or updated.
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
				// This is logged as a duplicate only when the nested cause is a constraint
				// violation, and it is rethrown in all cases.
				if (e.getCause () != null && e.getCause ().getCause () != null &&
						e.getCause ().getCause () instanceof SQLiteConstraintException) {
					mLogger.error ("Error during saveSupplier : duplicate.", e);
				}
				throw e;
			}
		}
	}
}
