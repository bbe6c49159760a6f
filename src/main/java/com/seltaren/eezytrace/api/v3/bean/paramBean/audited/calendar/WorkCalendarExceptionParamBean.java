/*
 * Moves one exception of a work calendar between its entity and the server form. fill reads the
 * name, the dates, the open flag and the calendar's id. update writes the name, dates and flag
 * back; the calendar link is not touched there.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.calendar;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.calendar.WorkCalendarException;

import java.util.Date;

/**
 * An exception of a work calendar; the calendar is carried as an id, linked by the envelope
 * service.
 */
public class WorkCalendarExceptionParamBean extends AbstractAuditedUpdateParamBean<WorkCalendarException> {

    private Long calendar;
    private String name;
    private Date startDate;
    private Date endDate;
    /**
     * False by default, so a bean that never set it marks the exception as closed on update.
     */
    private boolean open;

    @Override
    protected WorkCalendarException newInstance() throws PlatformException {
        // Supplies a new WorkCalendarException to the generic base class.
        return new WorkCalendarException();
    }

    @Override
    public void fill(WorkCalendarException entity) {
        super.fill(entity);
        // An exception with no calendar sends null.
        this.calendar = entity.getCalendar() != null ? entity.getCalendar().getId() : null;
        this.name = entity.getName();
        this.startDate = entity.getStartDate();
        this.endDate = entity.getEndDate();
        this.open = entity.isOpen();
    }

    @Override
    public WorkCalendarException update(WorkCalendarException entity) throws PlatformException {
        WorkCalendarException exception = super.update(entity);
        // Every value overwrites the entity's, so a null date clears the stored one.
        exception.setName(this.name);
        exception.setStartDate(this.startDate);
        exception.setEndDate(this.endDate);
        // A primitive flag, so false is always written, unlike nullable fields.
        exception.setOpen(this.open);
        return exception;
    }

    public Long getCalendar() {
        return calendar;
    }

    public void setCalendar(Long calendar) {
        this.calendar = calendar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
