/*
 * Stores an instance event sent from another tablet, together with its instance, its data rows and
 * its locations. The event is matched by the bean's uuid: it is built from the bean when absent
 * and updated from the bean otherwise. It is then saved, with its instance saved first when one is
 * set. Child beans are turned into entities and linked to the saved event before they are stored.
 * Last, the code makes sure an INSTANCE synchro entry exists for the event's uuid and passes that
 * entry, with the event's tablet, to InterTabletHelper.saveInterTabletData.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceLocationDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.instance.InstanceLocation;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.InterTabletInstanceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.InterTabletInstanceDataBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.InterTabletInstanceLocationBean;

import java.util.Date;

public class InstanceInterTabletService extends AbstractSynchronizeServiceBean<InterTabletInstanceBean> {

    public InstanceInterTabletService(InterTabletInstanceBean data) {
        super(data);
    }

    @Override
    public void save() throws PlatformException {

        // A null bean skips all saving and all synchro bookkeeping.
        if (this.data != null) {

            InstanceEvent instanceEvent = InstanceEventDAO.getInstance().findByUuid(this.data.getUuid());
            InstanceEvent savedInstanceEvent;
            if (instanceEvent == null) {
                savedInstanceEvent = this.data.create();
            } else {
                savedInstanceEvent = this.data.update(instanceEvent);
            }

            // The instance is stored before the event, and only when the event refers to one.
            if (savedInstanceEvent.getInstance() != null) {
                InstanceDAO.getInstance().createOrUpdate(savedInstanceEvent.getInstance());
            }

            InstanceEventDAO.getInstance().createOrUpdate(savedInstanceEvent);


            // Null and empty lists are both skipped. A child is always built with create(), even
            // when its event already existed, so repeat syncs depend on createOrUpdate to match
            // the stored row.
            if (this.data.getInstanceDatas() != null && !this.data.getInstanceDatas().isEmpty()) {

                for (InterTabletInstanceDataBean interTabletInstanceDataBean : this.data.getInstanceDatas()) {

                    InstanceData instanceData = interTabletInstanceDataBean.create();
                    // The link uses the saved event, not anything carried in the child bean.
                    instanceData.setEvent(savedInstanceEvent);

                    InstanceDataDAO.getInstance().createOrUpdate(instanceData);

                }

            }



            if (this.data.getInstanceLocations() != null && !this.data.getInstanceLocations().isEmpty()) {

                for(InterTabletInstanceLocationBean interTabletInstanceLocationBean : this.data.getInstanceLocations()){

                    InstanceLocation instanceLocation = interTabletInstanceLocationBean.create();
                    // Locations get the same treatment as data rows: each is built fresh and then
                    // pointed at the saved event.
                    instanceLocation.setInstanceEvent(savedInstanceEvent);

                    InstanceLocationDAO.getInstance().createOrUpdate(instanceLocation);

                }

            }

            // This lookup only decides whether an INSTANCE entry must be created for this event
            // uuid.
            TabletSynchroData tabletSynchroDataInstan = TabletSynchroDataDAO.getInstance().getTabletSynchroData(
                    savedInstanceEvent.getUuid(), TabletSynchroData.EnumTabletSynchroType.INSTANCE);

            // A new entry is stamped with the current time. An entry that already exists is left
            // unchanged here.
            if (tabletSynchroDataInstan == null) {
                InterTabletHelper.createInterTablet(savedInstanceEvent.getUuid(), new Date(),
                        TabletSynchroData.EnumTabletSynchroType.INSTANCE);
            }

            // The INSTANCE entry is read again so one created just above is included; it is
            // passed on together with the event's tablet.
            TabletSynchroData tabletSynchroDataRecord = TabletSynchroDataDAO.getInstance().getTabletSynchroData(
                    savedInstanceEvent.getUuid(), TabletSynchroData.EnumTabletSynchroType.INSTANCE);

            // The final argument is false here. The recipe service passes true for file entries.
            InterTabletHelper.saveInterTabletData(savedInstanceEvent.getUuid(), tabletSynchroDataRecord,
                    savedInstanceEvent.getTablet(), false);



        }
    }
}
