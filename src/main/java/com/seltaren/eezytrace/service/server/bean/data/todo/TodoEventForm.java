package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle the revision of the TodoEvent entity.
 */
public class TodoEventForm extends AbstractDataBean<TodoEvent> {

    /**
     * The frequence of the planned action.
     */
    private Long frequence;

    /**
     * The model section.
     */
    private Long section;

    /**
     * The model element.
     */
    private Long element;

    /**
     * The model zone.
     */
    private Long zone;

    /**
     * The model surface.
     */
    private Long surface;

    /**
     * The model meals.
     */
    private Long meals;

    /**
     * The model site.
     */
    private Long site;

    /**
     * If this TodoEvent is activated.
     */
    private boolean active;

    /**
     * If this todo event is marked as deleted.
     */
    private Boolean isDeleted;

    /**
     * If this todoEvent has been done.
     */
    private int todoDone;

    /**
     * The list of statuses of the planned action.
     */
    private List<TodoEventHistoryBean> todoEventStatus;

    /**
     * The list of profiles linked with the planned action.
     */
    private List<TodoEventProfileBean> todoEventProfiles;

    /**
     * The list of records linked with the planned action.
     */
    private List<TodoEventRecordBean> todoEventRecords;

    @Override
    protected TodoEvent newInstance() throws PlatformException {
        return new TodoEvent();
    }

    /**
     * Copies the entity into this form. Each related entity is reduced to its id, and a field is
     * left unchanged when the related entity is null.
     */
    @Override
    public void fill(final TodoEvent entity) throws PlatformException {
        super.fill(entity);
        Frequence frequence = entity.getFrequence();
        if (frequence != null) {
            // Uses the server-side id of the frequence, not its local id, so the form refers to
            // the record as the server knows it.
            this.frequence = frequence.getIdOnServer();
        }
        Section section = entity.getSection();
        if (section != null) {
            // Section is the one link copied from getId() rather than getIdOnServer().
            this.section = section.getId();
        }
        Element element = entity.getElement();
        if (element != null) {
            this.element = element.getIdOnServer();
        }
        Zone zone = entity.getZone();
        if (zone != null) {
            this.zone = zone.getIdOnServer();
        }
        Surface surface = entity.getSurface();
        if (surface != null) {
            this.surface = surface.getIdOnServer();
        }
        Meals meals = entity.getMeals();
        if (meals != null) {
            this.meals = meals.getIdOnServer();
        }
        // The site field is never filled from the entity, so it keeps whatever value was set last.
        this.active = entity.isActive();
        this.todoDone = entity.getTodoDone();
        isDeleted = entity.getDeleted();
        // todoEventRecords
        if (entity.getTodoEventRecords() != null && !entity.getTodoEventRecords().isEmpty()) {
            todoEventRecords = new ArrayList<>();
            for (TodoEventRecord todo : entity.getTodoEventRecords()) {
                TodoEventRecordBean todobean = new TodoEventRecordBean();
                todobean.fill(todo);
                todoEventRecords.add(todobean);
            }
        }
        // todoEventProfiles
        if (entity.getTodoEventProfiles() != null && !entity.getTodoEventProfiles().isEmpty()) {
            todoEventProfiles = new ArrayList<>();
            for (TodoEventProfile todo : entity.getTodoEventProfiles()) {
                TodoEventProfileBean todobean = new TodoEventProfileBean();
                todobean.fill(todo);
                todoEventProfiles.add(todobean);
            }
        }
        // todoEventStatus
        if (entity.getTodoEventHistorys() != null && !entity.getTodoEventHistorys().isEmpty()) {
            todoEventStatus = new ArrayList<>();
            for (TodoEventHistory todo : entity.getTodoEventHistorys()) {
                TodoEventHistoryBean todobean = new TodoEventHistoryBean();
                todobean.fill(todo);
                todoEventStatus.add(todobean);
            }
        }
    }

