/*
 * Holds three lists, work calendars, working days and calendar exceptions, in one object extending
 * AbstractCompositeBean, with protected fields so subclasses can reach them directly as well as
 * through the getter and setter pairs.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.calendar.WorkCalendarBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.calendar.WorkCalendarExceptionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.calendar.WorkingDayBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class WorkCalendarCompositeBean extends AbstractCompositeBean {

    protected List<WorkCalendarBean> calendars;
    protected List<WorkingDayBean> workingDays;
    protected List<WorkCalendarExceptionBean> exceptions;

    /**
     * After the explicit call to the parent's no-argument constructor, each list is set to a new
     * empty ArrayList.
     */
    public WorkCalendarCompositeBean() {
        super();
        calendars = new ArrayList<>();
        workingDays = new ArrayList<>();
        exceptions = new ArrayList<>();
    }

    public List<WorkCalendarBean> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<WorkCalendarBean> calendars) {
        this.calendars = calendars;
    }

    public List<WorkingDayBean> getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(List<WorkingDayBean> workingDays) {
        this.workingDays = workingDays;
    }

    /**
     * Returns the live list, not a copy, so adding through it changes what this bean holds.
     */
    public List<WorkCalendarExceptionBean> getExceptions() {
        return exceptions;
    }

    public void setExceptions(List<WorkCalendarExceptionBean> exceptions) {
        this.exceptions = exceptions;
    }
}
