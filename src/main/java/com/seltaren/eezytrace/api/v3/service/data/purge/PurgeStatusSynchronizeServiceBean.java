/*
 * Stores the purge statuses received in a synchronize envelope; save walks the envelope held by
 * the base class in data and writes each converted model through the shared DAO instance.
 */
package com.seltaren.eezytrace.api.v3.service.data.purge;

import com.seltaren.eezytrace.api.v3.bean.data.purge.PurgeStatusBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge.PurgeStatusEnvelop;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.purge.PurgeStatusDAO;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class PurgeStatusSynchronizeServiceBean extends AbstractSynchronizeServiceBean<PurgeStatusEnvelop> {
    public PurgeStatusSynchronizeServiceBean(PurgeStatusEnvelop data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // A null envelope or list is a no-op; otherwise items are saved one by one in list order.
        if (data != null && data.getPurgeStatus() != null) {
            for (PurgeStatusBean bean : data.getPurgeStatus()) {
                PurgeStatus purgeStatus = bean.create();
                PurgeStatusDAO.getInstance().saveSynchronized(purgeStatus);
            }
        }
    }
}
