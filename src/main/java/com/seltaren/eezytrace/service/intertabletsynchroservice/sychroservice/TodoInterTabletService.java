package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice;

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
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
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
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventInterTabletBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo.TodoEventRecordInterTabletBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventHistoryBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventProfileBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.todo.TodoService;

import java.util.List;

/**
 * The bean given to the constructor goes to AbstractSynchronizeServiceBean, and save reads it back
 * from the inherited data field.
 */
public class TodoInterTabletService extends AbstractSynchronizeServiceBean<TodoEventBean> {

    public TodoInterTabletService(TodoEventBean bean) {
        super(bean);
    }

    @Override
    protected void save() throws PlatformException {

        TodoEventInterTabletBean beanTodoEvent = (TodoEventInterTabletBean) data;

        // The uuid is the identity shared across tablets, so importing the same event again reuses
        // the stored row instead of creating a duplicate.
        TodoEvent todoEvent = TodoEventDAO.getInstance().findByUuid(beanTodoEvent.getUuid());

        if (todoEvent == null) {
            todoEvent = new TodoEvent();
            todoEvent.setUuid(beanTodoEvent.getUuid());

            // Optional fields are copied only when present, so a missing value leaves the new
            // entity's default in place.
            if(beanTodoEvent.getIdOnServer() != null){
                todoEvent.setIdOnServer(beanTodoEvent.getIdOnServer());
            }

            todoEvent.setActive(beanTodoEvent.isActive());

            // Client, section and site come from the receiving tablet's session, not from the
            // bean; a null client or section is left unset, while the site is set even when null.
            Client client = SessionApplication.getInstance().getSite().getClient();

            if (client != null) {
                todoEvent.setClient(client);
            }

            if(beanTodoEvent.getElementBean() != null){
                // The element is matched by label, not by id; with several matches the first in
                // the list wins, and no match leaves the element unset.
                List<Element> list = ElementDAO.getInstance().findBy(beanTodoEvent.getElementBean().getLabel());
                if(list != null && !list.isEmpty()){
                    todoEvent.setElement(list.get(0));
                }
            }
            if(beanTodoEvent.getEndDate() != null){
                todoEvent.setEndDate(beanTodoEvent.getEndDate());
            }
            if(beanTodoEvent.getFrequence() != null){
                Frequence frequence =  FrequenceDAO.getInstance().findByIdOnServer(beanTodoEvent.getFrequence());
                if (frequence != null) {
                    todoEvent.setFrequence(frequence);
                }
            }

            if (beanTodoEvent.getMeals() != null) {
                Meals meals = MealsDAO.getInstance().findByIdOnServer(beanTodoEvent.getMeals());
                if(meals != null){
                    todoEvent.setMeals(meals);
                }
            }

            Section section = SessionApplication.getInstance().getSection();
            if (section != null) {
                todoEvent.setSection(section);
            }

            todoEvent.setSite(SessionApplication.getInstance().getSite());

            if (beanTodoEvent.getStartDate() != null) {
                todoEvent.setStartDate(beanTodoEvent.getStartDate());
            }

            if (beanTodoEvent.getSurface() != null) {
                Surface surface = SurfaceDAO.getInstance().findByIdOnServer(beanTodoEvent.getSurface());
                if (surface != null) {
                    todoEvent.setSurface(surface);
                }
            }
            if (beanTodoEvent.getZone() != null) {
                Zone zone = ZoneDAO.getInstance().findByIdOnServer(beanTodoEvent.getZone());
                if (zone != null) {
                    todoEvent.setZone(zone);
                }
            }

            if (beanTodoEvent.getTodo() != null) {
                Todo todo = TodoDAO.getInstance().findById(beanTodoEvent.getTodo());
                if (todo != null) {
                    todoEvent.setTodo(todo);
                }
            }
            if (beanTodoEvent.getTypeRecord() != null) {
                TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(beanTodoEvent.getTypeRecord());
                if (typeRecord != null) {
                    todoEvent.setTypeRecord(typeRecord);
                }
            }

            todoEvent.setTodoType(EnumCodeTypeTodo.valueOf(beanTodoEvent.getCodeType()));
            todoEvent.setTodoExpected(beanTodoEvent.getTodoExpected().shortValue());


            // The first save gives the new event its stored row before the children below point at
            // it.
            TodoEventDAO.getInstance().createOrUpdate(todoEvent);

        }

        // The deleted flag is applied to new and existing events alike, and it reaches the
        // database only with the final save.
        if (beanTodoEvent.getDeleted() != null) {
            todoEvent.setDeleted(beanTodoEvent.getDeleted());
        }

        // Event records are only inserted: a record whose uuid is already stored is left
        // untouched.
        for (TodoEventRecordInterTabletBean bean : beanTodoEvent.getTodoEventRecordInterTabletBeen()) {
            TodoEventRecord todoEventRecord = TodoEventRecordDAO.getInstance().findByUuid(bean.getUuid());

            if (todoEventRecord == null) {
                todoEventRecord = new TodoEventRecord();

                if(bean.getIdOnServer() != null){
                    todoEventRecord.setIdOnServer(bean.getIdOnServer());
                }

                todoEventRecord.setUuid(bean.getUuid());
                todoEventRecord.setClient(todoEvent.getClient());

                // The linked record is found by uuid; if it is not stored locally, nothing is
                // saved for this event record, and a later import of the same bean would create it
                // then.
                Record record = RecordDAO.getInstance().findByUuid(bean.getRecord());
                if (record != null) {
                    todoEventRecord.setRecord(record);
                    todoEventRecord.setTodoEvent(todoEvent);
                    todoEventRecord.setSite(todoEvent.getSite());
                    todoEventRecord.setTablet(TabletDAO.getInstance().findById(bean.getTablet()));
                    todoEventRecord.setTodoEventSharedUuid(bean.getShared_uuid());
                    TodoEventRecordDAO.getInstance().createOrUpdate(todoEventRecord);
                }
            }
        }

        // Histories, unlike records, are upserted: a new one is built by the bean and tied to the
        // event's site and client, an existing one is overwritten from the bean, and both are
        // saved.
        for (TodoEventHistoryBean todoEventHistoryBean : beanTodoEvent.getTodoEventHistorys()) {
            TodoEventHistory todoEventHistory = TodoEventHistoryDAO.getInstance().findByUuid(todoEventHistoryBean.getUuid());

            if (todoEventHistory == null) {
                todoEventHistory = todoEventHistoryBean.create();
                todoEventHistory.setSite(todoEvent.getSite());
                todoEventHistory.setTodoEvent(todoEvent);
                todoEventHistory.setClient(todoEvent.getClient());
            } else {
                todoEventHistoryBean.update(todoEventHistory);
            }
            TodoEventHistoryDAO.getInstance().createOrUpdate(todoEventHistory);

        }

        // Profile links are created only when missing; one that already exists is saved again
        // unchanged.
        for (TodoEventProfileBean todoEventProfileBean : beanTodoEvent.getTodoEventProfiles()) {
            TodoEventProfile todoEventProfile = TodoEventProfileDAO.getInstance().findByUuid(todoEventProfileBean.getUuid());

            if (todoEventProfile == null) {
                todoEventProfile = todoEventProfileBean.create();
                todoEventProfile.setTodoEvent(todoEvent);

                todoEventProfile.setUuid(todoEventProfileBean.getUuid());
                if(todoEventProfileBean.getIdOnServer() != null){
                    todoEventProfile.setIdOnServer(todoEventProfileBean.getIdOnServer());
                }
                todoEventProfile.setClient(todoEvent.getClient());
                // The profile is looked up by the local id carried in the bean.
                todoEventProfile.setProfile(ProfileDAO.getInstance().findById(todoEventProfileBean.getProfile()));
            }
            TodoEventProfileDAO.getInstance().createOrUpdate(todoEventProfile);
        }

        // The done count is recounted from the stored event records on each import, not taken from
        // the bean, and narrowed from long to int; the second save stores it along with the
        // deleted flag.
        todoEvent.setTodoDone((int) TodoEventRecordDAO.getInstance().countTodoDone(todoEvent.getUuid()));
        TodoEventDAO.getInstance().createOrUpdate(todoEvent);
        TodoService.invalidateTag(HashHelper.computeTag(todoEvent));
        TodoService.invalidateRemainingTodoEvent(todoEvent, SessionApplication.getInstance().getProcessus(), SessionApplication.getInstance().getProfile());
    }
}
