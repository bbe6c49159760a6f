/*
 * Stores a product tracking record sent from another tablet. It finds the record by the bean's
 * uuid, then builds it from the bean or updates it. When the record has no id on the tablet, its
 * ProductTracking is saved first and then reloaded by uuid. Last, the record is saved and its
 * PRODUCT_TRACKING synchro entry is handed to InterTabletHelper together with the tracking's
 * tablet.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.InterTabletProductTrackingBean;

public class ProductTrakingSychronizeService extends AbstractSynchronizeServiceBean<InterTabletProductTrackingBean> {

    public ProductTrakingSychronizeService(InterTabletProductTrackingBean data) {
        super(data);
    }

    /**
     * Synchronize ProductTracking records from tablets
     * @throws PlatformException
     */
    @Override
    protected void save() throws PlatformException {


        // This method has no null guard on data, unlike the other services, so the bean must be
        // non-null.
        ProductTrackingRecord productTrackingRecord = ProductTrackingRecordDAO.getInstance().findByUuid(this.data.getUuid());

        if (productTrackingRecord == null) {
            productTrackingRecord = data.create();
        } else {
            // The value returned by update is not used. The record that was found is the one saved
            // below.
            data.update(productTrackingRecord);
        }

        // When idOnTablet is set, the tracking already attached to the record is kept as it is.
        if (productTrackingRecord.getIdOnTablet() == null) {
            ProductTrackingDAO.getInstance().createOrUpdate(productTrackingRecord.getProductTracking());
            // The reload attaches the stored ProductTracking, looked up by the same uuid, in place
            // of the in-memory one.
            productTrackingRecord.setProductTracking(ProductTrackingDAO.getInstance().findByUuid(productTrackingRecord.getProductTracking().getUuid()));
        }

        ProductTrackingRecordDAO.getInstance().createOrUpdate(productTrackingRecord);

        String uuid = this.data.getUuid();

        // The entry is read with the bean's uuid, the same key used to find the record. It may be
        // null, since it is not created here.
        TabletSynchroData tabletSynchroDataFile = TabletSynchroDataDAO.getInstance().getTabletSynchroData(
                uuid, TabletSynchroData.EnumTabletSynchroType.PRODUCT_TRACKING);

        // The tablet comes from the tracking rather than the record. The final argument is false,
        // as for instances.
        InterTabletHelper.saveInterTabletData(uuid, tabletSynchroDataFile,
                productTrackingRecord.getProductTracking().getTablet(), false);

    }
}
