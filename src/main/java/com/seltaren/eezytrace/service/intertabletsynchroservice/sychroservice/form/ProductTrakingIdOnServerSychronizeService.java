/*
 * Brings a product tracking record in line with the bean received. A record with the same UUID is
 * updated from the bean; otherwise the bean creates a new one. In both cases the record's product
 * tracking and then the record itself are passed to createOrUpdate.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form;

import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class ProductTrakingIdOnServerSychronizeService extends AbstractSynchronizeServiceBean<ProductTrackingRecordBean>{
	public ProductTrakingIdOnServerSychronizeService(ProductTrackingRecordBean data) {
		super(data);
	}
	@Override
	protected void save() throws PlatformException {
		ProductTrackingRecord obj = ProductTrackingRecordDAO.getInstance().findByUuid(this.data.getUuid());
		if (obj != null) {
			this.data.update(obj);
		}else {
			obj = this.data.create();
		}
		// The tracking held by the record is written first, before the record that holds it.
		ProductTrackingDAO.getInstance().createOrUpdate(obj.getProductTracking());
		ProductTrackingRecordDAO.getInstance().createOrUpdate(obj);
	}
}
