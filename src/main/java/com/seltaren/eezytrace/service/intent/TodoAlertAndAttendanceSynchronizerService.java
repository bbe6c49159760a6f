package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertStatusDAO;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.service.IService;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertEventBean;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertEventUserBean;
import com.seltaren.eezytrace.service.server.bean.data.alerts.AlertStatusBean;
import com.seltaren.eezytrace.service.server.bean.data.attendance.AttendanceBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.service.server.bean.data.todo.TodoStatusBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alert.TabletAlertBean;
import com.seltaren.eezytrace.service.server.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.service.server.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.service.server.service.data.AlertEventSynchronizeServiceBean;
import com.seltaren.eezytrace.service.server.service.data.AlertEventUserSynchronizeServiceBean;
import com.seltaren.eezytrace.service.server.service.data.AlertStatusSynchronizeServiceBean;
import com.seltaren.eezytrace.service.server.service.data.AttendanceSynchronizeServiceBean;
import com.seltaren.eezytrace.service.server.service.data.TabletAlertSynchronizeServiceBean;
import com.seltaren.eezytrace.service.server.service.data.todo.TodoEventSynchronizeServiceBean;
import com.seltaren.eezytrace.service.server.service.data.todo.TodoStatusSynchronizeServiceBean;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Runs as an IntentService, so intents are handled one after another on a single worker thread and
 * the backOffKey field is never read by two runs at once.
 */
public class TodoAlertAndAttendanceSynchronizerService extends IntentService {
    private static final Logger mLogger = Logger.getLogger(TodoAlertAndAttendanceSynchronizerService.class);
    /**
     * Global backoff key of the current run, set at the start of onHandleIntent and reused by
     * every synchronize method when a global error has to start the backoff that the next run
     * checks.
     */
    private BackOffKey backOffKey;

