/*
 * Applies server ids from a product-tracking payload to rows that already exist locally, instead
 * of building new models with create(). The ProductTrackingRecord is looked up by the payload uuid
 * and, when found and a server id is present, updated, saved and passed to
 * TabletSynchroDataTabletDAO.isToSynchronized. The nested ProductTracking is then handled the same
 * way on its own uuid.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class ProductTrackingSynchronizeServiceBean extends
		AbstractSynchronizeServiceBean<ProductTrackingRecordBean> {

	public ProductTrackingSynchronizeServiceBean(ProductTrackingRecordBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			
			ProductTrackingRecord productTrackingRecord = ProductTrackingRecordDAO.getInstance().findByUuid(data.getUuid());
			
			// If the record is not found locally or the payload carries no server id, nothing is
			// written for it and the synchronization call is skipped, but the product-tracking
			// step below still runs.
			if (productTrackingRecord != null && data.getIdOnServer() != null) {
				productTrackingRecord.setIdOnServer(data.getIdOnServer());
				ProductTrackingRecordDAO.getInstance().saveSynchronized(productTrackingRecord);
				TabletSynchroDataTabletDAO.getInstance().isToSynchronized(productTrackingRecord.getUuid(), true, null);
			}
			
			if (data.getProductTracking() != null) {
				// This branch does not depend on the record branch above, and makes no
				// isToSynchronized call for the product tracking.
				ProductTracking productTracking = ProductTrackingDAO.getInstance().findByUuid(data.getProductTracking().getUuid());
				if (productTracking != null && data.getProductTracking().getIdOnServer() != null) {
					productTracking.setIdOnServer(data.getProductTracking().getIdOnServer());
					ProductTrackingDAO.getInstance().saveSynchronized(productTracking);
				}
			}
		}
	}
	
}
