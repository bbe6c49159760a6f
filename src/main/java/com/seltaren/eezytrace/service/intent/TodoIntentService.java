package com.seltaren.eezytrace.service.intent;

import android.app.IntentService;
import android.content.Intent;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.todo.EnumModifyTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.helper.TodoHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;
import com.seltaren.eezytrace.models.todo.TodoProfile;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.mvp.service.TabletService;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;
import com.seltaren.eezytrace.service.todo.TodoEventService;
import com.seltaren.eezytrace.service.todo.TodoService;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * This service launch a background thread to check if TodoTask must be executed.
 *
 */
public class TodoIntentService extends IntentService {

    /**
     * Name of the worker thread that IntentService creates for this service.
     */
    private static final String CRON_INTENT_SERVICE = "TodoIntentService";
    private static final Logger mLogger = Logger.getLogger(TodoIntentService.class);

    /**
     * IntentService handles one intent at a time on its worker thread, so two CRON passes never
     * overlap inside this service.
     */
    public TodoIntentService() {
        super(CRON_INTENT_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent paramIntent) {
        // Logged at warn level so that each CRON pass shows as a start/stop pair in the log.
        mLogger.warn("************    START TODO CRON " + new Date().toString() + " ************");
        
        try {
            // With no tablet in session nothing is processed, and the CRON is rescheduled in 30 s
            // (see the else branch below).
            Tablet currentTablet = SessionApplication.getInstance().getTablet();

            // Check if a tablet is in session
            if (null != currentTablet) {

                // One calendar captures "now" for the whole pass, so expiry, the search for
                // statuses to run and the next run all use the same instant.
                Calendar mCalendar = GregorianCalendar.getInstance();

                mLogger.info(":::: START TODO CRON " + mCalendar.getTime().toString() + " ::::");

                // Get Todo to modify from intent (After update Todo)
                HashMap<Long, Set<EnumModifyTodo>> todosModifiedMap = null;
                if (null != paramIntent && null != paramIntent.getBundleExtra("TODO_MODIFY")) {
                    todosModifiedMap = (HashMap<Long, Set<EnumModifyTodo>>) paramIntent.getBundleExtra("TODO_MODIFY").getSerializable("TODO_MODIFY");
                }
                
                // Find and create TodoStatus for Todo without TodoStatus.
                try {
                    createTodoStatusForNewTodo(currentTablet);

                } catch (DatabaseException e) {
                    // Each step catches its own exception so that a failed step does not stop the
                    // steps after it.
                    mLogger.error("Error during find Todo with No TodoStatus", e);
                }

                // Update TodoStatus and TodoEvent for Todo updated.
                if (null != todosModifiedMap) {
                    try {
                        updateTodoStatusForTodoUpdated(todosModifiedMap, currentTablet);

                    } catch (PlatformException e) {
                        mLogger.error("Error during update TodoStatus for todo updated", e);
                    }
                }

                // Search and disabled all TodoEvent with date out of scope.
                try {
                    // Expired events are disabled before any new ones are generated, so generation
                    // works from up-to-date active flags.
                    disabledTodoEventExpired(mCalendar.getTime());

                } catch (DatabaseException e) {
                    mLogger.error("Error during disabled TodoEvent Expired.", e);
                }

                TabletViewBean tabletViewBean = new TabletViewBean();
                tabletViewBean.fill(currentTablet);

                // Check if tablet is active
                if (TabletService.getInstance().checkIfTabletIsActive(tabletViewBean)) {

                    List<TodoStatus> tabTodo = null;
                    
                    // Search TodoCheck to run for current date.
                    try {
                        // If the search fails, tabTodo stays null and the pass falls through to
                        // rescheduling from the next run.
                        tabTodo = TodoHelper.searchTodoStatusToRun(mCalendar);

                    } catch (DatabaseException e2) {
                        mLogger.error("Error during search TodoStatus", e2);
                    }

                    // With nothing to run now, the CRON is rearmed for the earliest next run; if
                    // that cannot be found, it retries after a 30 s delay.
                    if ((null == tabTodo) || tabTodo.isEmpty()){
                        try {
                            // Search in TodoStatus the first next run and restart the CRON
                            TodoHelper.searchFirstNextRunAndRestartCron(mCalendar.getTime());

                        } catch (DatabaseException e2) {
                            mLogger.error("Error during determine nextRun (TodoStatus) for restart CRON Todo.", e2);
                            EezyTraceApplication.getInstance().startTodoIntentService(30000);
                        }
                    }
                    else {
                        // Queue each TodoStatus in the GenerateTodoEventActor
                        for (TodoStatus status : tabTodo) {
                            try {
                                // putInQueue may block and can be interrupted; the remaining
                                // statuses in the list are still offered after the error is
                                // logged.
                                EezyTraceApplication.getInstance().getGenerateTodoEventActor().putInQueue(status);

                            } catch (final InterruptedException e) {
                                mLogger.error("GenerateTodoEventActor InterruptedException.", new PlatformException(110, "GenerateTodoEventActor.putInQueue()", e));
                                mLogger.info("TodoCRON relaunch in 30000 ms.");
                                EezyTraceApplication.getInstance().startAlertsIntentService(30000);
                            }
                        }
                    }

                    // Refresh all TodoEvent.
                    TodoEventService.getInstance().refreshAll();

                } else {
                    // Error code 1 is shared with the generic failure at the bottom of this
                    // method.
                    mLogger.error("Tablet is inactive from more15 days. TodoCRON will not restart.", new PlatformException(1, "Tablet is inactive."));
                }

            } else {
                mLogger.error("Tablet is not in Session : TodoCRON relaunch in 30000 ms.", new PlatformException(66, "Tablet is not in Session."));
                EezyTraceApplication.getInstance().startTodoIntentService(30000);
            }

        } catch (Exception e) {
            // Any unexpected exception reschedules the CRON in 30 s, so one failing pass does not
            // stop the cycle.
            mLogger.error("Error during executing CRON Todo : TodoCRON relaunch in 30000 ms.", new PlatformException(1, "Error during executing CRON Todo.", e));
            EezyTraceApplication.getInstance().startTodoIntentService(30000);
        }

        mLogger.warn("************    STOP TODO CRON " + new Date().toString() + " ************");
    }

    // ============================
    // Cron
    // Client sites updates methods
    // ============================

    /**
     * Create TodoStatus for new Todo.
     * If Todo have no TodoStatus that mean it's a new Todo and create TodoStatus
     * 
     * @param currentTablet Current tablet
     * @throws DatabaseException Exception database
     */
    private void createTodoStatusForNewTodo(final Tablet currentTablet) throws DatabaseException {
        // We search Todo which have no TodoStatus
        List<Todo> lTodo = TodoHelper.findWithoutTodoStatus();

        // A null or empty list means there is nothing to create.
        if ((null != lTodo) && (!lTodo.isEmpty())) {
            for (Todo todo : lTodo) {
                // Create TodoStatus for todo
                createTodoStatus(todo, currentTablet);
            }
        }
    }

    /**
     * Update TodoStatus and TodoEvent if client has updated a Todo.
     * 
     * @param todoToUpdatedMap List of todo to update (Id, attributes modified)
     * @param currentTablet Current tablet
     * @throws PlatformException Platform exception
     */
    private void updateTodoStatusForTodoUpdated(final HashMap<Long, Set<EnumModifyTodo>> todoToUpdatedMap,
                                                final Tablet currentTablet) throws PlatformException {
        // Reassigned on each pass of the loop; a null id or an id with no row is skipped.
        Todo todo = null;

        // Loop on Map of todo modified
        for (Map.Entry<Long, Set<EnumModifyTodo>> entry : todoToUpdatedMap.entrySet()) {
            Long idTodo = entry.getKey();

            if (null != idTodo) {
                todo = TodoDAO.getInstance().findById(idTodo);

                if (todo != null) {
                    // Treatment after update Todo
                    treatmentAfterUpdateTodo(todo, entry.getValue(), currentTablet);
                }
            }
        }
    }

    // ===============================================================
    // STATUS MANAGER
    // Create/Modify Status from parameters & update TodoEvent linked.
    // ===============================================================

    /**
     * Create TodoStatus for the new todo without TodoStatus.
     * 
     * @param todo Todo without TodoStatus created
     * @param currentTablet Current Tablet
     * @throws DatabaseException Exception database
     */
    private void createTodoStatus(final Todo todo,
                                  final Tablet currentTablet) throws DatabaseException {
        Date nextRun = null;

        nextRun = TodoHelper.calculateNextRun(todo, true);

        // A new status starts with a null lastRun, the same state that an update resets it to.
        TodoStatus status = new TodoStatus(todo, null, nextRun, currentTablet);
        TodoStatusDAO.getInstance().createOrUpdate(status);
    }

    /**
     * Update TodoStatus from modifications on Todo by the client.
     * 
     * @param todo Todo modified
     * @param currentTablet current Tablet
     * @throws DatabaseException database exception
     */
    private void updateTodoStatusFromTodoUpdated(final Todo todo,
                                                 final Tablet currentTablet) throws DatabaseException {
        // Reinitialise lastRun and calculate a new nextRun
        TodoStatus status = TodoStatusDAO.getInstance().findByTodo(todo);

        if (null != status) {
            // Reinitialise LastRun
            status.setLastRun(null);

            // NextRun is only calculated for an active Todo
            Date nextRun = null;

            if (todo.isActive()) {
                nextRun = TodoHelper.calculateNextRun(todo, true);
            } 

            status.setNextRun(nextRun);
            // The updated flag marks the status as changed locally.
            status.setUpdated(true);
            status.setActive(todo.isActive());

            TodoStatusDAO.getInstance().createOrUpdate(status);

        } else {
            mLogger.error("TodoStatus can't be null in updateTodoStatusFromTodoUpdated method.",
                          new PlatformException(120,
                                                "TodoStatus can't be null in updateTodoStatusFromTodoUpdated method."));
        }
    }

    // =============================
    // TodoEvent Automatic disabling 
    // =============================

    /**
     * Check if TodoEvent are in scope to be execute and disabled them.
     * @param curDate Date now
     * @throws DatabaseException Database Exception
     */
    private void disabledTodoEventExpired(final Date curDate) throws DatabaseException {
        List<TodoEvent> tabTodoEvent = TodoEventDAO.getInstance().findBeforeEndDateAndActive(null, curDate);
        disabledTodoEvent(tabTodoEvent, false);
    }

    // ===============
    // Process methods
    // ===============

    /**
     * Treatment after update Todo.
     *
     * @param todo todo to update
     * @param values Values to update
     * @param currentTablet current Tablet
     * @throws PlatformException Platform Exception
     */
    private void treatmentAfterUpdateTodo(final Todo todo,
                                          final Set<EnumModifyTodo> values,
                                          final Tablet currentTablet) throws PlatformException {
        // Only the most recent SITE/FREQUENCY/ACTIVE/SECTION branch decides which events are
        // disabled, because each of these branches replaces the list. PROFILE does not touch the
        // list.
        List<TodoEvent> lTodoEvent = new ArrayList<>();

        // Check type of modify for create or modify Status and TodoEvent
        for (EnumModifyTodo enumModifyTodo : values) {
            // Change site, frequency of active attribut
            if (enumModifyTodo == EnumModifyTodo.SITE
                || enumModifyTodo == EnumModifyTodo.FREQUENCY
                || enumModifyTodo == EnumModifyTodo.ACTIVE) {
                // Search TodoEvent linked to the TODO
                lTodoEvent = TodoEventDAO.getInstance().findByTodoAndTodoEventActive(todo);

                // The status is recalculated once for each matching flag, so a set holding both
                // SITE and FREQUENCY recomputes it twice with the same result.
                updateTodoStatusFromTodoUpdated(todo, currentTablet);

            } else if (enumModifyTodo == EnumModifyTodo.SECTION) {
                // Check in TodoEvent search only site activated and section not
                lTodoEvent = TodoEventDAO.getInstance().findByTodoAndTodoEventActiveAndTodoSectionInactive(todo);

                updateTodoStatusFromTodoUpdated(todo, currentTablet);

            } else if (enumModifyTodo == EnumModifyTodo.PROFILE) {
                // Disable or enabled TodoEventProfile and TodoEventProfileHistory
                updatedTodoEventProfile(todo, currentTablet);
            }
        }

        if (!lTodoEvent.isEmpty()) {
            // Disabled all TodoEvent and create history
            disabledTodoEvent(lTodoEvent, true);
        }
    }

    /**
     * Disabled TodoEvent and write history.
     * 
     * @param tabTodoEvent events to modified
     * @param deleted If true => TodoEvent is deleted so disable it
     * @throws DatabaseException Database Exception
     */
    private void disabledTodoEvent(final List<TodoEvent> tabTodoEvent,
                                   final boolean deleted) throws DatabaseException {

        // Each event row is saved before its history is touched; an event without a history row is
        // still disabled.
        TodoEventHistory todoEventHistory;

        // Set TodoEvent to disabled and updated
        if ((null != tabTodoEvent) && (!tabTodoEvent.isEmpty())) {
            for (TodoEvent todoEvent : tabTodoEvent) {
                todoEvent.setActive(false);
                todoEvent.setDeleted(deleted);
                todoEvent.setUpdated(true);
                TodoEventDAO.getInstance().createOrUpdate(todoEvent);

                todoEventHistory = TodoEventHistoryDAO.getInstance().findByTodoEvent(todoEvent);
                if (todoEventHistory != null) {
                    // Only the tablet-side timestamp is refreshed; the history row is not created
                    // here if it is missing.
                    todoEventHistory.setUpdatedAtTablet(TimeHelper.getCurrentLocalDate());
                    TodoEventHistoryDAO.getInstance().createOrUpdate(todoEventHistory);
                }
            }
        }
    }

    /**
     * Update TodoEventProfile and TodoEventProfileHistory.
     * If new profile has added, update TodoEvent, TodoEventProfile and TodoEventHistory
     * If an profile is disabled, update TodoEvent, TodoEventProfile and TodoEventHistory
     * 
     * @param todo Todo updated
     * @param currentTablet Current tablet
     * @throws PlatformException Platform Exception
     */
    private void updatedTodoEventProfile(Todo todo, Tablet currentTablet) throws PlatformException {

        // Search TodoEvent linked to the TODO (without profile)
        List<TodoEvent> lTodoEvent = TodoEventDAO.getInstance().findByTodoAndTodoEventActive(todo);

        // Each event gets its own transaction, so a failure rolls back only that event's profile
        // changes and the loop moves on.
        if ((null != lTodoEvent) && (!lTodoEvent.isEmpty())) {

            for (TodoEvent todoEvent : lTodoEvent) {
                try {
                    TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // Search link Todo-Profiles
                                List<TodoProfile> lTodoProfile = TodoProfileDAO.getInstance().findByTodo(todoEvent.getTodo());

                                if ((null != lTodoProfile) && (!lTodoProfile.isEmpty())) {
                                    // Search TodoEventProfile linked to the TodoEvent and TodoProfile.
                                    List<TodoEventProfile> lTodoEventProfile = TodoEventProfileDAO.getInstance().findByTodoEvent(todoEvent);

                                    // Get current date
                                    Date curDate = TimeHelper.getCurrentLocalDate();
                                    TodoEventHistory todoEventHistory;
                                    boolean trouve;

                                    if ((null != lTodoEventProfile) && (!lTodoEventProfile.isEmpty())) {

                                        // Check if a TodoProfile is disable.
                                        for (TodoProfile todoProfile : lTodoProfile) {
                                            trouve = false;

                                            for (TodoEventProfile todoEventProfile : lTodoEventProfile) {
                                                if ((todoEvent.getTodo().getId().equals(todoProfile.getTodo().getId())) && 
                                                    (todoEventProfile.getProfile().getId().equals(todoProfile.getProfile().getId()))) {

                                                    // Enabled or disable TodoEventProfile.
                                                    if (((todoEventProfile.isActive()) && (!todoProfile.isActive())) || 
                                                        ((!todoEventProfile.isActive()) && (todoProfile.isActive()))) {
                                                        // Writes happen only when the active flags differ,
                                                        // so an unchanged profile causes no history entry
                                                        // and no tag invalidation.
                                                        todoEventProfile.setActive(todoProfile.isActive());
                                                        TodoEventProfileDAO.getInstance().createOrUpdate(todoEventProfile);

                                                        // Search in database if TodoEventProfileHistory exists. Else we create it.
                                                        TodoEventProfileHistory tempTodoEventProfileHistory = TodoEventProfileHistoryDAO.getInstance().findByTodoEventProfile(todoEventProfile);
                                                        // The existing profile history is reused if there is
                                                        // one; otherwise a new one is created for this
                                                        // tablet.
                                                        if (tempTodoEventProfileHistory != null) {
                                                            tempTodoEventProfileHistory.setUpdatedAtTablet(curDate);
                                                        } else {
                                                            tempTodoEventProfileHistory = new TodoEventProfileHistory(todoEventProfile, currentTablet);
                                                        }

                                                        // History creation
                                                        TodoEventProfileHistoryDAO.getInstance().createOrUpdate(tempTodoEventProfileHistory);
                                                        todoEventHistory = TodoEventHistoryDAO.getInstance().findByTodoEvent(todoEvent);
                                                        // Assumes the event already has a history row; a
                                                        // null here throws inside the transaction.
                                                        todoEventHistory.setUpdatedAtTablet(curDate);
                                                        TodoEventHistoryDAO.getInstance().createOrUpdate(todoEventHistory);

                                                        todoEvent.setUpdated(true);
                                                        TodoEventDAO.getInstance().createOrUpdate(todoEvent);

                                                        // Invalidate the tag of the TodoEvent
                                                        TodoService.invalidateTag(HashHelper.computeTag(todoEvent));
                                                    }

                                                    trouve = true;
                                                }
                                            }

                                            if (!trouve) {
                                                // A profile is added, we create TodoEventProfile
                                                TodoEventProfile todoEventProfile = new TodoEventProfile(todoEvent,
                                                                                                         currentTablet.getSite().getClient(),
                                                                                                         todoProfile.getProfile());
                                                TodoEventProfileDAO.getInstance().createOrUpdate(todoEventProfile);
                                                TodoEventProfileHistory tempTodoEventProfileHistory = new TodoEventProfileHistory(todoEventProfile, currentTablet);
                                                TodoEventProfileHistoryDAO.getInstance().createOrUpdate(tempTodoEventProfileHistory);
                                                todoEventHistory = TodoEventHistoryDAO.getInstance().findByTodoEvent(todoEvent);
                                                // Unlike the branch above, this path does not
                                                // invalidate the event's tag.
                                                todoEventHistory.setUpdatedAtTablet(curDate);
                                                TodoEventHistoryDAO.getInstance().createOrUpdate(todoEventHistory);

                                                todoEvent.setUpdated(true);
                                                TodoEventDAO.getInstance().createOrUpdate(todoEvent);
                                            }
                                        }

                                    } else {
                                        // Code 23 signals that there are no existing event
                                        // profiles to compare against.
                                        throw new DatabaseException(23, "Update try but no todoEventProfile items to update.");
                                    }
                                }

                                return null;
                            }
                        });

                } catch (SQLException e) {
                    // Only SQL errors are logged here; the loop then continues with the next
                    // event.
                    mLogger.error("Error during update TodoEvent/TodoEventHistory/TodoEventProfile/TodoEventProfileHistory in database.",
                                  new PlatformException(22,
                                                        "Error during create TodoEvent or TodoEventHistory or TodoEventProfile in database.", e));
                }
            }
        }
    }
}
