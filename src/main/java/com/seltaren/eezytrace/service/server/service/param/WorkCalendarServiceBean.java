/*
 * Persists a composite of work-calendar parameters by upserting three collections in turn:
 * calendars, calendar exceptions, then working days. For each bean the stored entity is looked up
 * by the bean's id. A miss yields bean.create(), a hit yields bean.update(existing), and the
 * result is passed to the matching DAO's createOrUpdate.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.calendar.WorkCalendarDAO;
import com.seltaren.eezytrace.database.dao.calendar.WorkCalendarExceptionDAO;
import com.seltaren.eezytrace.database.dao.calendar.WorkingDayDAO;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.calendar.WorkCalendarException;
import com.seltaren.eezytrace.models.calendar.WorkingDay;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.calendar.WorkCalendarBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.calendar.WorkCalendarExceptionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.calendar.WorkingDayBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.WorkCalendarCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

public class WorkCalendarServiceBean extends AbstractParamServiceBean<WorkCalendarCompositeBean> {

    public WorkCalendarServiceBean(WorkCalendarCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    @Override
    public void save() throws PlatformException {
        // With no composite nothing is saved, and each collection is also skipped when it is null
        // or empty.
        if (data != null) {
            // All calendars are written before any exception or working day; an exception thrown
            // during save() stops it and leaves later beans unwritten.
            if (data.getCalendars() != null && !data.getCalendars().isEmpty()) {
                for (WorkCalendarBean bean : data.getCalendars()) {
                    WorkCalendar calendar = WorkCalendarDAO.getInstance().findById(bean.getId());
                    calendar = calendar == null ? bean.create() : bean.update(calendar);
                    WorkCalendarDAO.getInstance().createOrUpdate(calendar);
                }
            }
            if (data.getExceptions() != null && !data.getExceptions().isEmpty()) {
                for (WorkCalendarExceptionBean bean : data.getExceptions()) {
                    WorkCalendarException e = WorkCalendarExceptionDAO.getInstance().findById(bean.getId());
                    // Here e is the stored WorkCalendarException entity, not a Java exception;
                    // null means no entity has this id, so create() is used instead of update().
                    e = e == null ? bean.create() : bean.update(e);
                    WorkCalendarExceptionDAO.getInstance().createOrUpdate(e);
                }
            }
            if (data.getWorkingDays() != null && !data.getWorkingDays().isEmpty()) {
                for (WorkingDayBean bean : data.getWorkingDays()) {
                    WorkingDay workingDay = WorkingDayDAO.getInstance().findById(bean.getId());
                    workingDay = workingDay == null ? bean.create() : bean.update(workingDay);
                    WorkingDayDAO.getInstance().createOrUpdate(workingDay);
                }
            }
        }
    }
}
