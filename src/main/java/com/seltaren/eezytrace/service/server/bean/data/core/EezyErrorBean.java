/*
 * Copies a tablet error entity to and from its transferable form. fill reads the entity's fields
 * into the bean after the superclass has read its own. update writes them back onto the entity
 * that super.update returns. newInstance supplies an empty EezyError for the superclass.
 */
package com.seltaren.eezytrace.service.server.bean.data.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.EezyError;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

/**
 * An error of the tablet sent to the server.
 */
public class EezyErrorBean extends AbstractDataBean<EezyError> {
    /**
     * A primitive, so a bean whose tablet was never set carries 0 rather than null.
     */
    private long tablet;
    private String message;
    private String stackTrace;
    private int errorCode;
    private Date creationDate;

    public EezyErrorBean() {
        super();
    }

    public EezyErrorBean(EezyError error) throws PlatformException {
        super(error);
    }

    @Override
    public void fill(EezyError error) throws PlatformException {
        // Superclass fields are read first, then this bean's own.
        super.fill(error);
        this.tablet = error.getTabletID();
        this.message = error.getMessage();
        this.stackTrace = error.getStackTrace();
        this.errorCode = error.getErrorCode();
        this.creationDate = error.getCreationDate();
    }

    @Override
    public EezyError update(EezyError error) throws PlatformException {
        // The entity returned by super.update is the one written to and returned, so the rest of
        // the method works on that result.
        error = super.update(error);
        error.setTabletID(tablet);
        error.setMessage(message);
        error.setStackTrace(stackTrace);
        error.setErrorCode(errorCode);
        // A null date keeps the creation date the entity already has. Message, stack trace and
        // error code are overwritten even when null or 0.
        if (creationDate != null) {
            error.setCreationDate(creationDate);
        }
        return error;
    }

    @Override
    protected EezyError newInstance() throws PlatformException {
        return new EezyError();
    }

    public long getTablet() {
        return tablet;
    }

    public void setTablet(long tablet) {
        this.tablet = tablet;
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
}
