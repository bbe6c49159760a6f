/*
 * Robolectric tests of the purge cron and of the purge statuses it runs on, each starting from
 * InitialisedTablet.init() with the ServerTablet.StandIn rule. The tests seed data with the event
 * helper or through the DAOs, create the statuses with PurgeHelper.initPurgeStatus(), and run
 * PurgeIntentService.onHandleIntent once. They then read the data, the PurgeStatus rows and their
 * PurgeEvent reports back through the DAOs. The alarm that brings the service back is read from
 * Robolectric's shadow AlarmManager and matched by the class of the component its PendingIntent
 * starts.
 */
package com.seltaren.eezytrace.service.purge.intentservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.ServerTablet;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.enums.EnumEventType;
import com.seltaren.eezytrace.common.enums.purge.EnumPurgeType;
import com.seltaren.eezytrace.database.dao.events.EventDAO;
import com.seltaren.eezytrace.database.dao.purge.PurgeEventDAO;
import com.seltaren.eezytrace.database.dao.purge.PurgeStatusDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoSiteDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.purge.PurgeEvent;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.models.todo.TodoSite;
import com.seltaren.eezytrace.service.purge.PurgeHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The purge cron deletes the old data already on the server, keeps the rest, and books its next run. */
@RunWith(RobolectricTestRunner.class)
public class PurgeIntentServiceTest {

    /**
     * JUnit builds a new instance per test method, so each test gets a fresh rule.
     */
    @Rule
    public final ServerTablet.StandIn server = new ServerTablet.StandIn();

    /** An event as the delivery action node stores it, then (when sent) as the synchronisation marks it. */
    private static Event event(int daysAgo, Long idOnServer) throws Exception {
        Event event = new Event();
        event.setType(EnumEventType.LIVRAISON_EVENT);
        // The creation date is daysAgo days before today, from getLocalDate with a negative
        // offset.
        event.setCreationDate(TimeHelper.getLocalDate(-daysAgo));
        EventDAO.getInstance().createOrUpdate(event);
        // A null idOnServer leaves the event never sent; only an event given a server id is saved
        // as synchronised.
        if (idOnServer != null) {
            event.setIdOnServer(idOnServer);
            EventDAO.getInstance().saveSynchronized(event);
        }
        return event;
    }

