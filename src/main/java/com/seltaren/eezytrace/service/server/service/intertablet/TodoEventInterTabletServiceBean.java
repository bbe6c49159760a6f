package com.seltaren.eezytrace.service.server.service.intertablet;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventHistoryBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventInterTabletBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventProfileBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventRecordInterTabletBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.todo.TodoService;

import java.util.Date;
import java.util.List;

public class TodoEventInterTabletServiceBean extends AbstractSynchronizeServiceBean<TodoEventBean> {

    public TodoEventInterTabletServiceBean(TodoEventBean data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        TodoEventInterTabletBean todo = (TodoEventInterTabletBean) data;

        // Looks up the sending tablet by the serial number in the bean. A null result is not
        // checked; it is stored as-is on new records and history entries and passed to
        // saveInterTabletData.
        Tablet tablet = TabletDAO.getInstance().findBySerialNumber(todo.getTablet());
        // The uuid is the identity shared between tablets. A match skips the whole creation block,
        // so an existing event keeps its element, dates, zone and other fields whatever the bean
        // says.
        TodoEvent todoevent = TodoEventDAO.getInstance().findByUuid(todo.getUuid());
        //Cas creation
        if (todoevent == null) {
            todoevent = new TodoEvent();
            todoevent.setUuid(todo.getUuid());

            if (todo.getIdOnServer() != null) {
                todoevent.setIdOnServer(todo.getIdOnServer());
            }

            todoevent.setActive(todo.isActive());

            // Client, section and site come from the receiving tablet's session, not from the
            // bean, so the copy is attached to the local site.
            Client cl = SessionApplication.getInstance().getSite().getClient();

            if (cl != null)
            {
                todoevent.setClient(cl);

            }

            if (todo.getElementBean() != null)
            {

                // The element is matched by label, not by id; when several share the label the
                // first one returned is taken, and no match leaves the element unset.
                List<Element> elements = ElementDAO.getInstance().findBy(todo.getElementBean().getLabel());
                if (elements != null && !elements.isEmpty()) {
                    todoevent.setElement(elements.get(0));
                }
            }

            if (todo.getEndDate() != null)
            {
                todoevent.setEndDate(todo.getEndDate());
            }

            if (todo.getFrequence() != null)
            {

                Frequence fr = FrequenceDAO.getInstance().findByIdOnServer(todo.getFrequence());

                if (fr != null)
                {

                    todoevent.setFrequence(fr);
                }


            }

            if ( todo.getMeals() != null)
            {

                Meals me =  MealsDAO.getInstance().findByIdOnServer(todo.getMeals());

                if (me != null)
                    todoevent.setMeals(me);

            }

            Section sec = SessionApplication.getInstance().getSection();

            if (sec != null)
            {

                todoevent.setSection(sec);

            }

            todoevent.setSite(SessionApplication.getInstance().getSite());

            if (todo.getStartDate() != null)
            {

                todoevent.setStartDate(todo.getStartDate());

            }


            if (todo.getSurface() != null)
            {

                Surface srf = SurfaceDAO.getInstance().findByIdOnServer(todo.getSurface());

                if (srf != null)
                    todoevent.setSurface(srf);

            }

            if (todo.getZone() != null)
            {

                Zone zone = ZoneDAO.getInstance().findByIdOnServer(todo.getZone());

                if (zone != null)
                    todoevent.setZone(zone);
            }

            if (todo.getTodo() != null)
            {

                Todo to = TodoDAO.getInstance().findById(todo.getTodo());

                if (to != null)
                    todoevent.setTodo(to);


            }

            if (todo.getTypeRecord() != null)
            {

                TypeRecord typ = TypeRecordDAO.getInstance().findById(todo.getTypeRecord());

                if (typ != null)
                    todoevent.setTypeRecord(typ);

            }

            // valueOf throws IllegalArgumentException when the code type is not an enum constant
            // name. shortValue throws NullPointerException on a null expected count and wraps
            // values above 32767, for example 40000 becomes -25536.
            todoevent.setTodoType(EnumCodeTypeTodo.valueOf(todo.getCodeType()));
            todoevent.setTodoExpected(todo.getTodoExpected().shortValue());

        }

        // Runs for both new and existing events, so a deletion sent by another tablet reaches an
        // event this tablet already had; a null flag leaves the stored value alone.
        if (todo.getDeleted() != null)
        {
            todoevent.setDeleted(todo.getDeleted());
        }

        // This count covers only records stored before this bean's records are written. It is
        // recomputed at the end of the method.
        todoevent.setTodoDone((int) TodoEventRecordDAO.getInstance().countTodoDone(todoevent.getUuid()));

        // Invalidation uses the tag of the event as it stands now, before its first save.
        TodoService.invalidateTag(HashHelper.computeTag(todoevent));
        TodoService.invalidateRemainingTodoEvent(todoevent, SessionApplication.getInstance().getProcessus(),SessionApplication.getInstance().getProfile());
        // The event must be saved before the loops below, because records, history entries and
        // profile links point at it.
        TodoEventDAO.getInstance().createOrUpdate(todoevent);

        for ( TodoEventRecordInterTabletBean todoEventRecordInterTabletBean : todo.getTodoEventRecordInterTabletBeen())
        {

             // Reloads the stored event on each pass. The reloaded instance is the one the history
             // loop, the profile loop and the final save use. With an empty record list it is
             // never reloaded.
             todoevent = TodoEventDAO.getInstance().findByUuid(todoevent.getUuid());


            // A record that already exists is saved again unchanged; only new records get the
            // event, site, client, tablet and shared uuid.
            TodoEventRecord todorecord = TodoEventRecordDAO.getInstance().findByUuid(todoEventRecordInterTabletBean.getUuid());

            if (todorecord == null)
            {
                todorecord = new TodoEventRecord();

                if (todoEventRecordInterTabletBean.getIdOnServer() != null)
                {
                    todorecord.setIdOnServer(todoEventRecordInterTabletBean.getIdOnServer());
                }

                todorecord.setUuid(todoEventRecordInterTabletBean.getUuid());

                todorecord.setClient(todoevent.getClient());

                // The linked record is found by uuid; when it has not reached this tablet yet, the
                // link is left unset.
                Record rec = RecordDAO.getInstance().findByUuid(todoEventRecordInterTabletBean.getRecord());

                if (rec != null)
                {
                    todorecord.setRecord(rec);
                }

                todorecord.setTodoEvent(todoevent);

                todorecord.setSite(todoevent.getSite());
                todorecord.setTablet(tablet);
                todorecord.setTodoEventSharedUuid(todoEventRecordInterTabletBean.getShared_uuid());
            }


            TodoEventRecordDAO.getInstance().createOrUpdate(todorecord);

            // A synchro entry stamped with the current time is written for every record in the
            // bean, including ones that already existed.
            TabletSynchroData tabletSynchroData = new TabletSynchroData();
            tabletSynchroData.setUuid(todorecord.getUuid());
            tabletSynchroData.setCreatedAt(new Date());
            tabletSynchroData.setObjectType(TabletSynchroData.EnumTabletSynchroType.TODO_EVENT);

            InterTabletHelper.saveInterTabletData(todorecord.getUuid(),tabletSynchroData,tablet, false);

        }

        for ( TodoEventHistoryBean todoEventHistoryBean : todo.getTodoEventHistorys())
        {

            // A new history entry is built by the bean and attached to this event, site and
            // tablet. An existing one is updated in place by the bean.
            TodoEventHistory todoEventHistory = TodoEventHistoryDAO.getInstance().findByUuid(todoEventHistoryBean.getUuid());

            if (todoEventHistory == null)
            {
                todoEventHistory = todoEventHistoryBean.create();
                todoEventHistory.setClient(todoevent.getClient());
                todoEventHistory.setCreatedAtTablet(todoEventHistoryBean.getCreatedAtTablet());
                todoEventHistory.setUpdatedAtTablet(todoEventHistoryBean.getUpdatedAtTablet());
                todoEventHistory.setSite(todoevent.getSite());
                todoEventHistory.setTodoEvent(todoevent);
                todoEventHistory.setTablet(tablet);
            }
            else
            {
                todoEventHistoryBean.update(todoEventHistory);
            }

            TodoEventHistoryDAO.getInstance().createOrUpdate(todoEventHistory);
        }

        for ( TodoEventProfileBean todoProfilebean : todo.getTodoEventProfiles())
        {


            // Existing profile links are saved again unchanged. For a new link, findById may
            // return null, and that null is stored as the profile.
            TodoEventProfile todoeventProfile = TodoEventProfileDAO.getInstance().findByUuid(todoProfilebean.getUuid());

            if (todoeventProfile == null)
            {
                todoeventProfile = todoProfilebean.create();
                todoeventProfile.setTodoEvent(todoevent);

                todoeventProfile.setUuid(todoProfilebean.getUuid());

                if (todoProfilebean.getIdOnServer() != null)
                {
                    todoeventProfile.setIdOnServer(todoProfilebean.getIdOnServer());

                }

                todoeventProfile.setClient(todoevent.getClient());

                Profile pr = ProfileDAO.getInstance().findById(todoProfilebean.getProfile());

                todoeventProfile.setProfile(pr);

            }

            TodoEventProfileDAO.getInstance().createOrUpdate(todoeventProfile);

        }

        // Counts again now that all records are saved. For example, if countTodoDone gave 2 before
        // the loop and the loop adds 3 records it counts, this save stores 5 in place of the
        // earlier 2.
        long tododone = TodoEventRecordDAO.getInstance().countTodoDone(todoevent.getUuid());

        todoevent.setTodoDone((int) tododone);

            TodoEventDAO.getInstance().createOrUpdate(todoevent);

    }
}
