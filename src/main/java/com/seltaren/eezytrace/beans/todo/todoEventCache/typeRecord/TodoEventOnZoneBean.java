/*
 * Specialises the to-do event snapshot for events attached to a zone. fill first does the shared
 * copy, then keeps the zone id, client code and tag, and uses the zone name as the label.
 */
package com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord;

import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventCustomBean;

public class TodoEventOnZoneBean extends TodoEventBean {

    private Long mZoneId;
    private String mCodeClient;
    private String mTag;

    public TodoEventOnZoneBean(TodoEventCustomBean origin) {
        super(origin);
    }

    @Override
    public void fill(TodoEventCustomBean origin) {
        super.fill(origin);
        this.mZoneId = origin.getZoneId();
        this.mCodeClient = origin.getZoneCodeClient();
        this.mTag = origin.getZoneTag();
        // The zone name becomes the label that getLabel returns.
        this.mLabel = origin.getZoneName();
    }

    public Long getZoneId() {
        return mZoneId;
    }

    public String getCodeClient() {
        return mCodeClient;
    }

    public String getTag() {
        return mTag;
    }

}
