package com.seltaren.eezytrace.service.intertabletsynchroservice.factory;

import android.util.Pair;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventInterTabletBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventRecordInterTabletBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopToDoBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.TodoInterTabletService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class TodoBeanProcessService implements IIntertabletProvider {

    /**
     * Received envelope; insert expects it to be an EnvelopToDoBean.
     */
    EnvelopBean envelopBean;

    /**
     * Hmac passed to createEnvlopBean when the reply is built.
     */
    String mTablethmac;

    public TodoBeanProcessService(EnvelopBean envelop, String tablethmac) {
        this.envelopBean = envelop;
        this.mTablethmac = tablethmac;
    }

    @Override
    public Pair<String, EnvelopBean> insert() throws PlatformException {
        List<TabletSynchroData> listOfEvent = new ArrayList<>();
        // A null or empty event list skips saving, and the reply is still built from an empty
        // list.
        if (((EnvelopToDoBean) envelopBean).getTodoEventBeen() != null && !((EnvelopToDoBean) envelopBean).getTodoEventBeen().isEmpty()) {
            // The sender's tablet is looked up once, before the loop, and reused for every record.
            final Tablet tablet = TabletDAO.getInstance().findTabletByHmac(envelopBean.getHmac(), true);
            List<TodoEventInterTabletBean> todoEventInterTabletBeenList = ((EnvelopToDoBean) envelopBean).getTodoEventBeen();
            for (TodoEventInterTabletBean todoEventInterTabletBean : todoEventInterTabletBeenList) {
                TodoInterTabletService todoInterTabletService = new TodoInterTabletService(todoEventInterTabletBean);
                // Records are looked up only after this save; any record still missing afterwards
                // is skipped without error.
                todoInterTabletService.saveInTransaction();
                // Each event bean must carry a non-null record list, because it is iterated
                // directly.
                for (TodoEventRecordInterTabletBean todoEventRecordInterTabletBean : todoEventInterTabletBean.getTodoEventRecordInterTabletBeen()) {
                    TodoEventRecord todoEventRecord = TodoEventRecordDAO.getInstance().findByUuid(todoEventRecordInterTabletBean.getUuid());
                    if (todoEventRecord != null) {
                        TabletSynchroData tabletSynchroData = new TabletSynchroData();
                        tabletSynchroData.setUuid(todoEventRecord.getUuid());
                        // Stamped with the time of receipt, not the record's own time.
                        tabletSynchroData.setCreatedAt(new Date());
                        tabletSynchroData.setObjectType(TabletSynchroData.EnumTabletSynchroType.TODO_EVENT);
                        InterTabletHelper.saveInterTabletData(todoEventRecord.getUuid(), tabletSynchroData, tablet, false);
                        listOfEvent.add(tabletSynchroData);
                    }
                }

            }
        }

        EnvelopBean enevlopBean = InterTabletHelper.createEnvlopBean(mTablethmac, EnvelopBean.Statement.FIND);
        List<TabletSynchroData> tabletSynchroDataList = InterTabletHelper.getListOfTabletSynchro(listOfEvent, TabletSynchroData.EnumTabletSynchroType.TODO_EVENT);
        enevlopBean.setTabletSynchroDataArrayList(tabletSynchroDataList);
        // The pair key is the hmac from the incoming envelope, not mTablethmac.
        return new Pair<>(envelopBean.getHmac(), enevlopBean);

    }
}
