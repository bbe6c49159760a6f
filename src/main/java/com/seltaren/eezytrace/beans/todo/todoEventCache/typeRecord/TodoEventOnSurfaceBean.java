/*
 * Specialises the to-do event snapshot for a surface, keeping both the surface id and the id of
 * its zone.
 */
package com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord;

import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventCustomBean;

public class TodoEventOnSurfaceBean extends TodoEventBean {

    private Long mSurfaceId;
    private Long mZoneId;

    public TodoEventOnSurfaceBean(TodoEventCustomBean origin) {
        super(origin);
    }

    @Override
    public void fill(TodoEventCustomBean origin) {
        super.fill(origin);
        this.mSurfaceId = origin.getSurfaceId();
        this.mZoneId = origin.getSurfaceZoneId();
        // Joins the zone and surface names: zone Kitchen and surface Floor give Kitchen - Floor.
        // String concatenation turns a null name into the text null.
        this.mLabel = origin.getZoneSurfaceName() + " - " + origin.getSurfaceName();
    }

    public Long getSurfaceId() {
        return mSurfaceId;
    }

    public Long getZoneId() {
        return mZoneId;
    }
}
