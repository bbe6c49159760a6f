/*
 * Stores record beans from an envelope and answers with a FIND envelope that lists each received
 * uuid as a RECORD entry. insert() checks each uuid with RecordDAO and saves, through
 * RecordInterTabletService, only the records not yet present. It adds an entry for every bean
 * either way. The reply is built from mTablethmac, and the key of the pair is the incoming
 * envelope's getHmac() value.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record.InterTabletRecordBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopRecordBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.RecordInterTabletService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class RecordBeanProcessService implements IIntertabletProvider{

    EnvelopBean envelopBean;
    String mTablethmac;

    public RecordBeanProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {

        List<TabletSynchroData> returnedForm  = new ArrayList<>();

        // Relies on interTabletFactory routing only EnvelopRecordBean here. A null or empty list
        // skips the loop and still yields a reply with no entries.
        if((((EnvelopRecordBean)envelopBean).getRecordBeans()!=null) && (!(((EnvelopRecordBean)envelopBean).getRecordBeans()).isEmpty())){
            for (InterTabletRecordBean interTabletRecordForm:((EnvelopRecordBean)envelopBean).getRecordBeans()){
                Record record  = RecordDAO.getInstance().findByUuid(interTabletRecordForm.getUuid());

                TabletSynchroData tabletSynchroData = new TabletSynchroData();
                tabletSynchroData.setObjectType(TabletSynchroData.EnumTabletSynchroType.RECORD);
                tabletSynchroData.setCreatedAt(new Date());
                tabletSynchroData.setUuid(interTabletRecordForm.getUuid());

                // Both branches add the same entry, so the existence check only decides whether to
                // save: a known uuid is listed in the reply without being written again.
                if(record==null){
                    new RecordInterTabletService(interTabletRecordForm).saveInTransaction();
                    returnedForm.add(tabletSynchroData);
                }else{
                    returnedForm.add(tabletSynchroData);
                }
            }
        }

        // The local variable shadows the field, so the return below uses this.envelopBean to key
        // the pair on the incoming envelope.
        EnvelopBean envelopBean = InterTabletHelper.createEnvlopBean(this.mTablethmac,EnvelopBean.Statement.FIND);
        envelopBean.setTabletSynchroDataArrayList(InterTabletHelper.getListOfTabletSynchro(returnedForm, TabletSynchroData.EnumTabletSynchroType.RECORD));

        return new Pair<>(this.envelopBean.getHmac(),envelopBean);
    }
}
