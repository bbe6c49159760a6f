/*
 * Exchanges a working day as a calendar id plus a day-of-week value. fill reads both from an
 * entity after the base fill, and update writes the day of week back onto the entity returned by
 * the base update.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.calendar;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.calendar.WorkingDay;

public class WorkingDayParamBean extends AbstractAuditedUpdateParamBean<WorkingDay>{

    private Long calendar;
    private Short dow;

    @Override
    protected WorkingDay newInstance() throws PlatformException {
        return new WorkingDay();
    }

    @Override
    public void fill(WorkingDay entity) {
        super.fill(entity);
        // Assumes the working day has a calendar; a null one throws NullPointerException here.
        this.calendar = entity.getCalendar().getId();
        this.dow = entity.getDow();
    }

    @Override
    public WorkingDay update(WorkingDay entity) throws PlatformException {
        // The day of week is set on the instance returned by super.update, so that returned object
        // is the one changed and handed back.
        WorkingDay workingDay = super.update(entity);
        workingDay.setDow(this.dow);
        return workingDay;
    }

    public Long getCalendar() {
        return calendar;
    }

    public void setCalendar(Long calendar) {
        this.calendar = calendar;
    }

    public Short getDow() {
        return dow;
    }

    public void setDow(Short dow) {
        this.dow = dow;
    }

}
