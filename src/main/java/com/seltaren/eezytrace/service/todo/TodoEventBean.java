package com.seltaren.eezytrace.service.todo;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.models.IActiveEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.ArrayList;
import java.util.List;

public class TodoEventBean extends AbstractBean<TodoEvent> {

    private Integer id;

    private TypeRecord typeRecord;

    private Frequence frequence;

    private List<IActiveEntity> children;

    private long remaining;

    public TodoEventBean(TodoEvent todoEvent) {
        super(todoEvent);
    }

    @Override
    public void fill(TodoEvent todoEvent) {

        setId(todoEvent.getIdOnTablet());
        setTypeRecord(todoEvent.getTypeRecord());
        setFrequence(todoEvent
                .getFrequence());
        if (null == children) {
            children = new ArrayList<IActiveEntity>();
        }

        switch (todoEvent.getTodoType()) {
            case TODO_ELEMENT:
                children
                        .add(todoEvent.getElement());
                break;
            case TODO_MEALS:
                children.add(todoEvent.getMeals());
                break;
            case TODO_SURFACE:
                children.add(todoEvent.getSurface());
                break;
            case TODO_TYPE_RECORD:
                children.add(todoEvent.getTypeRecord());
                break;
            case TODO_ZONE:
                children.add(todoEvent.getZone());
                break;
            default:
                break;
        }

        // Expected minus done, with no lower bound: 5 expected and 3 done gives 2, while 3
        // expected and 5 done gives -2.
        long nbTodo = todoEvent
                .getTodoExpected()
                - todoEvent.getTodoDone();

        setRemaining(nbTodo);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public TypeRecord getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }

    public Frequence getFrequence() {
        return frequence;
    }

    public void setFrequence(Frequence frequence) {
        this.frequence = frequence;
    }

    public long getRemaining() {
        return remaining;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public List<IActiveEntity> getChildren() {
        return children;
    }

    public void setChildren(List<IActiveEntity> children) {
        this.children = children;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TodoEventBean that = (TodoEventBean) o;

        // Two beans with null ids are equal; a null id never equals a non-null one.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

}
