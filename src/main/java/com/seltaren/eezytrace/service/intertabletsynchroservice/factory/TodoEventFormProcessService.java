package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopToDoEventForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form.TodoIdOnserverInterTabletSychronizeService;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventRecordBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class TodoEventFormProcessService implements IIntertabletProvider {
    /**
     * Received envelope; insert casts it to EnvelopToDoEventForm, and any other type throws
     * ClassCastException.
     */
    EnvelopBean envelopBean;

    /**
     * Hmac passed to createEnvlopBean for the reply envelope.
     */
    String mTablethmac;

    public TodoEventFormProcessService(EnvelopBean envelop, String tablethmac) {
        this.envelopBean = envelop;
        this.mTablethmac = tablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {
        // A null or empty form list goes straight to the null return.
        if (((EnvelopToDoEventForm) envelopBean).getTodoEventBeen() != null && !((EnvelopToDoEventForm) envelopBean).getTodoEventBeen().isEmpty()) {
            List<TabletSynchroData> todoEventEvent = new ArrayList<>();
            List<TodoEventForm> todoEventFormList = ((EnvelopToDoEventForm) envelopBean).getTodoEventBeen();
            for (TodoEventForm todoEventForm : todoEventFormList) {
                TodoIdOnserverInterTabletSychronizeService todoIdOnserverInterTabletSychronize = new TodoIdOnserverInterTabletSychronizeService(todoEventForm);
                // The lookups below run only after this save has completed.
                todoIdOnserverInterTabletSychronize.saveInTransaction();
                for (TodoEventRecordBean todoEventRecord : todoEventForm.getTodoEventRecords()) {
                    TodoEventRecord todoEventRecordDb = TodoEventRecordDAO.getInstance().findByUuid(todoEventRecord.getUuid());
                    // A record is acknowledged only when it exists locally and has a server id; a
                    // record without one is skipped silently.
                    if (todoEventRecordDb != null && todoEventRecordDb.getIdOnServer() != null) {
                        TabletSynchroData tabletSynchroData = new TabletSynchroData();
                        tabletSynchroData.setUuid(todoEventRecordDb.getUuid());
                        tabletSynchroData.setCreatedAt(new Date());
                        tabletSynchroData.setObjectType(TabletSynchroData.EnumTabletSynchroType.TODO_EVENT);
                        Tablet tablet = TabletDAO.getInstance().findTabletByHmac(envelopBean.getHmac(), false);
                        InterTabletHelper.saveInterTabletData(todoEventRecordDb.getUuid(), tabletSynchroData, tablet, false);
                        todoEventEvent.add(tabletSynchroData);
                    }
                }
            }

            // When no record matched, no reply is built and the method falls through to the null
            // return.
            if (!todoEventEvent.isEmpty()) {
                EnvelopBean enevlopBean = InterTabletHelper.createEnvlopBean(mTablethmac, EnvelopBean.Statement.FIND);
                List<TabletSynchroData> tabletSynchroDataList = InterTabletHelper.getListOfTabletSynchro(todoEventEvent, TabletSynchroData.EnumTabletSynchroType.ID_ON_SERVER_TODO_EVENT);
                enevlopBean.setTabletSynchroDataArrayList(tabletSynchroDataList);
                return new Pair<String, EnvelopBean>(envelopBean.getHmac(), enevlopBean);
            }
        }
        // Reached for an empty input or when no record qualified.
        return null;
    }
}
