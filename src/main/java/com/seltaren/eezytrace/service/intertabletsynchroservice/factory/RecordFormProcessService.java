/*
 * Applies record forms and replies with ID_ON_SERVER_RECORD entries for the records that now have
 * a server id. Each form is saved through RecordIdOnserverInterTabletSychronizeService, and then
 * the Record is reloaded by uuid. When getIdOnServer() is non-null, the record's RECORD synchro
 * entry is added and the uuid is flagged for the tablet that matches the incoming envelope's
 * getHmac() value. The method returns null for a null or empty form list, or when no record has a
 * server id.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record.RecordForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopRecordForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form.RecordIdOnserverInterTabletSychronizeService;

import java.util.ArrayList;
import java.util.List;

class RecordFormProcessService implements IIntertabletProvider {

    EnvelopBean envelopBean;
    String mTablethmac;

    public RecordFormProcessService(EnvelopBean envelopBean, String mTablethmac) {
        this.envelopBean = envelopBean;
        this.mTablethmac = mTablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {

        if((((EnvelopRecordForm)this.envelopBean).getRecordForms()!=null) && (!(((EnvelopRecordForm)this.envelopBean).getRecordForms().isEmpty()))){
            List<TabletSynchroData> returnedForm  = new ArrayList<>();
            for (RecordForm interTabletRecordForm:((EnvelopRecordForm)this.envelopBean).getRecordForms()){
                new RecordIdOnserverInterTabletSychronizeService(interTabletRecordForm).saveInTransaction();

                // The record is read after the save, so the id check runs on the stored state. The
                // result is used without a null check, so the record must exist by this point.
                Record record = RecordDAO.getInstance().findByUuid(interTabletRecordForm.getUuid());

                // Forms whose record still has no server id are skipped: they are neither listed
                // nor flagged. Example: three forms with one id set give a one-entry reply.
                if(record.getIdOnServer()!=null){
                    returnedForm.add(TabletSynchroDataDAO.getInstance().getTabletSynchroData(interTabletRecordForm.getUuid(), TabletSynchroData.EnumTabletSynchroType.RECORD));

                    Tablet tablet = TabletDAO.getInstance().findTabletByHmac(this.envelopBean.getHmac(), true);
                    TabletSynchroDataTabletDAO.getInstance().isToSynchronized(interTabletRecordForm.getUuid(), true, tablet);
                }
            }

            // When no record was listed, the method falls through to return null instead of
            // sending an empty reply.
            if(!returnedForm.isEmpty()){
                EnvelopBean envelopBean = InterTabletHelper.createEnvlopBean(this.mTablethmac,EnvelopBean.Statement.FIND);
                envelopBean.setTabletSynchroDataArrayList(InterTabletHelper.getListOfTabletSynchro(returnedForm, TabletSynchroData.EnumTabletSynchroType.ID_ON_SERVER_RECORD));
                return new Pair<>(this.envelopBean.getHmac(),envelopBean);
            }
        }else{
            return null;
        }
        return null;
    }
}
