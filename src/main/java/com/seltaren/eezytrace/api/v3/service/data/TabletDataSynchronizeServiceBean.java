/*
 * Builds a TabletData model from the payload, saves it with TabletDataDAO.saveSynchronized and
 * then calls TabletSynchroDataTabletDAO.isToSynchronized; a null payload does nothing.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.core.TabletDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDataDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.core.TabletData;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class TabletDataSynchronizeServiceBean extends AbstractSynchronizeServiceBean<TabletDataBean> {
	
	public TabletDataSynchronizeServiceBean(TabletDataBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (this.data != null) {
			
			TabletData tabletData = this.data.create();
			
			TabletDataDAO.getInstance().saveSynchronized(tabletData);
			
			// The uuid is taken from the payload rather than the saved model, and the call runs
			// only after the save returns without throwing.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(this.data.getUuid(), true, null);
			
		}
	}
	
}
