/*
 * Saves every product-tracking bean from an envelope and answers with a FIND envelope of
 * PRODUCT_TRACKING entries. Unlike the record and instance bean processors, insert() does not look
 * up existing rows first. Each bean goes through ProductTrakingSychronizeService and gets one
 * entry stamped with the current time and its uuid. The reply is built from mTablethmac and keyed
 * by the incoming envelope's getHmac() value.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.InterTabletProductTrackingBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopProductBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.ProductTrakingSychronizeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ProductBeanProcessService implements IIntertabletProvider {

    EnvelopBean envelopBean;
    String mTablethmac;

    public ProductBeanProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {
        List<TabletSynchroData> returnedForm  = new ArrayList<>();

        // With a null or empty bean list nothing is saved, but a reply envelope is still returned,
        // built from an empty entry list.
        if((((EnvelopProductBean)this.envelopBean).getProductBean()!=null) && (!(((EnvelopProductBean)this.envelopBean).getProductBean()).isEmpty())){
            for (InterTabletProductTrackingBean interTabletProductTrackingBean:((EnvelopProductBean) this.envelopBean).getProductBean()){

                // The entry is added only after the save returns, so a save that throws stops
                // insert() before any reply is built.
                new ProductTrakingSychronizeService(interTabletProductTrackingBean).saveInTransaction();
                TabletSynchroData tabletSynchroData = new TabletSynchroData();
                tabletSynchroData.setObjectType(TabletSynchroData.EnumTabletSynchroType.PRODUCT_TRACKING);
                tabletSynchroData.setCreatedAt(new Date());
                tabletSynchroData.setUuid(interTabletProductTrackingBean.getUuid());
                returnedForm.add(tabletSynchroData);
            }
        }

        EnvelopBean envelopBean = InterTabletHelper.createEnvlopBean(this.mTablethmac,EnvelopBean.Statement.FIND);
        envelopBean.setTabletSynchroDataArrayList(InterTabletHelper.getListOfTabletSynchro(returnedForm, TabletSynchroData.EnumTabletSynchroType.PRODUCT_TRACKING));

        return new Pair<>(this.envelopBean.getHmac(),envelopBean);
    }
}