    /**
     * The name given to the IntentService superclass is the name of its worker thread.
     */
    public TodoAlertAndAttendanceSynchronizerService () {
        super("TodoAlertAndAttendanceSynchronizerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.mLogger.debug("TodoAlertAndAttendanceSynchronizerService onHandleIntent");

        // Built anew on each intent with the GLOBAL_ERROR type name as its string, so every run
        // checks and starts the same global backoff.
        this.backOffKey = new BackOffKey(BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR.name(), BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR);

        // When the global backoff refuses to start, the intent is dropped without any DAO or
        // server call; the queued rows stay local for a later intent.
        if (ExponentialBackOffSingleton.getInstance().canStart(this.backOffKey)) {
            // The server client is taken from the application object, so all seven steps share one
            // IService instance.
            IService service = ((EezyTraceApplication)getApplication()).getService();
            try {
                // batchSize caps how many rows each DAO fetch returns; maxError is the per-kind
                // error budget that ends a drain loop once exceeded, counted separately for each
                // kind.
                int batchSize = getResources().getInteger(R.integer.synchroBeanBatchSize);
                int maxError = getResources().getInteger(R.integer.synchroBeanMaxSendError);

                // The booleans returned by the synchronize methods are not read here, so every
                // step runs after the one before it returns, even if that step stopped on a global
                // error. Anything thrown outside the per-item try blocks, such as a DAO failure,
                // skips all later steps.
                synchronizeAlert(service, batchSize, maxError);

                synchronizeAlertEvent(service, batchSize, maxError);

                synchronizeAlertEventUser(service, batchSize, maxError);

                synchronizeAlertStatus(service, batchSize, maxError);

                synchronizeTodoStatus(service, batchSize, maxError);

                synchronizeTodoEvent(service, batchSize, maxError);

                synchronizeAttendance(service, batchSize, maxError);
            } catch (PlatformException e) {
                // A PlatformException reaching this point came from code outside the per-item try
                // blocks and is logged as it is.
                this.mLogger.error("Error during TodoAlertAndAttendanceSynchronizerService.", e);
            } catch (Exception e) {
                // Other exceptions are wrapped in a PlatformException with code 75 only so the
                // logger receives the same exception type.
                this.mLogger.error("Error during TodoAlertAndAttendanceSynchronizerService.", new PlatformException(75, "Error during TodoAlertAndAttendanceSynchronizerService", e));
            }
        }
    }

    /**
     * Returns true if at least one item was synchronized, false otherwise or on a global error.
     */
    private boolean synchronizeAlert(IService service, int batchSize, int maxError) throws PlatformException {
        // Set to true after the first successful save and never set back, except on a global
        // error, where false is returned at once.
        boolean result = false;
        List<TabletAlert> alertToSynchronize;
        TabletAlertBean bean;
        // Counts failures and backoff-skipped items over all passes, not per batch, because every
        // unsent row stays queued and is fetched again on the next pass.
        int error = 0;
        // The budget is checked only between batches. Example with maxError 3 and one row whose
        // key stays in backoff: each pass adds 1, so after the fourth pass error is 4, which is
        // above 3, and the loop ends. A batch of 10 failures with the same budget is processed
        // fully, reaching 10, before the check.
        while ((TabletAlertDAO.getInstance().countToSynchronize() > 0) && (error <= maxError)) {
            // The same unsent rows can come back in later batches, which is why skipped and failed
            // rows must raise the error count for the loop to end.
            alertToSynchronize = TabletAlertDAO.getInstance().findToSynchronize(batchSize);

            for (TabletAlert item : alertToSynchronize) {
                // Tablet alerts use their numeric id as the per-item backoff key; the other kinds
                // use their uuid.
                if (ExponentialBackOffSingleton.getInstance().canStart(new BackOffKey(String.valueOf(item.getId()), BackOffKey.ExponentialBackoffKeyType.CREATE))) {
                    this.mLogger.debug("Bean to synchronize : " +  item.getId());

                    try {
                        bean = new TabletAlertBean();
                        bean.fill(item);
                        // The return value of the server call is ignored here, unlike the other
                        // kinds.
                        service.synchronizeAlert(bean);
                        // The local save is built from the bean that was sent, so only the local
                        // state of that bean is stored, with no server reply. If the server call
                        // throws, nothing is saved and the row stays queued.
                        TabletAlertSynchronizeServiceBean tabletAlertSynchronizeServiceBean = new TabletAlertSynchronizeServiceBean(bean);
                        tabletAlertSynchronizeServiceBean.saveInTransaction();
                        // Set only after the local save has finished, so a save that throws counts
                        // as a failure even though the server call returned.
                        result = true;
                        this.mLogger.debug("TabletAlert synchronized : " +  item.getId());
                    } catch (PlatformException e) {
                        this.mLogger.error("Problem during the synchronization of tabletAlert : " + item.getId(), e);
                        // A global error ends this method at once and starts the global backoff
                        // under the field key, so the next onHandleIntent call is skipped until
                        // that backoff allows a start. The failing row's own key is not updated in
                        // this case.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            result = false;
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                            return result;
                        }
                        // An item-level error costs one unit of the budget and records the failure
                        // under the same per-item key that canStart checks, so the row can be
                        // skipped on later passes.
                        error++;
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(String.valueOf(item.getId()));
                    } catch (Exception e) {
                        // Non-platform exceptions are never treated as global; they always fall to
                        // the per-item path with code 75 only for the log.
                        this.mLogger.error("Problem during the synchronization of tabletAlert : " + item.getId(), new PlatformException(75, "Problem during the synchronization of tabletAlert : " + item.getId(), e));
                        error++;
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(String.valueOf(item.getId()));
                    }
                } else {
                    // An item still in backoff is not sent but still uses up the budget; without
                    // this a row held back by its key would keep the loop fetching it forever.
                    error++;
                }
            }
        }

        // False when no row was saved, including when the DAO had nothing to send.
        return result;
    }

    /**
     * Returns true if at least one item was synchronized, false otherwise or on a global error.
     */
    private boolean synchronizeAlertEvent(IService service, int batchSize, int maxError) throws PlatformException {
        boolean result = false;
        List<AlertEvent> alertEventToSynchronize;
        AlertEventBean bean;
        AlertEventBean result_bean;
        int error = 0;
        // Same drain loop as synchronizeAlert, over alert events.
        while ((AlertEventDAO.getInstance().countToSynchronize() > 0) && (error <= maxError)) {
            alertEventToSynchronize = AlertEventDAO.getInstance().findToSynchronize(batchSize);

            for (AlertEvent item : alertEventToSynchronize) {
                // The backoff key for alert events is the event uuid.
                if (ExponentialBackOffSingleton.getInstance().canStart(new BackOffKey(item.getUuid(), BackOffKey.ExponentialBackoffKeyType.CREATE))) {
                    this.mLogger.debug("AlertEvent to synchronize : " +  item.getIdOnTablet());

                    try {
                        bean = new AlertEventBean();
                        bean.fill(item);
                        // The bean returned by the server is the one saved locally, so its
                        // content, not the sent bean, ends up in the local row.
                        result_bean = service.synchronizeAlertEvent(bean);
                        AlertEventSynchronizeServiceBean serviceBean = new AlertEventSynchronizeServiceBean(result_bean);
                        serviceBean.saveInTransaction();
                        result = true;
                        this.mLogger.debug("AlertEvent synchronized : " +  item.getIdOnTablet() + ", " + item.getIdOnServer());
                    } catch (PlatformException e) {
                        this.mLogger.error("Problem during the synchronization of AlertEvent : " + item.getIdOnTablet(), e);
                        // As in the other loops, a global error returns at once and arms the
                        // shared global key.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            result = false;
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                            return result;
                        }
                        error++;
                        // The failure is recorded under the uuid, matching the key checked before
                        // the send.
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    } catch (Exception e) {
                        this.mLogger.error("Problem during the synchronization of AlertEvent : " + item.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of AlertEvent : " + item.getIdOnTablet(), e));
                        error++;
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    }
                } else {
                    // Backoff-skipped events cost one unit of the budget, as in synchronizeAlert.
                    error++;
                }
            }
        }

        return result;
    }

