/*
 * Moves a work calendar's own fields between the entity and the server form. fill reads the name
 * and the times, and update writes them back through the base class.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.calendar;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;

/**
 * A work calendar: its name and opening and closing times (minutes from midnight); its working
 * days and exceptions come as their own beans.
 */
public class WorkCalendarParamBean extends AbstractAuditedUpdateParamBean<WorkCalendar> {

    private String name;
    /**
     * Minutes after midnight: 8:30 is 8 × 60 + 30 = 510.
     */
    private Integer startTime;
    private Integer endTime;

    @Override
    protected WorkCalendar newInstance() throws PlatformException {
        // Supplies a new WorkCalendar to the generic base class.
        return new WorkCalendar();
    }

    @Override
    public void fill(WorkCalendar entity) {
        super.fill(entity);
        this.name = entity.getName();
        this.startTime = entity.getStartTime();
        this.endTime = entity.getEndTime();
    }

    @Override
    public WorkCalendar update(WorkCalendar entity) throws PlatformException {
        // The base class provides the entity, and the three values then overwrite its own.
        WorkCalendar workCalendar = super.update(entity);
        workCalendar.setName(this.name);
        // Integer, so a missing time writes null rather than 0.
        workCalendar.setStartTime(this.startTime);
        workCalendar.setEndTime(this.endTime);
        return workCalendar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }
}
