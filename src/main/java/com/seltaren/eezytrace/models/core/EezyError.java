/*
 * Records one application error as a row of eezy_error: message, stack trace, numeric code, owning
 * tablet id and the time it was recorded. The three-argument constructor chains to the no-argument
 * one that ORMLite uses, so the field defaults, including the creation time, apply on both paths.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.GregorianCalendar;

@DatabaseTable(tableName = EezyError.TABLE_NAME)
public class EezyError extends AbstractDataEntity {
    public static final String TABLE_NAME = "eezy_error";
    public static final String TABLET_ID = "tablet_id";
    public static final String MESSAGE = "message";
    public static final String STACK_TRACE = "stack_trace";
    public static final String CREATION_DATE_COLUMN = "creationDate";
    public static final String ERROR_CODE = "error_code";
    /**
     * tabletID starts at -1 and the column is NOT NULL, so an error saved without calling
     * setTabletID is stored with -1 as its tablet id.
     */
    @DatabaseField(canBeNull = false, columnName = TABLET_ID)
    private long tabletID = -1;
    @DatabaseField(canBeNull = true, columnName = MESSAGE)
    private String message;
    @DatabaseField(canBeNull = true, columnName = STACK_TRACE)
    private String stackTrace;
    /**
     * errorCode also starts at -1 and keeps that value until a code is set.
     */
    @DatabaseField(canBeNull = true, columnName = ERROR_CODE)
    private int errorCode = -1;

    /**
     * Date and time the error was recorded.
     */
    @DatabaseField(canBeNull = false, columnName = CREATION_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    protected Date creationDate = new GregorianCalendar().getTime();

    public EezyError() {
    }

    public long getTabletID() {
        return tabletID;
    }

    public void setTabletID(long tabletID) {
        this.tabletID = tabletID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public EezyError(String message, String stackTrace, int code) {
        this();
        this.setMessage(message);
        this.setStackTrace(stackTrace);
        // The server id is cleared, so a newly built error carries no server id until one is
        // assigned.
        this.setIdOnServer(null);
        this.setErrorCode(code);
    }
}
