/*
 * Writes one control element received during synchronization into the local database, choosing
 * among three paths from two lookups: the row that already holds the incoming server id, and the
 * local row with the same local id. A first save stores the element and then removes its pending
 * synchro entry. A server id already held by another row goes to the duplicate fixer. Any other
 * case just updates the element. Database failures are logged when a constraint violation lies two
 * causes deep, and are always rethrown.
 */
package com.seltaren.eezytrace.service.server.service.data.param;

import android.database.sqlite.SQLiteConstraintException;

import com.seltaren.eezytrace.app.helper.FixHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement.ControlElementBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

public class CtrlElementSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ControlElementBean> {
	
	private static final Logger mLogger = Logger.getLogger(CtrlElementSynchronizeServiceBean.class);

	public CtrlElementSynchronizeServiceBean(ControlElementBean data) {
		super(data);
	}

	@Override
	protected void save() throws PlatformException
	{
		if (data != null)
		{
			//Look up if item is allready in database
			ControlElement element = data.create();
			try {
				ControlElement itemWithSameId = ControlElementDAO.getInstance().findByIdOnServer(element.getIdOnServer());
				ControlElement itemToSave = ControlElementDAO.getInstance().findById(element.getId());
				// Example: the incoming server id is 42, no row holds 42 yet, and the local row
				// still has no server id, so this is the row's first synchronized save.
				if ((itemWithSameId == null) && (itemToSave.getIdOnServer() == null)) {
					ControlElementDAO.getInstance().saveSynchronized(element);
					// The synchro entry is removed only after the save returns, so a failing save
					// leaves the entry pending.
					SynchroParamDAO.getInstance().deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType.CONTROL_ELEMENT, element.getId());					  
				}else if ((itemWithSameId != null) && (itemToSave.getIdOnServer() == null)) {
					FixHelper.fixDuplicateElementWithoutTag(DatabaseManager.getInstance().getHelper().getWritableDatabase(),  "ctrl_element", "ctrl_element_id", SynchroParam.EnumSynchroParamType.CONTROL_ELEMENT.name(), element.getIdOnServer());
				}
				else{
					// Every remaining case lands here, mainly a local row that already carries a
					// server id; the updated flag is cleared before the write.
					element.setUpdated(false);
					ControlElementDAO.getInstance().createOrUpdate(element);
				}
			} catch (DatabaseException e) {
				// The exception propagates whether or not it is logged, so the caller always sees
				// the failure.
				if (e.getCause() != null &&
						e.getCause().getCause() != null &&
						e.getCause().getCause() instanceof SQLiteConstraintException){
					mLogger.error("Error during saveCtrlElmeent : duplicate.", e);
				}
				throw e;
			}		
			
		}
	}
}