    /**
     * Returns true if at least one item was synchronized, false otherwise or on a global error.
     */
    private boolean synchronizeAlertEventUser(IService service, int batchSize, int maxError) throws PlatformException {
        boolean result = false;
        List<AlertEventUser> alertEventUserToSynchronize;
        AlertEventUserBean bean;
        AlertEventUserBean result_bean;
        int error = 0;
        // Same drain loop over alert event users; it runs after alert events because
        // onHandleIntent calls it second in the alert group.
        while ((AlertEventUserDAO.getInstance().countToSynchronize() > 0) && (error <= maxError)) {
            alertEventUserToSynchronize = AlertEventUserDAO.getInstance().findToSynchronize(batchSize);

            for (AlertEventUser item : alertEventUserToSynchronize) {
                // The backoff key for alert event users is their uuid.
                if (ExponentialBackOffSingleton.getInstance().canStart(new BackOffKey(item.getUuid(), BackOffKey.ExponentialBackoffKeyType.CREATE))) {
                    this.mLogger.debug("AlertEventUser to synchronize : " +  item.getIdOnTablet());

                    try {
                        bean = new AlertEventUserBean();
                        bean.fill(item);
                        // The server reply, not the sent bean, is stored by the service bean.
                        result_bean = service.synchronizeAlertEventUser(bean);
                        AlertEventUserSynchronizeServiceBean serviceBean = new AlertEventUserSynchronizeServiceBean(result_bean);
                        serviceBean.saveInTransaction();
                        result = true;
                        this.mLogger.debug("AlertEventUser synchronized : " +  item.getIdOnTablet() + ", " + item.getIdOnServer());
                    } catch (PlatformException e) {
                        this.mLogger.error("Problem during the synchronization of AlertEventUser : " + item.getIdOnTablet(), e);
                        // A global error returns false at once and starts the global backoff.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            result = false;
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                            return result;
                        }
                        error++;
                        // Records the failure under the uuid key checked before sending.
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    } catch (Exception e) {
                        this.mLogger.error("Problem during the synchronization of AlertEventUser : " + item.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of AlertEventUser : " + item.getIdOnTablet(), e));
                        error++;
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    }
                } else {
                    error++;
                }
            }
        }

        return result;
    }

    /**
     * Returns true if at least one item was synchronized, false otherwise or on a global error.
     */
    private boolean synchronizeAlertStatus(IService service, int batchSize, int maxError) throws PlatformException {
        boolean result = false;
        List<AlertStatus> alertStatusToSynchronize;
        AlertStatusBean bean;
        AlertStatusBean result_bean;
        int error = 0;
        // Same drain loop over alert statuses, run after alert event users.
        while ((AlertStatusDAO.getInstance().countToSynchronize() > 0) && (error <= maxError)) {
            alertStatusToSynchronize = AlertStatusDAO.getInstance().findToSynchronize(batchSize);

            for (AlertStatus item : alertStatusToSynchronize) {
                if (ExponentialBackOffSingleton.getInstance().canStart(new BackOffKey(item.getUuid(), BackOffKey.ExponentialBackoffKeyType.CREATE))) {
                    this.mLogger.debug("AlertStatus to synchronize : " +  item.getIdOnTablet());

                    try {
                        bean = new AlertStatusBean();
                        bean.fill(item);
                        // The reply of the server is what gets saved locally.
                        result_bean = service.synchronizeAlertStatus(bean);
                        AlertStatusSynchronizeServiceBean serviceBean = new AlertStatusSynchronizeServiceBean(result_bean);
                        serviceBean.saveInTransaction();
                        result = true;
                        this.mLogger.debug("AlertStatus synchronized : " +  item.getIdOnTablet() + ", " + item.getIdOnServer());
                    } catch (PlatformException e) {
                        this.mLogger.error("Problem during the synchronization of AlertStatus : " + item.getIdOnTablet(), e);
                        // A global error returns false at once and starts the global backoff.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            result = false;
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                            return result;
                        }
                        error++;
                        // Records the failure under the same uuid key checked before sending.
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    } catch (Exception e) {
                        this.mLogger.error("Problem during the synchronization of AlertStatus : " + item.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of AlertStatus : " + item.getIdOnTablet(), e));
                        error++;
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    }
                } else {
                    error++;
                }
            }
        }

        return result;
    }

