package com.seltaren.eezytrace.service.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.todo.frequency.provider.DailyTodo;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.helper.TodoHelper;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.calendar.WorkingDay;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.mvp.viewbeans.todoevent.TodoEventViewBean;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The to-do cron generates the day's to-do events from the to-dos the server sent, and they are listed. */
@RunWith(RobolectricTestRunner.class)
public class TodoIntentServiceTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * ServerTablet.StandIn rule.
     */
    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    @Test
    public void cronGeneratesTheDailyTodoEventsThatTheTodoListShows() throws Exception {
        InitialisedTablet.init();
        // The alarm starts the service; the framework calls onHandleIntent on its worker thread.
        Robolectric.buildService(TodoIntentService.class).create().get().onHandleIntent(null);

        Todo fridge = TodoDAO.getInstance().findById(1L);
        // Taken after the service call, so the status found below must point to a next run later
        // than the moment the run returned.
        Date now = new Date();
        // The supplier returns null until a status exists with a next run after now; a null result
        // from await fails the assertion below.
        TodoStatus status = InitialisedTablet.await(() -> {
            TodoStatus s = TodoStatusDAO.getInstance().findByTodo(fridge);
            return s != null && s.getNextRun().after(now) ? s : null;
        });
        assertNotNull("GenerateTodoEventActor moved the to-do's status to its next run", status);
        List<TodoEvent> events = TodoEventDAO.getInstance().findByTodoAndTodoEventActive(fridge);
        assertEquals("the event of the daily to-do", 1, events.size());
        TodoEvent today = events.get(0);
        // The event must cover the current moment: start at or before now, end strictly after it.
        assertTrue(!today.getStartDate().after(now) && today.getEndDate().after(now));
        assertEquals("in Kitchen", Long.valueOf(1), today.getSection().getId());

        // Logging in comes before refreshAll, so the refresh runs with that session already set.
        InitialisedTablet.loginAliceInKitchen();
        TodoEventService.getInstance().refreshAll();
        List<TodoEventViewBean> shown = InitialisedTablet.await(() -> {
            List<TodoEventViewBean> list = TodoEventService.getInstance().getTodoEventToDisplay();
            // An empty list is turned into null, so an empty result counts the same as no result
            // and fails the assertion.
            return list.isEmpty() ? null : list;
        });
        assertNotNull("the to-do screen lists it", shown);
        List<String> names = new ArrayList<>();
        for (TodoEventViewBean bean : shown) {
            names.add(bean.getTypeRecordViewBean().getName());
        }
        // The collected names are the failure message, so a miss shows what the list held instead.
        assertTrue(names.toString(), names.contains("Fridge temperature"));
    }

    /** A daily to-do on a day off starts the next working day, and a night shift ends on the day after it. */
    @Test
    public void dailyPeriodFollowsTheSiteWorkCalendar() throws Exception {
        InitialisedTablet.init();
        Site site = SessionApplication.getInstance().getSite();
        WorkCalendar calendar = new WorkCalendar();
        calendar.setActive(true);
        // Times are minutes after midnight: 480 is 08:00 and 120 is 02:00, so the shift ends after
        // midnight.
        calendar.setStartTime(8 * 60);
        calendar.setEndTime(2 * 60);
        Calendar now = Calendar.getInstance();
        List<WorkingDay> days = new ArrayList<>();
        // Calendar.SUNDAY to SATURDAY are 1 to 7, so this makes one working day per weekday, all
        // active except today's.
        for (short dow = Calendar.SUNDAY; dow <= Calendar.SATURDAY; dow++) {
            WorkingDay day = new WorkingDay();
            day.setDow(dow);
            day.setActive(dow != now.get(Calendar.DAY_OF_WEEK));
            days.add(day);
        }
        calendar.setWorkingDays(days);
        // The site's own calendar is kept and put back in the finally block, even when an
        // assertion fails.
        WorkCalendar before = site.getCalendar();
        site.setCalendar(calendar);
        try {
            DailyTodo daily = new DailyTodo();
            Calendar start = Calendar.getInstance();
            start.setTime(daily.getStartDate(null));
            Calendar tomorrow = (Calendar) now.clone();
            tomorrow.add(Calendar.DATE, 1);
            // Today is a day off, so the period must open on the next day; comparing the day of
            // the year is enough here.
            assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
            assertEquals(8, start.get(Calendar.HOUR_OF_DAY));
            Calendar end = Calendar.getInstance();
            end.setTime(daily.getEndDate(null));
            // From 08:00 to 02:00 the next day is 18 hours, and the end falls 1 ms before it:
            // 64,800,000 - 1 = 64,799,999 ms.
            assertEquals(18 * 60 * 60 * 1000L - 1, end.getTimeInMillis() - start.getTimeInMillis());
            Calendar next = Calendar.getInstance();
            next.setTime(daily.getNextRunDate(null));
            // The next run is expected exactly one day after the period's start.
            start.add(Calendar.DATE, 1);
            assertEquals(start.getTime(), next.getTime());
            assertFalse(daily.isReadyToCalculate(null));
        } finally {
            site.setCalendar(before);
        }
    }

    /** A to-do whose next run is a month away (a monthly one) still sets the cron's alarm. */
    @Test
    public void cronIsSetForANextRunAMonthAway() throws Exception {
        InitialisedTablet.init();
        Date now = new Date();
        List<TodoStatus> statuses = TodoStatusDAO.getInstance().findAll();
        if (statuses.isEmpty()) {
            statuses.add(new TodoStatus(TodoDAO.getInstance().findById(1L), now, null, SessionApplication.getInstance().getTablet()));
        }
        for (TodoStatus status : statuses) {
            status.setActive(true);
            // The 30L keeps the product a long: 30 days is 2,592,000,000 ms, more than an int can
            // hold.
            status.setNextRun(new Date(now.getTime() + 30L * 24 * 3600 * 1000));
            TodoStatusDAO.getInstance().createOrUpdate(status);
        }
        // The service is stopped first, so the alarm looked for below has to come from the restart
        // call.
        EezyTraceApplication.getInstance().stopTodoIntentService();

        TodoHelper.searchFirstNextRunAndRestartCron(now);

        boolean set = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Matches each alarm's PendingIntent by the class of the component it starts; the |=
            // keeps the result true once any alarm matched.
            set |= TodoIntentService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue("the to-do cron is set", set);
    }
}
