/*
 * Applies a batch of work calendar changes from the init-or-update envelope to the local database
 * in three passes: calendars, then calendar exceptions, then working days. Each entry carries an
 * action. Create and update share one path, which updates the row found by the bean's server id or
 * creates a new one when none is found. Delete only marks a found row inactive. Calendars saved in
 * the first pass are cached in a map that the later passes read first when linking exceptions and
 * working days, so the pass order matters.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.WorkCalendarEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.calendar.WorkCalendarExceptionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.calendar.WorkCalendarParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.calendar.WorkingDayParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.calendar.WorkCalendarDAO;
import com.seltaren.eezytrace.database.dao.calendar.WorkCalendarExceptionDAO;
import com.seltaren.eezytrace.database.dao.calendar.WorkingDayDAO;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.calendar.WorkCalendarException;
import com.seltaren.eezytrace.models.calendar.WorkingDay;

import java.util.HashMap;
import java.util.Map;

public class WorkCalendarEnvelopService extends AbstractParamBeanService<WorkCalendarEnvelopBean> {

    /**
     * Filled during save with one entry per calendar persisted in the first pass, keyed by
     * getId(). Entries persist across repeated save calls on the same instance, and a later
     * calendar replaces an earlier one with the same key.
     */
    private Map<Long, WorkCalendar> workCalendarMap = new HashMap<>();

    public WorkCalendarEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {
        super(initOrUpdateService, initOrUpdateEnvelop.getWorkCalendarEnvelopBean());
    }

    @Override
    public void save() throws PlatformException {
        // With no envelope data nothing is read or written; a null or empty list skips only its
        // own pass.
        if (data != null) {
            if (data.getWorkCalendarParamBeans() != null && !data.getWorkCalendarParamBeans().isEmpty()) {
                WorkCalendar workCalendar;
                WorkCalendarDAO workCalendarDAO = WorkCalendarDAO.getInstance();
                for (WorkCalendarParamBean workCalendarParamBean : data.getWorkCalendarParamBeans()) {
                    // The lookup runs before the action check so every branch works on the same
                    // stored row; a missing row yields null.
                    workCalendar = workCalendarDAO.findById(workCalendarParamBean.getIdOnServer());
                    // Enum compareTo returns 0 only for the same constant, so this is an identity
                    // check, and a null action throws NullPointerException here. Because create
                    // and update share one path, an update for an unknown id creates the calendar
                    // and a create for a known id updates it.
                    if (workCalendarParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 ||
                            workCalendarParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (workCalendar == null) {
                            workCalendar = workCalendarParamBean.create();
                        } else {
                            workCalendar = workCalendarParamBean.update(workCalendar);
                        }
                    } else if (workCalendarParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        // Deletion is soft: the row stays and is saved with active set to false,
                        // while a delete for an unknown id writes nothing.
                        if (workCalendar != null) {
                            workCalendar.setActive(false);
                        }
                    }

                    // Any found row is saved and cached, including one whose action matches none
                    // of the three constants; that row is written back unchanged.
                    if (workCalendar != null) {
                        workCalendarDAO.createOrUpdate(workCalendar);
                        // Keyed by the local id, while the later passes look up by the bean's
                        // calendar value; a miss there falls back to the DAO.
                        workCalendarMap.put(workCalendar.getId(), workCalendar);
                    }
                }
            }

            if (data.getWorkCalendarExceptionParamBeans() != null && !data.getWorkCalendarExceptionParamBeans().isEmpty()) {
                WorkCalendarException workCalendarException;
                WorkCalendarExceptionDAO workCalendarExceptionDAO = WorkCalendarExceptionDAO.getInstance();
                for (WorkCalendarExceptionParamBean workCalendarExceptionParamBean : data.getWorkCalendarExceptionParamBeans()) {
                    workCalendarException = workCalendarExceptionDAO.findById(workCalendarExceptionParamBean.getIdOnServer());
                    if (workCalendarExceptionParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 ||
                            workCalendarExceptionParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (workCalendarException == null) {
                            workCalendarException = workCalendarExceptionParamBean.create();

                            // The calendar link is set only on newly created exceptions, and the
                            // update branch leaves it to the bean's update. Example: an exception
                            // referencing calendar 7 saved earlier in this envelope finds it in
                            // the map without a query; otherwise findById(7) runs, and if that
                            // also finds nothing the exception gets a null calendar.
                            WorkCalendar workCalendar = workCalendarMap.get(workCalendarExceptionParamBean.getCalendar());
                            if (workCalendar == null) {
                                workCalendar = WorkCalendarDAO.getInstance().findById(workCalendarExceptionParamBean.getCalendar());
                            }
                            workCalendarException.setCalendar(workCalendar);

                        } else {
                            workCalendarException = workCalendarExceptionParamBean.update(workCalendarException);
                        }
                    } else if (workCalendarExceptionParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (workCalendarException != null) {
                            // Same soft delete as for calendars: the exception is kept but marked
                            // inactive.
                            workCalendarException.setActive(false);
                        }
                    }

                    if (workCalendarException != null) {
                        workCalendarExceptionDAO.createOrUpdate(workCalendarException);
                    }
                }
            }

            if (data.getWorkingDayParamBeans() != null && !data.getWorkingDayParamBeans().isEmpty()) {
                WorkingDay workingDay;
                WorkingDayDAO workingDayDAO = WorkingDayDAO.getInstance();
                for (WorkingDayParamBean workingDayParamBean : data.getWorkingDayParamBeans()) {
                    workingDay = workingDayDAO.findById(workingDayParamBean.getIdOnServer());
                    if (workingDayParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 ||
                            workingDayParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (workingDay == null) {
                            workingDay = workingDayParamBean.create();

                            // Same resolution as for exceptions: cache first, then the DAO, and
                            // null if neither has the calendar.
                            WorkCalendar workCalendar = workCalendarMap.get(workingDayParamBean.getCalendar());
                            if (workCalendar == null) {
                                workCalendar = WorkCalendarDAO.getInstance().findById(workingDayParamBean.getCalendar());
                            }
                            workingDay.setCalendar(workCalendar);

                        } else {
                            workingDay = workingDayParamBean.update(workingDay);
                        }
                    } else if (workingDayParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (workingDay != null) {
                            workingDay.setActive(false);
                        }
                    }

                    if (workingDay != null) {
                        // Created, updated, deactivated and unchanged found rows are all written
                        // through the same call.
                        workingDayDAO.createOrUpdate(workingDay);
                    }
                }
            }
        }
    }

    //region GETTERS

    public Map<Long, WorkCalendar> getWorkCalendarMap() {
        // Returns the field itself, so callers see and can change this service's cache.
        return workCalendarMap;
    }

    //endregion

}
