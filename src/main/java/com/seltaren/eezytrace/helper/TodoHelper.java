package com.seltaren.eezytrace.helper;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.beans.todo.frequency.TypeFrequencyFactory;
import com.seltaren.eezytrace.beans.todo.frequency.provider.TodoFrequencyProvider;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class TodoHelper {

    private final static Logger mLogger = Logger.getLogger(TodoHelper.class);

    /***
     * Search all todos without registered todoStatus, for every todo type
     * @return List of todos needing a new todoStatus creation
     */
    public static List<Todo> findWithoutTodoStatus() {
        List<Todo> todos = new ArrayList<>();
        try {
            for (EnumCodeTypeTodo codeTypeTodo : EnumCodeTypeTodo.values())
                todos.addAll(TodoDAO.getInstance().findWithoutTodoStatus(codeTypeTodo));
        } catch (PlatformException e) {
            mLogger.error("Error during populate list todos", e);
        }

        return todos;
    }

    /***
     * Search the first nextRun from all todoStatus and start service for run code todo at the nextRun
     */
    public static void searchFirstNextRunAndRestartCron(Date secondesTime) throws DatabaseException {
        // The delay is the gap in milliseconds from secondesTime to the earliest nextRun; with no
        // status found it stays -1 and no service is started.
        TodoStatus nextTodoStatus = TodoStatusDAO.getInstance().getNextTodoStatus(secondesTime);
        int delay = -1;
        if (nextTodoStatus != null) {
            // Gaps above the int range (roughly 24.8 days) are capped at Integer.MAX_VALUE, so a
            // far-off nextRun still schedules the service, which then searches again.
            delay = (int) Math.min(FormaterHelper.getMillisBetweenTwoDates(secondesTime, nextTodoStatus.getNextRun()), Integer.MAX_VALUE);
        }

        // A nextRun at or before secondesTime gives zero or less and does not restart the service.
        if (delay > 0) {
            EezyTraceApplication.getInstance().startTodoIntentService(delay);
        }
    }

    /***
     * Search todoStatus at minute passed in parameter
     * @return list todoStatus in a specified minutes
     */
    public static List<TodoStatus> searchTodoStatusToRun(Calendar calendar) throws DatabaseException {
        List<TodoStatus> todoStatusesToStart = new ArrayList<>();
        for (EnumCodeTypeTodo codeTypeTodo : EnumCodeTypeTodo.values()) {
            todoStatusesToStart.addAll(TodoStatusDAO.getInstance().findToRun(codeTypeTodo, calendar.getTime()));
        }
        return todoStatusesToStart;
    }

    /***
     * Get the next frequency date for a todo and a list of section if the frequency is not unique.
     * Usage for calculate nextRun by default on sections
     * @return earliest frequency date
     */
    public static Date calculateNextRun(Todo todo, boolean start) {
        List<Section> sections = new ArrayList<Section>();
        try {
            // todo section
            if (todo.getCodeType() != null && (todo.getCodeType() == EnumCodeTypeTodo.TODO_TYPE_RECORD || todo.getCodeType() == EnumCodeTypeTodo.TODO_ELEMENT)) {
                sections = SectionDAO.getInstance().findByTodoAndTodoSectionActive(todo);
            }
            // todo zone or surface
            else if (todo.getCodeType() != null && (todo.getCodeType() == EnumCodeTypeTodo.TODO_ZONE || todo.getCodeType() == EnumCodeTypeTodo.TODO_SURFACE)) {
                sections = SectionDAO.getInstance().findAll();
            }
        } catch (DatabaseException e) {
            mLogger.error("Error during find sections for calculate nextRun from todo.", e);
        }

        // declare date
        Date date = null;
        if (todo.getFrequence() != null) {
            TodoFrequencyProvider todoFrequencyProvider = null;
            try {
                todoFrequencyProvider = new TypeFrequencyFactory().getInstanceWithCode(todo.getFrequence());
            } catch (PlatformException e) {
                mLogger.error("Error during TypeFrequencyFactory new instance.", e);
            }
            // exception if factory can't be construct
            if (todoFrequencyProvider == null) {
                // The PlatformException is only passed to the logger and is never thrown, so the
                // caller receives null.
                mLogger.error("TodoFrequencyProvider is null because factory impossible to construct or frequence is null or inactived.", new PlatformException(2, "TodoFrequencyProvider is null because factory impossible to construct or frequence is null or inactived."));
            }
            // frequency date by section
            else if (sections != null && !sections.isEmpty()) {
                // The earliest date over all sections wins; a null date from the first section is
                // replaced by any later one.
                for (Section section : sections) {
                    Date d;
                    // When start is true the provider's start date is used; otherwise its next run
                    // date.
                    if (start)
                        d = todoFrequencyProvider.getStartDate(section);
                    else
                        d = todoFrequencyProvider.getNextRunDate(section);

                    // get the next run date minimal
                    if (date == null || (d != null && d.before(date)))
                        date = d;
                }
            }
            // frequence date by todo
            else {
                // A null section asks the provider for a date not tied to any section.
                if (start)
                    date = todoFrequencyProvider.getStartDate(null);
                else
                    date = todoFrequencyProvider.getNextRunDate(null);
            }
        }
        return date;
    }

    /***
     * Get the next frequency date for a todoEvent.
     * @return next run date for todoEvent
     */
    public static Date calculateNextRun(TodoEvent todoEvent) {
        // declare date
        Date date = null;
        if (todoEvent.getFrequence() != null) {
            TodoFrequencyProvider todoFrequencyProvider = null;
            try {
                todoFrequencyProvider = new TypeFrequencyFactory().getInstanceWithCode(todoEvent.getFrequence());
            } catch (PlatformException e) {
                mLogger.error("Error during TypeFrequencyFactory new instance.", e);
            }
            // exception if factory can't be construct
            if (todoFrequencyProvider == null) {
                mLogger.error("TodoFrequencyProvider is null because factory impossible to construct or frequence is null or inactived.", new PlatformException(2, "TodoFrequencyProvider is null because factory impossible to construct or frequence is null or inactived."));
            }
            // frequency date by todoEvent section
            else {
                // The event's own section is passed as given, even if it is null.
                date = todoFrequencyProvider.getNextRunDate(todoEvent.getSection());
            }
        }
        return date;
    }
}
