/*
 * Stores instance beans received in an envelope and answers with a FIND envelope listing every
 * received uuid. insert() checks each bean's uuid with InstanceEventDAO and saves only the unknown
 * ones through InstanceInterTabletService. It records an INSTANCE synchro entry for each bean,
 * whether saved or already present. The reply is built from mTablethmac, while the key of the
 * returned pair is the incoming envelope's getHmac() value.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.InterTabletInstanceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopInstanceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.InstanceInterTabletService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class InstanceBeanProcessService implements IIntertabletProvider {

    EnvelopBean envelopBean;
    String mTablethmac;

    public InstanceBeanProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {
        List<TabletSynchroData> returnedForm  = new ArrayList<>();

        // The cast relies on interTabletFactory sending only EnvelopInstanceBean here. With a null
        // or empty list the loop is skipped, and a reply is still built from an empty entry list.
        if((((EnvelopInstanceBean)envelopBean).getInstanceBeans()!=null) && (!((EnvelopInstanceBean)envelopBean).getInstanceBeans().isEmpty())){
            for (InterTabletInstanceBean interTabletInstanceEventForm:((EnvelopInstanceBean)envelopBean).getInstanceBeans()){
                InstanceEvent instanceEvent = InstanceEventDAO.getInstance().findByUuid(interTabletInstanceEventForm.getUuid());

                TabletSynchroData tabletSynchroData = new TabletSynchroData();
                tabletSynchroData.setObjectType(TabletSynchroData.EnumTabletSynchroType.INSTANCE);
                tabletSynchroData.setCreatedAt(new Date());
                tabletSynchroData.setUuid(interTabletInstanceEventForm.getUuid());

                // Example: for beans with uuids A and B where B is already stored, only A is
                // saved, yet both A and B go into the reply.
                if(instanceEvent==null){
                    new InstanceInterTabletService(interTabletInstanceEventForm).saveInTransaction();
                    returnedForm.add(tabletSynchroData);
                }else{
                    returnedForm.add(tabletSynchroData);
                }
            }
        }

        // This local envelope shadows the field, so the return below reads this.envelopBean to
        // take the key from the incoming envelope and not from the reply.
        EnvelopBean envelopBean = InterTabletHelper.createEnvlopBean(this.mTablethmac,EnvelopBean.Statement.FIND);
        envelopBean.setTabletSynchroDataArrayList(InterTabletHelper.getListOfTabletSynchro(returnedForm, TabletSynchroData.EnumTabletSynchroType.INSTANCE));
        return new Pair<>(this.envelopBean.getHmac(),envelopBean);
    }
}
