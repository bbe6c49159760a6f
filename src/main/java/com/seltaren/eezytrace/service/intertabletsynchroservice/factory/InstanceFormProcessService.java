/*
 * Applies instance forms received in an envelope and answers with a FIND envelope of
 * INSTANCE_ID_ON_SERVER entries. For each form, insert() saves it through
 * InstanceOnserverInterTabletSychronizeService and reads back its INSTANCE synchro entry. It then
 * flags that uuid for synchronisation with the tablet found by the incoming envelope's getHmac()
 * value. A null or empty form list yields null instead of a reply.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.form.InterTabletInstanceEventForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopInstanceForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form.InstanceOnserverInterTabletSychronizeService;

import java.util.ArrayList;
import java.util.List;

class InstanceFormProcessService implements IIntertabletProvider {

    EnvelopBean envelopBean;
    String mTablethmac;

    public InstanceFormProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {

        if((((EnvelopInstanceForm) this.envelopBean).getInterTabletInstanceEventForms()!=null) && (!(((EnvelopInstanceForm) this.envelopBean).getInterTabletInstanceEventForms().isEmpty()))){
            List<TabletSynchroData> returnedForm  = new ArrayList<>();

            // The steps run in this order for each form: save first, then fetch the synchro entry
            // and set the flag, so both reads come after the write for the same uuid.
            for (InterTabletInstanceEventForm interTabletInstanceEventForm:((EnvelopInstanceForm) this.envelopBean).getInterTabletInstanceEventForms()){

                new InstanceOnserverInterTabletSychronizeService(interTabletInstanceEventForm).saveInTransaction();
                returnedForm.add(TabletSynchroDataDAO.getInstance().getTabletSynchroData(interTabletInstanceEventForm.getUuid(), TabletSynchroData.EnumTabletSynchroType.INSTANCE));

                // The tablet is looked up by the incoming envelope's getHmac() value, so the flag
                // set on the next line is tied to that tablet.
                Tablet  tablet = TabletDAO.getInstance().findTabletByHmac(this.envelopBean.getHmac(), true);
                TabletSynchroDataTabletDAO.getInstance().isToSynchronized(interTabletInstanceEventForm.getUuid(), true, tablet);

            }

            // Each pass of the loop adds one element to the list, so any non-empty form list
            // reaches this branch and returns the pair.
            if(!returnedForm.isEmpty()){
                EnvelopBean envelopBean = InterTabletHelper.createEnvlopBean(this.mTablethmac,EnvelopBean.Statement.FIND);
                envelopBean.setTabletSynchroDataArrayList(InterTabletHelper.getListOfTabletSynchro(returnedForm, TabletSynchroData.EnumTabletSynchroType.INSTANCE_ID_ON_SERVER));
                return new Pair<>(this.envelopBean.getHmac(),envelopBean);
            }
        }else{
            return null;
        }
        return null;
    }
}
