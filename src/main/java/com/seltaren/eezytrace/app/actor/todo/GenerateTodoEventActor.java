package com.seltaren.eezytrace.app.actor.todo;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.actor.AbstractTypeActor;
import com.seltaren.eezytrace.beans.todo.TodoTypeFactory;
import com.seltaren.eezytrace.beans.todo.provider.TodoTypeProvider;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoSiteDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.helper.TodoHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.service.todo.TodoEventService;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * GenerateTodoEventActor - actor who generate all Todo Event.
 *
 */
public class GenerateTodoEventActor extends AbstractTypeActor<TodoStatus> {

    /**
     * Logger instantiation
     */
    private static final Logger mLogger = Logger.getLogger(GenerateTodoEventActor.class);

    /**
     * Todo process, generate Todo Event
     *
     * @param pTodoStatus todo status to process
     * @throws PlatformException if exception is send by sub-methods.
     */
    @Override
    protected void process(TodoStatus pTodoStatus) throws PlatformException {

        // get tablet (already created before)
        final Tablet tablet = SessionApplication.getInstance().getTablet();

        // get todo
        Todo todo = pTodoStatus.getTodo();

        // get last site
        final Site site = tablet.getSite();

        if (todo.getCodeType() == EnumCodeTypeTodo.TODO_ZONE) {
            //Check if the todo's zone is active
            // If zone is exist, todo is active, start creation todo event.
            if (ZoneDAO.getInstance().findByZoneActiveAndSite(todo.getZone(), site) != null) {
                // Generate TodoEvent
                generateTodoEvent(pTodoStatus, todo, tablet);
            } else {
                // If zone not exist, todo is not active, update nextRun.
                mLogger.warn("Zone is not active for todo id = " + todo.getId());

                // Update TodoStatus with new nextRun because is impossible to create TodoEvent.
                updateTodoStatusBecauseNoGenerationTodoEvent(pTodoStatus, todo);
            }
        } else if (todo.getCodeType() == EnumCodeTypeTodo.TODO_SURFACE) {
            //Check if the todo's surface is active
            // If surface is exist, todo is active, start creation todo event.
            if (SurfaceDAO.getInstance().findBySurfaceActiveAndZoneActiveAndSite(todo.getSurface(), site) != null) {
                // Generate TodoEvent
                generateTodoEvent(pTodoStatus, todo, tablet);
            } else {
                // If surface not exist, todo is not active, update nextRun.
                mLogger.warn("Surface is not active or Zone (of surface) is not active for todo id = " + todo.getId());

                // Update TodoStatus with new nextRun because is impossible to create TodoEvent.
                updateTodoStatusBecauseNoGenerationTodoEvent(pTodoStatus, todo);
            }

        } else {
            //Check if the todo is active (for the site)
            // If todo is exist, todo is active, start creation todo event.
            if (TodoSiteDAO.getInstance().findByTodoAndSite(todo, site) != null) {
                // Generate TodoEvent
                generateTodoEvent(pTodoStatus, todo, tablet);
            } else {
                // If todo not exist (for the site), todo is not active, update nextRun.
                mLogger.warn("todoSite is not active (true) for todo id = " + todo.getId());

                // Update TodoStatus with new nextRun because is impossible to create TodoEvent.
                updateTodoStatusBecauseNoGenerationTodoEvent(pTodoStatus, todo);
            }
        }
    }

    /**
     * Called by Actor to launch CRON Todo again.
     */
    @Override
    protected void queueIsEmpty() {
        try {
            TodoHelper.searchFirstNextRunAndRestartCron(TimeHelper.getCurrentLocalDate());
        } catch (DatabaseException e) {
            // If the earliest nextRun cannot be read, the cron is restarted after a fixed 30000
            // delay. This keeps scheduling alive even though the real next date is unknown.
            mLogger.error("Error during determine nextRun (TodoStatus) for restart CRON Todo : restart with default value.", e);
            EezyTraceApplication.getInstance().startTodoIntentService(30000);
        }
    }

