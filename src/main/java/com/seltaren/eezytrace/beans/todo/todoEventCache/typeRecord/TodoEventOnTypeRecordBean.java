/*
 * Specialises the to-do event snapshot for events tied only to a type record. It adds no fields
 * and sets no label, so fill just does the shared copy.
 */
package com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord;

import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventCustomBean;

public class TodoEventOnTypeRecordBean extends TodoEventBean {

    public TodoEventOnTypeRecordBean(TodoEventCustomBean origin) {
        super(origin);
    }

    @Override
    public void fill(TodoEventCustomBean origin) {
        super.fill(origin);
    }
}
