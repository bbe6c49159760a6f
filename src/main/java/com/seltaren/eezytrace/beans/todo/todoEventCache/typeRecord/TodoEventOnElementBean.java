/*
 * Specialises the to-do event snapshot for events attached to an element. fill first does the
 * shared copy, then stores the element id, client code and tag, and uses the element name as the
 * label.
 */
package com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord;

import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventCustomBean;

public class TodoEventOnElementBean extends TodoEventBean {

    private Long mElementId;
    private String mCodeClient;
    private String mTag;

    public TodoEventOnElementBean(TodoEventCustomBean origin) {
        super(origin);
    }

    @Override
    public void fill(TodoEventCustomBean origin) {
        // Runs first so the shared fields are in place before the element fields are added.
        super.fill(origin);
        this.mElementId = origin.getElementId();
        this.mCodeClient = origin.getElementCodeClient();
        this.mTag = origin.getElementTag();
        this.mLabel = origin.getElementName();
    }

    public Long getElementId() {
        return mElementId;
    }

    public String getCodeClient() {
        return mCodeClient;
    }

    public String getTag() {
        return mTag;
    }


}