    /**
     * Generate all TodoEvent concerned by Todo.
     *
     * @param pTodoStatus TodoStatus concerned.
     * @param pTodo       Todo to process.
     * @param pTablet     current Tablet.
     * @throws PlatformException if impossible to generate TodoEvent or find TodoTypeProvider.
     */
    private void generateTodoEvent(TodoStatus pTodoStatus, Todo pTodo, final Tablet pTablet) throws PlatformException {
        // Get corresponding TodoTypeProvider
        TodoTypeProvider lTodoTypeProvider = new TodoTypeFactory().getInstanceWithCode(pTodo);
        if (lTodoTypeProvider == null) {
            throw new PlatformException(2, "TodoTypeProvider is null because factory impossible to construct.");
        }

        // Get All TodoEvent to generate or maintain up to date
        List<TodoEvent> todoEvents = lTodoTypeProvider.checkConditions(pTodo, pTablet);

        // A null or empty provider result takes the else branch below. That branch only moves
        // nextRun forward and creates no events.
        if (todoEvents != null && !todoEvents.isEmpty()) {
            final Date currentDate = TimeHelper.getCurrentLocalDate();
            // Events in this list are later written one transaction each. The list mixes
            // reactivated existing rows with brand new events, and it is also used to spare events
            // from cancellation.
            List<TodoEvent> todoEventsThatNeedToBeCreated = new ArrayList<TodoEvent>();
            //We check existing (cancelled) todo event before generating the todo event
            for (TodoEvent todoEvent : todoEvents) {
                // The lookup is by uuid, so a generated event whose uuid already exists reuses the
                // stored row instead of adding a duplicate. The stored row is switched back to
                // active and its deleted flag is cleared to null.
                TodoEvent cancelledTodoEvent = TodoEventDAO.getInstance().findByUuid(todoEvent.getUuid());
                //If the cancelled todo event has been find, we reactivate it
                if (cancelledTodoEvent != null) {
                    cancelledTodoEvent.setActive(true);
                    cancelledTodoEvent.setDeleted(null);
                    todoEventsThatNeedToBeCreated.add(cancelledTodoEvent);
                } else {// it's a new todo event
                    // The event is added to the list before the cancellation scan. Because of this
                    // ordering, an active event sharing its uuid is treated as wanted and is not
                    // cancelled.
                    todoEventsThatNeedToBeCreated.add(todoEvent);
                    //Any todo event that end before the endDate that is generated have to end when a new loop start, so we set it to false
                    List<TodoEvent> todoEventsThatNeedToBeCancelled = TodoEventDAO.getInstance().findBeforeEndDateAndActive(pTodo, todoEvent.getEndDate());
                    if(todoEventsThatNeedToBeCancelled != null && !todoEventsThatNeedToBeCancelled.isEmpty()) {
                        for (TodoEvent todoEventThatNeedToBeCancelled : todoEventsThatNeedToBeCancelled) {
                            //When the loop number is incrementing, it could erase the choice to generate a todo event
                            //To avoid to cancel todo event that needs to be created, we compare it to the generated todo event list
                            //And if it's not present into this list, we desactivate it and we turn the updated to true
                            boolean needToBeCancelled = true;
                            // The scan checks only events collected so far. An event that is
                            // reactivated later in the loop may already have been cancelled by an
                            // earlier iteration.
                            for (TodoEvent todoEventThatNeedToBeCreated : todoEventsThatNeedToBeCreated) {
                                if (todoEventThatNeedToBeCancelled.getUuid().equals(todoEventThatNeedToBeCreated.getUuid())) {
                                    needToBeCancelled = false;
                                }
                            }
                            if (needToBeCancelled) {
                                // A cancelled event is inactive with deleted set to false, not
                                // null. That makes it different from the reactivated state, which
                                // uses null.
                                todoEventThatNeedToBeCancelled.setActive(false);
                                todoEventThatNeedToBeCancelled.setDeleted(false);
                                todoEventThatNeedToBeCancelled.setUpdated(true);//updated to true to sync it
                                TodoEventDAO.getInstance().createOrUpdate(todoEventThatNeedToBeCancelled);
                                //And we update the todo Event History
                                TodoEventHistory todoEventHistory = TodoEventHistoryDAO.getInstance().findByTodoEvent(todoEventThatNeedToBeCancelled);
                                // The history row must already exist for every cancelled event.
                                // This call relies on findByTodoEvent returning non-null here.
                                todoEventHistory.setUpdatedAtTablet(currentDate);
                                TodoEventHistoryDAO.getInstance().createOrUpdate(todoEventHistory);
                            }
                        }
                    }
                }
            }

            // Initialize minimalDateForNextRun for todoEvent who can have multiple loop (periodic loopNumber for example).
            Date minimalDateForNextRun = null;
            // Transaction to create correctly TodoEvent, TodoEventHistory, TodoEventProfile and TodoEventProfileHistory.
            for (final TodoEvent todoEvent : todoEventsThatNeedToBeCreated) {
                try {
                    // Each event has its own transaction. The event, its history, its profiles and
                    // their histories are all committed together or rolled back together, but an
                    // earlier event that already committed stays committed if a later one fails.
                    TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            //If the todoEvent don't need to be create, we just update it
                            TodoEventDAO.getInstance().createOrUpdate(todoEvent);
                            TodoEventHistory todoEventHistory = TodoEventHistoryDAO.getInstance().findByTodoEvent(todoEvent);
                            // An existing history means the event was already set up before, so
                            // only its tablet timestamp is refreshed. Profiles are created only
                            // the first time a history is created.
                            if (todoEventHistory != null) {
                                todoEventHistory.setUpdatedAtTablet(currentDate);
                                TodoEventHistoryDAO.getInstance().createOrUpdate(todoEventHistory);
                            } else {
                                // create TodoEventHistory associate to newTodoEvent
                                todoEventHistory = new TodoEventHistory(todoEvent, pTablet, currentDate);
                                TodoEventHistoryDAO.getInstance().createOrUpdate(todoEventHistory);

                                // Find Profile for TodoEvent
                                List<Profile> profileList = ProfileDAO.getInstance().findByTypeRecordProfileAndTodoProfile(todoEvent.getTypeRecord(), pTodo);
                                if (profileList != null && !profileList.isEmpty()) {
                                    for (Profile profile : profileList) {
                                        TodoEventProfile todoEventProfile = new TodoEventProfile(todoEvent, pTablet.getSite().getClient(), profile);
                                        //For todo Event profile, we set the uuid but the findByUuid is specific for todoEventProfile
                                        TodoEventProfile ugliBridgetodoEventProfile = TodoEventProfileDAO.getInstance().findByUuid(todoEventProfile.getUuid());
                                        if (ugliBridgetodoEventProfile == null) { //If the todoEventProfile don't exist, we create it
                                            TodoEventProfileDAO.getInstance().createOrUpdate(todoEventProfile);
                                        } else { //if it already exist, we replace the current todoEventProfile by the existing one for the Todo Event profile history
                                            todoEventProfile = ugliBridgetodoEventProfile;
                                        }
                                        // Create TodoEventProfileHistory associate to todoEventProfile
                                        TodoEventProfileHistory todoEventProfileHistory = new TodoEventProfileHistory(todoEventProfile, pTablet);
                                        TodoEventProfileHistoryDAO.getInstance().createOrUpdate(todoEventProfileHistory);
                                    }
                                }
                            }

                            // Mark todoEvent as updated.
                            todoEvent.setUpdated(true);
                            // The event is saved a second time, inside the same transaction, so
                            // that the updated flag is persisted and the event is picked up for
                            // sync.
                            TodoEventDAO.getInstance().createOrUpdate(todoEvent);

                            return null;
                        }
                    });

                } catch (SQLException e) {
                    throw new PlatformException(22, "Error during create TodoEvent or TodoEventHistory or TodoEventProfile in database.", e);
                }

