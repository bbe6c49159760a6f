/*
 * Specialises the to-do event snapshot for events attached to meals. fill first does the shared
 * copy, then keeps the meals id, client code and tag, and uses the meals name as the label.
 */
package com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord;

import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventCustomBean;

public class TodoEventOnMealsBean extends TodoEventBean {

    private Long mMealsId;
    private String mCodeClient;
    private String mTag;

    public TodoEventOnMealsBean(TodoEventCustomBean origin) {
        super(origin);
    }

    @Override
    public void fill(TodoEventCustomBean origin) {
        super.fill(origin);
        this.mMealsId = origin.getMealsId();
        this.mCodeClient = origin.getMealsCodeClient();
        this.mTag = origin.getMealsTag();
        // The meals name becomes the label that getLabel returns.
        this.mLabel = origin.getMealsName();
    }

    public Long getMealsId() {
        return mMealsId;
    }

    public String getCodeClient() {
        return mCodeClient;
    }

    public String getTag() {
        return mTag;
    }

}
