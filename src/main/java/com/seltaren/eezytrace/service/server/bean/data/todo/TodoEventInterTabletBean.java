package com.seltaren.eezytrace.service.server.bean.data.todo;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TodoEventInterTabletBean extends TodoEventBean {

    /**
     * Set only by fill when the entity has an element; otherwise it keeps its earlier value, which
     * is null on a new bean.
     */
    private ElementBean           elementBean;

    /**
     * Starts as an empty list so fill can append without a null check; fill adds to it and does
     * not clear it, so each fill call adds its records after those already present.
     */
    private List<TodoEventRecordInterTabletBean> todoEventRecordInterTabletBeen = new ArrayList<>();
    /**
     * The serial number of the session's tablet at fill time, not a value read from the entity.
     */
    private String tablet;

    @Override
    protected TodoEvent newInstance() throws PlatformException {
        return new TodoEvent();
    }

    @Override
    public void fill(TodoEvent entity) throws PlatformException {
        super.fill(entity);

        // Comes from the session rather than the entity, so fill needs a tablet set on the
        // session.
        tablet = SessionApplication.getInstance().getTablet().getSerialNumber();

        Element element = entity.getElement();
        if (element != null) {
            elementBean = new ElementBean();
            elementBean.fill(element);
        }

        Collection<TodoEventRecord> todoEventRecordCollection = entity.getTodoEventRecords();
        if (todoEventRecordCollection != null && !todoEventRecordCollection.isEmpty()) {
            for (TodoEventRecord todoEventRecord : todoEventRecordCollection) {
                TodoEventRecordInterTabletBean todoEventRecordBean =
                        new TodoEventRecordInterTabletBean();
                todoEventRecordBean.fill(todoEventRecord);
                todoEventRecordInterTabletBeen.add(todoEventRecordBean);
            }
        }
    }

    @Override
    public TodoEvent update(TodoEvent entity) throws PlatformException {
        TodoEvent todoEvent = super.update(entity);

        // The setter can put null here, so the check covers both null and empty lists.
        if (todoEventRecordInterTabletBeen != null && !todoEventRecordInterTabletBeen.isEmpty()) {
            for (TodoEventRecordInterTabletBean todoEventRecordBean : todoEventRecordInterTabletBeen) {
                boolean find = false;
                for (TodoEventRecord todoEventRecord : todoEvent.getTodoEventRecords()) {
                    // A bean and an entity record count as the same when their uuids compare
                    // equal; each bean needs a non-null uuid for this call.
                    if (todoEventRecordBean.getUuid().compareTo(todoEventRecord.getUuid()) == 0) {
                        // The matched entity record is changed in place, so no new record is added
                        // for it.
                        todoEventRecordBean.update(todoEventRecord);
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    // A bean with no matching uuid becomes a new entity that is appended, so the
                    // entity's record collection must accept additions.
                    todoEvent.getTodoEventRecords().add(todoEventRecordBean.create());
                }
            }
        }

        return todoEvent;
    }

    /* ******************************************************************** */
    /* GETTERS & SETTERS */
    /* ******************************************************************** */

    /**
     * @return the todoEventRecordInterTabletBeen
     */
    public List<TodoEventRecordInterTabletBean> getTodoEventRecordInterTabletBeen() {
        return todoEventRecordInterTabletBeen;
    }

    /**
     * Sets the todoEventRecordInterTabletBeen.
     *
     * @param todoEventRecordInterTabletBeen the todoEventRecordInterTabletBeen to set
     */
    public void setTodoEventRecordInterTabletBeen(
            List<TodoEventRecordInterTabletBean> todoEventRecordInterTabletBeen) {
        this.todoEventRecordInterTabletBeen = todoEventRecordInterTabletBeen;
    }

    /**
     * @return the elementBean
     */
    public ElementBean getElementBean() {
        return elementBean;
    }

    /**
     * Sets the elementBean.
     *
     * @param elementBean the elementBean to set
     */
    public void setElementBean(ElementBean elementBean) {
        this.elementBean = elementBean;
    }

    public String getTablet() {
        return tablet;
    }

    public void setTablet(String tablet) {
        this.tablet = tablet;
    }

    @Override
    public String toString() {
        return "TodoEventInterTabletBean{" +
                "elementBean=" + elementBean +
                ", todoEventRecordInterTabletBeen=" + todoEventRecordInterTabletBeen +
                ", tablet='" + tablet + '\'' +
                '}';
    }
}