                // Calculate next run date for current todoEvent.
                Date todoEventNextRunDate = TodoHelper.calculateNextRun(todoEvent);
                // This keeps the earliest non-null nextRun across all events. A null only survives
                // if the first event's nextRun is null and no later event gives a date. For
                // example, dates 10:00, null and 08:00 give 08:00.
                if (minimalDateForNextRun == null || (todoEventNextRunDate != null && todoEventNextRunDate.before(minimalDateForNextRun))) {
                    minimalDateForNextRun = todoEventNextRunDate;
                }
            }

            // Update TodoStatus with minimalDateForNextRun.
            try {
                updateTodoStatus(pTodoStatus, minimalDateForNextRun);
            } catch (DatabaseException e) {
                throw new PlatformException(22,
                        "Error during createOrUpdate TodoStatus.", e);
            }
        } else {
            // Update TodoStatus with new nextRun because is impossible to create TodoEvent.
            try {
                updateTodoStatus(pTodoStatus, TodoHelper.calculateNextRun(pTodo, false));
            } catch (DatabaseException e) {
                throw new PlatformException(22,
                        "Error during createOrUpdate TodoStatus.", e);
            }
        }
        // Cached events are refreshed on every path that reaches the end, including when no events
        // were generated.
        TodoEventService.getInstance().refreshAll();
    }

    /**
     * Update TodoStatus next run because is impossible to generation TodoEvent for this Todo.
     *
     * @param pTodoStatus TodoStatus concerned.
     * @param pTodo       Todo concerned.
     * @throws PlatformException if impossible to find TodoTypeProvider.
     */
    private void updateTodoStatusBecauseNoGenerationTodoEvent(TodoStatus pTodoStatus, Todo pTodo) throws PlatformException {
        // Get corresponding TodoTypeProvider
        TodoTypeProvider lTodoTypeProvider = new TodoTypeFactory().getInstanceWithCode(pTodo);
        if (lTodoTypeProvider == null) {
            throw new PlatformException(2, "TodoTypeProvider is null because factory impossible to construct.");
        }

        // Update TodoStatus with new nextRun because is impossible to create TodoEvent.
        try {
            updateTodoStatus(pTodoStatus, TodoHelper.calculateNextRun(pTodo, false));
        } catch (DatabaseException e) {
            throw new PlatformException(22,
                    "Error during createOrUpdate TodoStatus.", e);
        }
    }

    /**
     * Update TodoStatus next run value.
     *
     * @param pTodoStatus TodoStatus concerned.
     * @param pNextRun    new Next Run for TodoStatus.
     * @throws DatabaseException if impossible to create or update TodoStatus.
     */
    private void updateTodoStatus(TodoStatus pTodoStatus, Date pNextRun) throws DatabaseException {
        // lastRun is the time of processing, whether or not any event was created. The updated
        // flag marks the status for sync.
        pTodoStatus.setLastRun(TimeHelper.getCurrentLocalDate());
        pTodoStatus.setNextRun(pNextRun);
        pTodoStatus.setUpdated(true);
        TodoStatusDAO.getInstance().createOrUpdate(pTodoStatus);
    }
}