    /**
     * Applies the form to the entity after the common update. Children are matched by uuid. A
     * match only takes the bean's server id, and a bean with no match is added as a new child.
     * Entity children that no bean matches are never removed.
     */
    @Override
    public TodoEvent update(TodoEvent entity) throws PlatformException {
        // Do common operation.
        TodoEvent entity2 = super.update(entity);
        entity2.setTodoDone(todoDone);
        // todoEventStatus
        if (todoEventStatus != null && !todoEventStatus.isEmpty()) {
            for (TodoEventHistoryBean todoEventStatusBean : todoEventStatus) {
                boolean find = false;
                // Linear scan, so merging n beans into m children costs n times m comparisons. A
                // bean with a null uuid throws here.
                for (TodoEventHistory todoEventStatus : entity2.getTodoEventHistorys()) {
                    if (todoEventStatusBean.getUuid().compareTo(todoEventStatus.getUuid()) == 0) {
                        // Only the server id is copied onto an existing history entry. Its other
                        // fields stay as they are on the entity.
                        todoEventStatus.setIdOnServer(todoEventStatusBean.getIdOnServer());
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    // The new child comes from the bean's create(). Nothing here links it back to
                    // entity2.
                    entity2.getTodoEventHistorys().add(todoEventStatusBean.create());
                }
            }
        }
        // todoEventRecords
        if (todoEventRecords != null && !todoEventRecords.isEmpty()) {
            // Records are merged in the same way as statuses: a matching uuid takes only the
            // server id, and any other record is appended.
            for (TodoEventRecordBean todoEventRecordBean : todoEventRecords) {
                boolean find = false;
                for (TodoEventRecord todoEventRecord : entity2.getTodoEventRecords()) {
                    if (todoEventRecordBean.getUuid().compareTo(todoEventRecord.getUuid()) == 0) {
                        todoEventRecord.setIdOnServer(todoEventRecordBean.getIdOnServer());
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    entity2.getTodoEventRecords().add(todoEventRecordBean.create());
                }
            }
        }
        // todoEventProfiles
        if (todoEventProfiles != null && !todoEventProfiles.isEmpty()) {
            // Profiles are merged in the same way as statuses and records.
            for (TodoEventProfileBean todoEventProfileBean : todoEventProfiles) {
                boolean find = false;
                for (TodoEventProfile todoEventProfile : entity2.getTodoEventProfiles()) {
                    if (todoEventProfileBean.getUuid().compareTo(todoEventProfile.getUuid()) == 0) {
                        todoEventProfile.setIdOnServer(todoEventProfileBean.getIdOnServer());
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    entity2.getTodoEventProfiles().add(todoEventProfileBean.create());
                }
            }
        }
        return entity2;
    }

    /**
     * @return the frequence
     */
    public Long getFrequence() {
        return frequence;
    }

    /**
     * Sets the frequence.
     *
     * @param frequence the frequence to set
     */
    public void setFrequence(Long frequence) {
        this.frequence = frequence;
    }

    /**
     * @return the section
     */
    public Long getSection() {
        return section;
    }

    /**
     * Sets the section.
     *
     * @param section the section to set
     */
    public void setSection(Long section) {
        this.section = section;
    }

    /**
     * @return the element
     */
    public Long getElement() {
        return element;
    }

    /**
     * Sets the element.
     *
     * @param element the element to set
     */
    public void setElement(Long element) {
        this.element = element;
    }

    /**
     * @return the zone
     */
    public Long getZone() {
        return zone;
    }

    /**
     * Sets the zone.
     *
     * @param zone the zone to set
     */
    public void setZone(Long zone) {
        this.zone = zone;
    }

    /**
     * @return the surface
     */
    public Long getSurface() {
        return surface;
    }

    /**
     * Sets the surface.
     *
     * @param surface the surface to set
     */
    public void setSurface(Long surface) {
        this.surface = surface;
    }

    /**
     * @return the meals
     */
    public Long getMeals() {
        return meals;
    }

    /**
     * Sets the meals.
     *
     * @param meals the meals to set
     */
    public void setMeals(Long meals) {
        this.meals = meals;
    }

    /**
     * @return the site
     */
    public Long getSite() {
        return site;
    }

    /**
     * Sets the site.
     *
     * @param site the site to set
     */
    public void setSite(Long site) {
        this.site = site;
    }

    /**
     * @return the active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the active.
     *
     * @param active the active to set
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @return the isDeleted
     */
    public Boolean getDeleted() {
        return isDeleted;
    }

    /**
     * Sets the isDeleted.
     *
     * @param isDeleted the isDeleted to set
     */
    public void setDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * @return the todoDone
     */
    public int getTodoDone() {
        return todoDone;
    }

    /**
     * Sets the todoDone.
     *
     * @param todoDone the todoDone to set
     */
    public void setTodoDone(int todoDone) {
        this.todoDone = todoDone;
    }

    /**
     * @return the todoEventStatus
     */
    public List<TodoEventHistoryBean> getTodoEventStatus() {
        return todoEventStatus;
    }

    /**
     * Sets the todoEventStatus.
     *
     * @param todoEventStatus the todoEventStatus to set
     */
    public void setTodoEventStatus(List<TodoEventHistoryBean> todoEventStatus) {
        this.todoEventStatus = todoEventStatus;
    }

    /**
     * @return the todoEventProfiles
     */
    public List<TodoEventProfileBean> getTodoEventProfiles() {
        return todoEventProfiles;
    }

    /**
     * Sets the todoEventProfiles.
     *
     * @param todoEventProfiles the todoEventProfiles to set
     */
    public void setTodoEventProfiles(List<TodoEventProfileBean> todoEventProfiles) {
        this.todoEventProfiles = todoEventProfiles;
    }

    /**
     * @return the todoEventRecords
     */
    public List<TodoEventRecordBean> getTodoEventRecords() {
        return todoEventRecords;
    }

    /**
     * Sets the todoEventRecords.
     *
     * @param todoEventRecords the todoEventRecords to set
     */
    public void setTodoEventRecords(List<TodoEventRecordBean> todoEventRecords) {
        this.todoEventRecords = todoEventRecords;
    }

}
