/*
 * Applies product tracking records from an init-or-update envelope, creating or updating each
 * record together with its parent product tracking and saving its info rows. Records and parents
 * are matched by server id and then by uuid. Files named by info rows must already be in the file
 * envelope service's map, or save() throws.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.ProductTrackingRecordEnvelopBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingInfoDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingInfo;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.util.Collection;

public class ProductTrackingRecordEnvelopService extends AbstractParamBeanService<ProductTrackingRecordEnvelopBean>{

	public ProductTrackingRecordEnvelopService(InitOrUpdateService pInitOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {
		super(pInitOrUpdateService, initOrUpdateEnvelop.getProductTrackingRecordEnvelopBean());
	}
	
	@Override
	public void save() throws PlatformException {
		if (data == null || data.getProductTrackingRecordDataBeans() == null || data.getProductTrackingRecordDataBeans().isEmpty()) {
			return;
		}
		for (ProductTrackingRecordBean p : data.getProductTrackingRecordDataBeans()) {
			// Falls back to the uuid, so a stored record that has no matching server id can still
			// be matched instead of duplicated.
			ProductTrackingRecord ptr = ProductTrackingRecordDAO.getInstance().findByIdOnServer(p.getIdOnServer());
			if (ptr == null) {
				ptr = ProductTrackingRecordDAO.getInstance().findByUuid(p.getUuid());
			}
			if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
				ProductTracking pt = ProductTrackingDAO.getInstance().findByIdOnServer(p.getProductTracking().getIdOnServer());
				if (pt == null) {
					pt = ProductTrackingDAO.getInstance().findByUuid(p.getProductTracking().getUuid());
				}
				if (pt == null) {
					pt = p.getProductTracking().create();
				} else {
					p.getProductTracking().update(pt);
				}
				// The parent is saved before the record, so a new record is linked to a stored
				// product tracking.
				ProductTrackingDAO.getInstance().createOrUpdate(pt);
				if (ptr == null) {
					ptr = p.create();
					// Only a new record gets the parent link; an existing one keeps its current
					// parent.
					ptr.setProductTracking(pt);
				} else {
					p.update(ptr);
				}
				ProductTrackingRecordDAO.getInstance().createOrUpdate(ptr);
				
				Collection<ProductTrackingInfo> productTrackingInfos = ptr.getProductTrackingInfos();
				if (productTrackingInfos != null && !productTrackingInfos.isEmpty()) {
					for (ProductTrackingInfo ptrInfo : productTrackingInfos) {
						if (ptrInfo.getFile() != null) {
							// Each info's file is replaced by the instance in the file envelope
							// service's map, keyed by server id; e.g. a file with server id 12
							// must be present there under 12.
							File ptrInfoFile = mInitOrUpdateService.getFileEnvelopService().getFileMap().get(ptrInfo.getFile().getIdOnServer());

							if (ptrInfoFile == null) {
								// Throws with code 52, which ends save() and leaves the remaining
								// beans unprocessed.
								throw new PlatformException(52, "File with uuid : '" + ptrInfo.getFile().getUuid() + "' for the productTrackingInfo with idOnServer " + ptrInfo.getIdOnServer() + " is missing."); 
							}
							ptrInfo.setFile(ptrInfoFile);
						}
						ProductTrackingInfoDAO.getInstance().createOrUpdate(ptrInfo);
					}
				}
			} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && ptr != null) {
				// DELETE of an unknown record does nothing, and a bean with any other action saves
				// nothing.
				ptr.setActive(false);
				ProductTrackingRecordDAO.getInstance().createOrUpdate(ptr);
			}
		}
	}
}
