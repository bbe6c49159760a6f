package com.seltaren.eezytrace.service.server.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualSectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.residual.ResidualSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ResidualSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class ResidualSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ResidualSynchronizeCompositeBean> {

	private static final Logger mLogger = Logger.getLogger(ResidualSynchronizeServiceBean.class);

	public ResidualSynchronizeServiceBean(ResidualSynchronizeCompositeBean data) {
		super(data);
	}

	@Override
	protected void save() throws PlatformException
	{
		// A null composite or a null residual means nothing is saved and no entry is removed.
		if ((data != null) && (data.getResidual() != null))
		{
			//Look up if item is allready in database
			Residual residual = data.getResidual().create();
			try {
				Residual itemWithSameId = ResidualDAO.getInstance().findByIdOnServer(residual.getIdOnServer());
				Residual itemToSave = ResidualDAO.getInstance().findById(residual.getId());
				// Example: incoming server id 15 is on no row and the local row's server id is
				// null, so this branch treats it as a first synchronized save.
				if ((itemWithSameId == null) && (itemToSave.getIdOnServer() == null)) {
					ResidualDAO.getInstance().saveSynchronized(residual);
					
					//save all ResidualSection
					Collection<ResidualSectionBean> beans = data.getResidualSections();
					// Null or empty section lists are skipped, and the residual is still stored.
					if (beans != null && !beans.isEmpty()) {
						for (ResidualSectionBean bean : beans) {
							ResidualSection residualSection = bean.create();
							// A section with an id is stored with saveSynchronized, while one
							// without an id goes through createOrUpdate.
							if (residualSection.getId() != null) {
								ResidualSectionDAO.getInstance().saveSynchronized(residualSection);
							} else {
								ResidualSectionDAO.getInstance().createOrUpdate(residualSection);
							}
						}
					}
					
					// Barcodes come after the sections and before the deletion below, so an
					// exception while writing any barcode keeps the synchro entry.
					Collection<BarcodeBean> barcodeBeans = data.getBarCodes();
					if (barcodeBeans != null && !barcodeBeans.isEmpty()) {
						for (BarcodeBean bean : barcodeBeans) {
							BarCode code = bean.create();
							if (code.getId() != null) {
								//Save with id on server
								BarcodeDAO.getInstance().saveSynchronized(code);
							} else {
								//Save of local element on server
								BarcodeDAO.getInstance().createOrUpdate(code);
							}
						}
					}
					
					// finally, delete synchro params
					SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.RESIDUAL, residual.getId());
					
				} else if ((itemWithSameId != null) && (itemToSave.getIdOnServer() == null)) {
					//An Residual with same id on server has been found, analyse what to do
					FixHelper.fixDuplicateElement(DatabaseManager.getInstance().getHelper().getWritableDatabase(),
							true, "residual", "residual_section", "residual_id", null, SynchroParam.EnumSynchroParamType.RESIDUAL.name(), residual.getIdOnServer());
					// The duplicate fix runs every time in this branch, while the relation fix
					// also needs a current section in the session.
					if (SessionApplication.getInstance().getSection() != null) {
						FixHelper.fixMultiRelationSection(DatabaseManager.getInstance().getHelper().getWritableDatabase(), "residual_section", "residual_id");
					}
				} else{
					// On this path the residual is marked active rather than having its updated
					// flag cleared, and no sections or barcodes are written.
					residual.setActive(true);
					ResidualDAO.getInstance().createOrUpdate(residual);
				}
			} catch (DatabaseException e) {
				// Every DatabaseException propagates, and a SQLite constraint violation found as
				// the cause's cause is logged before that.
				if (e.getCause() != null &&
						e.getCause().getCause() != null &&
						e.getCause().getCause() instanceof SQLiteConstraintException){
					mLogger.error("Error during saveResidual : duplicate.", e);
				}
				throw e;
			}		
		}
	}
}
