/*
 * Saves a ProductTracking model built from the inherited bean and then passes its uuid to
 * TabletSynchroDataTabletDAO.isToSynchronized, both only when a bean is present.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.service.server.bean.data.productTracking.ProductTrackingBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

public class ProductTrackingSynchronizeServiceBean extends AbstractSynchronizeServiceBean<ProductTrackingBean> {

	public ProductTrackingSynchronizeServiceBean(ProductTrackingBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			ProductTracking pt = this.data.create();
			
			ProductTrackingDAO.getInstance().saveSynchronized(pt);
			
			// The uuid comes from the built model pt rather than from the bean, and this runs only
			// after the save succeeded.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(pt.getUuid(), true, null);
		}
	}
}
