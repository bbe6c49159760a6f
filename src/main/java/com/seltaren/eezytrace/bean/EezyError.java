/*
 * Holds one error record stored in the eezy_error table: a message, an optional stack trace, a
 * numeric code and a creation time. The idOnTablet key is generated by the database on insert,
 * while idOnServer stays null until its setter is called. Both argument constructors call the
 * no-argument one first so the field defaults apply, then overwrite the message, trace, server id
 * and code.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import javax.persistence.Table;

@Table( name = EezyError.TABLE_NAME )
public class EezyError implements IEezyBean {

    public static final String TABLE_NAME = "eezy_error";

    /**
     * Column name constants that match the columnName values below, so queries can refer to these
     * columns without retyping the strings.
     */
    public static final String ID_ON_TABLET_FIELD_NAME = "idOnTablet";
    public static final String ID_ON_SERVER_FIELD_NAME = "idOnServer";
    public static final String TABLET_ID = "tablet_id";
    public static final String MESSAGE = "message";
    public static final String STACK_TRACE = "stack_trace";
    public static final String ERROR_CODE = "error_code";
    public static final String CREATION_DATE_FIELD_NAME = "creationDate";

    @DatabaseField(canBeNull = false, generatedId = true, columnName = ID_ON_TABLET_FIELD_NAME, dataType = DataType.LONG)
    private long idOnTablet;

    /**
     * Boxed Long so the column can hold null, unlike the primitive idOnTablet.
     */
    @DatabaseField(canBeNull = true, columnName = ID_ON_SERVER_FIELD_NAME, dataType = DataType.LONG_OBJ)
    private Long idOnServer = null;

    /**
     * Starts at -1 and is saved as -1 unless setTabletID is called first; the column is not
     * nullable, and as a primitive the field always has a value.
     */
    @DatabaseField(canBeNull = false, columnName = TABLET_ID)
    private long tabletID = -1;

    @DatabaseField(canBeNull = true, columnName = MESSAGE)
    private String message;

    @DatabaseField(canBeNull = true, columnName = STACK_TRACE)
    private String stackTrace;

    @DatabaseField(canBeNull = true, columnName = ERROR_CODE)
    private int errorCode = -1;

    /**
     * Defaults to the moment the object is built, not the moment it is inserted; setCreationDate
     * replaces it.
     */
    @DatabaseField(canBeNull = true, columnName = CREATION_DATE_FIELD_NAME, dataType = DataType.DATE)
    private Date creationDate = new Date();

    public EezyError(){}
    public long getTabletID() {
        return tabletID;
    }

    public void setTabletID(long tabletID) {
        this.tabletID = tabletID;
    }

    public long getIdOnTablet() {
        return idOnTablet;
    }

    public void setIdOnTablet(long idOnTablet) {
        this.idOnTablet = idOnTablet;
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

    public Long getIdOnServer() {
        return idOnServer;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The stack trace is left null here; use the three-argument form to keep one.
     */
    public EezyError(String mess, int errCode) {
        this();
        setMessage(mess);
        setStackTrace(null);
        setIdOnServer(null);
        setErrorCode(errCode);
    }

    public EezyError(String mess, String trace, int errCode) {
        this();
        setMessage(mess);
        setStackTrace(trace);
        setIdOnServer(null);
        setErrorCode(errCode);
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
