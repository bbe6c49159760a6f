/*
 * Carries work calendar parameter beans together with working day and calendar exception beans, as
 * three separate lists in one envelope. The lists start empty and are read or replaced only
 * through getters and setters, with no fill or update logic here.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.calendar.WorkCalendarExceptionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.calendar.WorkCalendarParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.calendar.WorkingDayParamBean;

import java.util.ArrayList;
import java.util.List;

public class WorkCalendarEnvelopBean extends AbstractEnvelopBean {

    /**
     * These fields are protected rather than private, so subclasses and classes in this package
     * can read or swap the lists without the accessors.
     */
    protected List<WorkCalendarParamBean> workCalendarParamBeans = new ArrayList<>();
    protected List<WorkingDayParamBean> workingDayParamBeans = new ArrayList<>();
    protected List<WorkCalendarExceptionParamBean> workCalendarExceptionParamBeans = new ArrayList<>();

    /**
     * Returns the live list, so callers that add to it change the envelope directly.
     */
    public List<WorkCalendarParamBean> getWorkCalendarParamBeans() {
        return workCalendarParamBeans;
    }

    public void setWorkCalendarParamBeans(List<WorkCalendarParamBean> workCalendarParamBeans) {
        this.workCalendarParamBeans = workCalendarParamBeans;
    }

    public List<WorkingDayParamBean> getWorkingDayParamBeans() {
        return workingDayParamBeans;
    }

    public void setWorkingDayParamBeans(List<WorkingDayParamBean> workingDayParamBeans) {
        this.workingDayParamBeans = workingDayParamBeans;
    }

    public List<WorkCalendarExceptionParamBean> getWorkCalendarExceptionParamBeans() {
        return workCalendarExceptionParamBeans;
    }

    public void setWorkCalendarExceptionParamBeans(List<WorkCalendarExceptionParamBean> workCalendarExceptionParamBeans) {
        this.workCalendarExceptionParamBeans = workCalendarExceptionParamBeans;
    }
}
