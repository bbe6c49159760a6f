/*
 * Shared base of the ORMLite beans whose rows carry the server's id and an active flag; subclasses
 * add their own columns and inherit both fields as table columns.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the beans sent by the server: their id is the server's one, and they can be turned off
 * (active false) rather than deleted.
 */
public abstract class BaseActivatedBean implements IEezyBean {

    /** The Constant ACTIVE_COLUMN. */
    public static final String ACTIVE_COLUMN = "active"; //$NON-NLS-1$

    /** The id, given by the server. */
    @DatabaseField(columnName = ID_COLUMN, id = true, dataType = DataType.LONG_OBJ)
    protected Long id;

    /** The active flag. */
    @DatabaseField(columnName = ACTIVE_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    protected boolean active = true;

    /**
     * Protected, so only subclasses build it; ORMLite needs a no-argument constructor in each
     * concrete bean to create objects from rows.
     */
    protected BaseActivatedBean() {
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * The id is not generated: id = true means it must be set before the row is created.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