    @Test
    public void purgesOldSynchronisedDataKeepsTheRestAndBooksTheNextRun() throws Exception {
        InitialisedTablet.init();
        // Two events are 400 days old, one sent and one not, and the third is sent but only 3 days
        // old; only the first should be purged.
        Event oldSent = event(400, 1L);
        Event oldNotSent = event(400, null);
        Event recentSent = event(3, 2L);
        // The statuses as the start-up makes them (ExploitationHelper): never run, so due.
        PurgeHelper.initPurgeStatus();

        // A non-null Intent is passed; the service is run directly on the test thread, not through
        // an alarm.
        Robolectric.buildService(PurgeIntentService.class).create().get().onHandleIntent(new Intent());

        assertNull(EventDAO.getInstance().findByUuid(oldSent.getUuid()));
        assertNotNull("not on the server yet", EventDAO.getInstance().findByUuid(oldNotSent.getUuid()));
        assertNotNull(EventDAO.getInstance().findByUuid(recentSent.getUuid()));

        PurgeStatus status = PurgeStatusDAO.getInstance().findBy(EnumPurgeType.PURGE_EVENT);
        Calendar tomorrow = TimeHelper.setCalendarWithoutTime(Calendar.getInstance());
        tomorrow.add(Calendar.DATE, 1);
        // Truncating today to midnight and adding one day gives the expected next run: a purge run
        // today is booked for 00:00 tomorrow.
        assertEquals("midnight + timeBetweenPurge (1 day)", tomorrow.getTime(), status.getNextRun());
        assertTrue("to send", status.isUpdated());
        PurgeEvent report = null;
        // When several reports point to this status, the last one listed is kept.
        for (PurgeEvent purgeEvent : PurgeEventDAO.getInstance().findAll()) {
            if (status.equals(purgeEvent.getPurgeStatus())) {
                report = purgeEvent;
            }
        }
        assertNotNull("the run is reported", report);
        // The report's JSON must name the event data it handled; the whole JSON is the failure
        // message.
        assertTrue(report.getDataTreatedJson(), report.getDataTreatedJson().contains("\"event\""));

        // The alarm must land within a minute of the earliest next run still to come across all
        // statuses.
        Date next = PurgeStatusDAO.getInstance().getNextPurgeStatus(new Date()).getNextRun();
        AlarmManager alarms = (AlarmManager) EezyTraceApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm rearmed = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped, so reading the saved intent cannot
            // throw.
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && PurgeIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                rearmed = alarm;
            }
        }
        assertNotNull("the service books its next run", rearmed);
        assertTrue(Math.abs(rearmed.getTriggerAtMs() - next.getTime()) < 60000);
    }

    /** With no active status to come, the service still books its next start a day later. */
    @Test
    public void withNoNextRunTheServiceComesBackADayLater() throws Exception {
        // Every status is made inactive, so no next run exists for the service to book.
        InitialisedTablet.init();
        PurgeHelper.initPurgeStatus();
        for (PurgeStatus status : PurgeStatusDAO.getInstance().findAll()) {
            status.setActive(false);
            PurgeStatusDAO.getInstance().createOrUpdate(status);
        }

        Robolectric.buildService(PurgeIntentService.class).create().get().onHandleIntent(new Intent());

        AlarmManager alarms = (AlarmManager) EezyTraceApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        // If no alarm matches, rearmedAt stays 0 and the check below fails by about a whole day.
        long rearmedAt = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && PurgeIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                rearmedAt = alarm.getTriggerAtMs();
            }
        }
        // 86,400,000 ms is 24 hours; the alarm must sit within one minute of exactly a day from
        // now.
        assertTrue(Math.abs(rearmedAt - System.currentTimeMillis() - 86400000L) < 60000);
    }

    /** Due: the active statuses never run or whose next run has come, in purge order; the next one is the earliest to come. */
    @Test
    public void statusesDueAreTheActiveOnesNeverRunOrReached() throws Exception {
        InitialisedTablet.init();
        PurgeHelper.initPurgeStatus();
        Date now = new Date();
        for (PurgeStatus status : PurgeStatusDAO.getInstance().findAll()) {
            // Every status is set two days ahead first, so only the overrides below can be due or
            // come next.
            status.setNextRun(TimeHelper.getLocalDate(2));
            if (status.getPurgeType() == EnumPurgeType.PURGE_RECORD) {
                // A null next run stands for a status that has never run, which counts as due.
                status.setNextRun(null);
            } else if (status.getPurgeType() == EnumPurgeType.PURGE_TODO) {
                // Yesterday has been reached, so this status is due.
                status.setNextRun(TimeHelper.getLocalDate(-1));
            } else if (status.getPurgeType() == EnumPurgeType.PURGE_ALERTS) {
                status.setNextRun(TimeHelper.getLocalDate(-1));
                // Also reached, but inactive, so it must be neither due nor next.
                status.setActive(false);
            } else if (status.getPurgeType() == EnumPurgeType.PURGE_GED) {
                // Tomorrow is earlier than the two days given to the others, so this one is the
                // next to come.
                status.setNextRun(TimeHelper.getLocalDate(1));
            }
            PurgeStatusDAO.getInstance().createOrUpdate(status);
        }
        List<EnumPurgeType> due = new ArrayList<>();
        for (PurgeStatus status : PurgeStatusDAO.getInstance().findToRun(now)) {
            due.add(status.getPurgeType());
        }
        // The list order is the purge order, not date order: PURGE_TODO comes before PURGE_RECORD
        // even though RECORD has no date.
        assertEquals(Arrays.asList(EnumPurgeType.PURGE_TODO, EnumPurgeType.PURGE_RECORD), due);
        assertEquals(EnumPurgeType.PURGE_GED, PurgeStatusDAO.getInstance().getNextPurgeStatus(now).getPurgeType());
    }

    /** A todo taken off two sites: one run removes it with both links, counts both, and ends. */
    @Test
    public void purgesATodoTakenOffTwoSites() throws Exception {
        InitialisedTablet.init();
        TodoSite first = TodoSiteDAO.getInstance().findById(1L);
        first.setActive(false);
        TodoSiteDAO.getInstance().createOrUpdate(first);
        TodoSite second = new TodoSite();
        second.setId(99L);
        second.setActive(false);
        second.setTodo(first.getTodo());
        second.setSite(first.getSite());
        TodoSiteDAO.getInstance().createOrUpdate(second);
        // The statuses are created after the links change, so the single run below handles the
        // to-do purge.
        PurgeHelper.initPurgeStatus();

        Robolectric.buildService(PurgeIntentService.class).create().get().onHandleIntent(new Intent());

        // The to-do itself is gone, not only its links.
        assertNull(TodoDAO.getInstance().findById(first.getTodo().getId()));
        String json = null;
        for (PurgeEvent purgeEvent : PurgeEventDAO.getInstance().findAll()) {
            // When several PURGE_TODO reports exist, the JSON of the last one listed is kept.
            if (purgeEvent.getPurgeStatus().getPurgeType() == EnumPurgeType.PURGE_TODO) {
                json = purgeEvent.getDataTreatedJson();
            }
        }
        // Both inactive links must be counted, with two deletions, two objects and no errors, all
        // under the inactive_param message.
        assertTrue(json, json.contains("\"todo_site\",\"message\":\"inactive_param\",\"countDeletions\":2,\"countObjects\":2,\"countErrors\":0"));
    }
}
