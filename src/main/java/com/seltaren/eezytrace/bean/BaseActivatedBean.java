/*
 * Holds the non-null boolean active column that ORMLite maps for every subclass bean, with the
 * column name kept as a constant for queries.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the beans the server can turn off (active false) rather than delete; the queries of
 * their DAOs read the "active" column.
 */
public abstract class BaseActivatedBean {

    /** Name of the active column. */
    public static final String ACTIVE_FIELD_NAME = "active";

    /** The active flag. */
    @DatabaseField(columnName = ACTIVE_FIELD_NAME, canBeNull = false, dataType = DataType.BOOLEAN)
    protected boolean active;

    /**
     * Protected, so the flag object is only ever built as part of a subclass.
     */
    protected BaseActivatedBean() {
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
