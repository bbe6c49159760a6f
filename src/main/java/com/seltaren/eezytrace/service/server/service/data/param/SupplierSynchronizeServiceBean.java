/*
 * Stores one supplier received from the server in the local database, and picks one of three paths
 * by comparing the incoming ids with the rows already stored. A supplier whose server id is
 * unknown locally, and whose local row has no server id yet, is saved as synchronized together
 * with its barcodes, and its SUPPLIER sync entry is then dropped. When another row already holds
 * that server id, a duplicate repair runs instead. Otherwise the existing row is updated.
 */
package com.seltaren.eezytrace.service.server.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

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
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.SupplierSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class SupplierSynchronizeServiceBean extends AbstractSynchronizeServiceBean<SupplierSynchronizeCompositeBean> {

	/**
	 * Le logger
	 */
	private static final Logger mLogger = Logger.getLogger(SupplierSynchronizeServiceBean.class);
	
	public SupplierSynchronizeServiceBean(SupplierSynchronizeCompositeBean data) {
		super(data);
	}

	@Override
	protected void save() throws PlatformException {
		
		if(data != null){
			// Both lookups below use this supplier's server id and local id, so these two values
			// decide which branch runs.
			Supplier supplier = data.getSupplier().create();
			try{

				//Recup par l'id serveur
				Supplier checkIdOnServer = SupplierDAO.getInstance().loadByIdOnServer(supplier.getIdOnServer());
				//Recup par l'id
				Supplier check = SupplierDAO.getInstance().findById(supplier.getId());

				
				// si aucun fournisseur avec cet id serveur && fournisseur local sans id serveur
				if(checkIdOnServer == null && check.getIdOnServer() == null){
					// Sauvegarde du fournisseur synchronis?
					SupplierDAO.getInstance().saveSynchronized(supplier);

					// Sauvegarde de ses codes-barres synchronis?s
					Collection<BarcodeBean> barCodes = data.getBarCodes();
					if(barCodes != null && !barCodes.isEmpty()){
						for (BarcodeBean barCodeBean : barCodes) {
							BarCode barCode = barCodeBean.create();
							// A barcode that already has an id is saved through saveSynchronized,
							// and one whose id is null goes through createOrUpdate.
							if (barCode.getId() != null) {
								BarcodeDAO.getInstance().saveSynchronized(barCode);
							} else {
								BarcodeDAO.getInstance().createOrUpdate(barCode);
							}
						}
					}
					// This runs only once the supplier and every barcode are saved, so an
					// exception thrown earlier leaves the sync entry in place.
					SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.SUPPLIER, supplier.getId());
					
				}else if(checkIdOnServer != null && check.getIdOnServer() == null ){
					
					// This branch runs when another row already holds the incoming server id but
					// the local row has none. Only the repair helper runs, with the writable
					// database, the supplier table, the supplier_id column, the SUPPLIER type name
					// and the server id.
					FixHelper.fixDuplicateElement(DatabaseManager.getInstance().getHelper().getWritableDatabase(), true, "supplier", null, "supplier_id", null, SynchroParam.EnumSynchroParamType.SUPPLIER.name(), supplier.getIdOnServer());
					
					
				}else{
					// The local row already has a server id, so the updated flag is cleared before
					// the row is stored again.
					supplier.setUpdated(false);
					SupplierDAO.getInstance().createOrUpdate(supplier);
				}
				
			}catch(DatabaseException e){
				
				// A duplicate is logged only when a SQLiteConstraintException is found two causes
				// deep, and the exception is rethrown either way.
				if(e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause() instanceof SQLiteConstraintException){
					mLogger.error("Error during saveSupplier : duplicate." , e);
				}
				throw e;
			}
		}
	}

}
