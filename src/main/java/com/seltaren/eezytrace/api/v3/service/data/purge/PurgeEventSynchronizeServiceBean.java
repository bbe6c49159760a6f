/*
 * Stores the purge events received in a synchronize envelope: the base class keeps the envelope in
 * data and calls save, which turns each bean into a model and hands it to the shared DAO.
 */
package com.seltaren.eezytrace.api.v3.service.data.purge;

import com.seltaren.eezytrace.api.v3.bean.data.purge.PurgeEventBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge.PurgeEventEnvelop;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.purge.PurgeEventDAO;
import com.seltaren.eezytrace.models.purge.PurgeEvent;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

public class PurgeEventSynchronizeServiceBean extends AbstractSynchronizeServiceBean<PurgeEventEnvelop> {
    public PurgeEventSynchronizeServiceBean(PurgeEventEnvelop data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        // A null envelope or a null list saves nothing and raises no error.
        if (data != null && data.getPurgeEvents() != null) {
            for (PurgeEventBean bean : data.getPurgeEvents()) {
                PurgeEvent purgeEvent = bean.create();
                PurgeEventDAO.getInstance().saveSynchronized(purgeEvent);
            }
        }
    }
}
