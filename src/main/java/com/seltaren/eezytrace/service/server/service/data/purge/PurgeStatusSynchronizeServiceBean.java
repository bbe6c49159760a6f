/*
 * Stores one purge status received from the server, and then its purge events, each through
 * saveSynchronized. Null data is skipped without error.
 */
package com.seltaren.eezytrace.service.server.service.data.purge;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.purge.PurgeEventDAO;
import com.seltaren.eezytrace.database.dao.purge.PurgeStatusDAO;
import com.seltaren.eezytrace.models.purge.PurgeEvent;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.service.server.bean.data.purge.PurgeStatusBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class PurgeStatusSynchronizeServiceBean extends AbstractSynchronizeServiceBean<PurgeStatusBean> {

    public PurgeStatusSynchronizeServiceBean(PurgeStatusBean data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        if(data != null){
            PurgeStatus purgeStatus = data.create();
            //Sauvegarde purgeStatus
            PurgeStatusDAO.getInstance().saveSynchronized(purgeStatus);
            //Sauvegarde de ses purgeEvent
            Collection<PurgeEvent> purgeEvents = purgeStatus.getPurgeEvents();
            // A null or empty event list saves only the status.
            if(purgeEvents != null && !purgeEvents.isEmpty()){
                for (PurgeEvent purgeEvent : purgeEvents) {
                    PurgeEventDAO.getInstance().saveSynchronized(purgeEvent);
                }
            }
        }
    }
}