    /**
     * Returns true if at least one item was synchronized, false otherwise or on a global error.
     */
    private boolean synchronizeTodoStatus(IService service, int batchSize, int maxError) throws PlatformException {
        boolean result = false;
        List<TodoStatus> todoStatusToSynchronize;
        TodoStatusBean bean;
        TodoStatusBean result_bean;
        int error = 0;
        while ((TodoStatusDAO.getInstance().countToSynchronize() > 0) && (error <= maxError)) {
            todoStatusToSynchronize = TodoStatusDAO.getInstance().findToSynchronize(batchSize);

            for (TodoStatus item : todoStatusToSynchronize) {
                if (ExponentialBackOffSingleton.getInstance().canStart(new BackOffKey(item.getUuid(), BackOffKey.ExponentialBackoffKeyType.CREATE))) {
                    this.mLogger.debug("TodoStatus to synchronize : " +  item.getIdOnTablet());

                    try {
                        bean = new TodoStatusBean();
                        bean.fill(item);
                        // The server reply is saved locally through the service bean.
                        result_bean = service.synchronizeTodoStatus(bean);
                        TodoStatusSynchronizeServiceBean serviceBean = new TodoStatusSynchronizeServiceBean(result_bean);
                        serviceBean.saveInTransaction();
                        result = true;
                        this.mLogger.debug("TodoStatus synchronized : " +  item.getIdOnTablet() + ", " + item.getIdOnServer());
                    } catch (PlatformException e) {
                        this.mLogger.error("Problem during the synchronization of TodoStatus : " + item.getIdOnTablet(), e);
                        // A global error returns false at once and starts the global backoff.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            result = false;
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                            return result;
                        }
                        error++;
                        // Records the failure under the same uuid key checked before sending.
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    } catch (Exception e) {
                        this.mLogger.error("Problem during the synchronization of TodoStatus : " + item.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of TodoStatus : " + item.getIdOnTablet(), e));
                        error++;
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    }
                } else {
                    error++;
                }
            }
        }

        return result;
    }

    /**
     * Returns true if at least one item was synchronized, false otherwise or on a global error.
     * Events whose local records are not yet on the server are skipped.
     */
    private boolean synchronizeTodoEvent(IService service, int batchSize, int maxError) throws PlatformException {
        boolean result = false;
        List<TodoEvent> todoEventToSynchronize;
        TodoEventBean bean;
        TodoEventBean result_bean;
        int error = 0;
        // The local tablet is looked up once per call from the tablet code held by the session,
        // and used to sort each event's records into local and foreign ones. The lookup is outside
        // any try block, so a failure here ends the run in onHandleIntent.
        SessionApplication session = new SessionApplication();
        String tabletCode = session.getTabletCode(getApplicationContext());
        Tablet localTablet = TabletDAO.getInstance().findBySerialNumber(tabletCode);
        // The drain loop matches the other kinds, with an extra check on each event's records.
        while ((TodoEventDAO.getInstance().countToSynchronize() > 0) && (error <= maxError)) {
            todoEventToSynchronize = TodoEventDAO.getInstance().findToSynchronize(batchSize);

            for (TodoEvent item : todoEventToSynchronize) {
                // The backoff check runs first, so an event held by its key is never inspected for
                // its records.
                if (ExponentialBackOffSingleton.getInstance().canStart(new BackOffKey(item.getUuid(), BackOffKey.ExponentialBackoffKeyType.CREATE))) {
                    // An event whose local records are not yet on the server is left queued. It
                    // adds to the error count so the outer loop can end, but is not backed off.
                    if (canSynchronizeTodoEvent(item, localTablet)) {
                        // canSynchronizeTodoEvent is called outside the try block, so an exception
                        // from walking the records ends the whole run rather than counting as one
                        // failure.
                        this.mLogger.debug("TodoEvent to synchronize : " + item.getIdOnTablet());

                        try {
                            bean = new TodoEventBean();
                            bean.fill(item);
                            // The server reply is saved locally through the service bean.
                            result_bean = service.synchronizeTodoEvent(bean);
                            TodoEventSynchronizeServiceBean serviceBean = new TodoEventSynchronizeServiceBean(result_bean);
                            serviceBean.saveInTransaction();
                            result = true;
                            this.mLogger.debug("TodoEvent synchronized : " + item.getIdOnTablet() + ", " + item.getIdOnServer());
                        } catch (PlatformException e) {
                            this.mLogger.error("Problem during the synchronization of TodoEvent : " + item.getIdOnTablet(), e);
                            // A global error returns false at once and starts the global backoff.
                            if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                                result = false;
                                ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                                return result;
                            }
                            error++;
                            // Records the failure under the same uuid key checked before sending.
                            BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                        } catch (Exception e) {
                            this.mLogger.error("Problem during the synchronization of TodoEvent : " + item.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of TodoEvent : " + item.getIdOnTablet(), e));
                            error++;
                            BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                        }
                    } else {
                        error++;
                    }
                } else {
                    // Backoff-skipped events cost one unit of the budget, as for the other kinds.
                    error++;
                }
            }
        }

        return result;
    }

