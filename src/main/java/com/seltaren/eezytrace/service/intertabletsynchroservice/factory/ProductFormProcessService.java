/*
 * Applies product-tracking record forms and replies only about those that now carry a server id.
 * For each form, insert() saves it through ProductTrakingIdOnServerSychronizeService and reloads
 * the ProductTracking row by uuid. When getIdOnServer() is set, it adds the row's PRODUCT_TRACKING
 * synchro entry and flags the uuid for the tablet that matches the incoming envelope's getHmac()
 * value. The method returns null when the form list is null or empty, or when no row has a server
 * id.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopProductTrackingForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form.ProductTrakingIdOnServerSychronizeService;

import java.util.ArrayList;
import java.util.List;

class ProductFormProcessService implements IIntertabletProvider{

    EnvelopBean envelopBean;
    String mTablethmac;

    public ProductFormProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {

        if((((EnvelopProductTrackingForm)this.envelopBean).getRecordBeanForms()!=null) && (!(((EnvelopProductTrackingForm)this.envelopBean).getRecordBeanForms().isEmpty()))){
            List<TabletSynchroData> returnedForm  = new ArrayList<>();
            for (ProductTrackingRecordBean interTabletRecordForm:((EnvelopProductTrackingForm)this.envelopBean).getRecordBeanForms()){

                new ProductTrakingIdOnServerSychronizeService(interTabletRecordForm).saveInTransaction();

                // The row is read back after the save and used without a null check, so a
                // ProductTracking with this uuid must exist at this point.
                ProductTracking productTracking = ProductTrackingDAO.getInstance().findByUuid(interTabletRecordForm.getUuid());

                // Example: for two forms where, after saving, only the first row has a server id,
                // one entry is added, one tablet flag is set, and the reply lists a single uuid.
                if(productTracking.getIdOnServer()!=null){
                    returnedForm.add(TabletSynchroDataDAO.getInstance().getTabletSynchroData(productTracking.getUuid(), TabletSynchroData.EnumTabletSynchroType.PRODUCT_TRACKING));

                    Tablet tablet = TabletDAO.getInstance().findTabletByHmac(this.envelopBean.getHmac(), true);
                    TabletSynchroDataTabletDAO.getInstance().isToSynchronized(productTracking.getUuid(), true, tablet);
                }
            }

            if(!returnedForm.isEmpty()){
                EnvelopBean envelopBean = InterTabletHelper.createEnvlopBean(this.mTablethmac,EnvelopBean.Statement.FIND);
                // The reply uses ID_ON_SERVER_RECORD, the same type that RecordFormProcessService
                // sends.
                envelopBean.setTabletSynchroDataArrayList(InterTabletHelper.getListOfTabletSynchro(returnedForm, TabletSynchroData.EnumTabletSynchroType.ID_ON_SERVER_RECORD));
                return new Pair<>(this.envelopBean.getHmac(),envelopBean);
            }
        }else{
            return null;
        }
        return null;
    }
}
