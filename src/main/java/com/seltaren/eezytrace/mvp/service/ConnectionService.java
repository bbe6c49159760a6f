/*
 * Exposes how many locally stored records are not yet synchronized, read through the injected
 * RecordDAO.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConnectionService {

    @Inject
    RecordDAO mRecordDAO;
    @Inject
    ProductTrackingRecordDAO mProductTrackingRecordDAO;

    @Inject
    public ConnectionService() {
    }

    /**
     * Runs synchronously on the caller's thread and returns RecordDAO's count as is; a DAO failure
     * propagates as DatabaseException.
     */
    public long countElementToSynchronize(TabletViewBean tablet) throws DatabaseException {
        return mRecordDAO.countNotSynchronized();
    }

}