    /**
     * Returns true if at least one item was synchronized, false otherwise or on a global error.
     */
    private boolean synchronizeAttendance(IService service, int batchSize, int maxError) throws PlatformException {
        boolean result = false;
        List<Attendance> attendanceToSynchronize;
        AttendanceBean bean;
        AttendanceBean result_bean;
        int error = 0;
        // Same drain loop over attendance records, run last in each intent.
        while ((AttendanceDAO.getInstance().countToSynchronize() > 0) && (error <= maxError)) {
            attendanceToSynchronize = AttendanceDAO.getInstance().findToSynchronize(batchSize);

            for (Attendance item : attendanceToSynchronize) {
                if (ExponentialBackOffSingleton.getInstance().canStart(new BackOffKey(item.getUuid(), BackOffKey.ExponentialBackoffKeyType.CREATE))) {
                    this.mLogger.debug("Attendance to synchronize : " + item.getIdOnTablet());

                    try {
                        bean = new AttendanceBean();
                        bean.fill(item);
                        // The server reply is what gets saved locally.
                        result_bean = service.synchronizeAttendance(bean);
                        AttendanceSynchronizeServiceBean serviceBean = new AttendanceSynchronizeServiceBean(result_bean);
                        serviceBean.saveInTransaction();
                        result = true;
                        this.mLogger.debug("Attendance synchronized : " +  item.getIdOnTablet() + ", " + item.getIdOnServer());
                    } catch (PlatformException e) {
                        this.mLogger.error("Problem during the synchronization of Attendance : " + item.getIdOnTablet(), e);
                        // A global error returns false at once and starts the global backoff.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            result = false;
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);
                            return result;
                        }
                        error++;
                        // Records the failure under the same uuid key checked before sending.
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    } catch (Exception e) {
                        this.mLogger.error("Problem during the synchronization of Attendance : " + item.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of Attendance : " + item.getIdOnTablet(), e));
                        error++;
                        BackOffKey.ExponentialBackoffKeyType.CREATE.updateExponentialBackup(item.getUuid());
                    }
                } else {
                    // Backoff-skipped attendance rows cost one unit of the budget.
                    error++;
                }
            }
        }

        return result;
    }

    /**
     * Can't synchronize todoEvent if one associated record of the local tablet is not synchronized.
     */
    private boolean canSynchronizeTodoEvent(TodoEvent event, Tablet localTablet) {
        // The records are read from the event as loaded by the DAO.
        Collection<TodoEventRecord> todoEventRecords = event.getTodoEventRecords();
        // A null or empty collection means there is nothing to wait for, so the event is allowed.
        if ((todoEventRecords != null) && (!todoEventRecords.isEmpty())) {
            for (TodoEventRecord todoEventRecord : todoEventRecords) {
                // Only records whose tablet id equals the local tablet's id are checked; records
                // from other tablets never block the event. Objects.equals keeps two null ids
                // equal without throwing.
                if (Objects.equals(todoEventRecord.getRecord().getTablet().getId(), localTablet.getId())) {
                    // A local record without a server id is not yet on the server. Example: an
                    // event with one local record whose server id is null and one foreign record
                    // also without one returns false because of the first record alone.
                    if (todoEventRecord.getRecord().getIdOnServer() == null) {
                        return false;
                    }
                }
            }
        }

        // Reached when every local record already has a server id, or when the event has no
        // records.
        return true;
    }
}
