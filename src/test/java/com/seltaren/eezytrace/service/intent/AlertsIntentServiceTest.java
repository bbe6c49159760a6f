/*
 * The first test registers a Screen listener with ServiceNotification and runs
 * AlertsIntentService's handler once. It then polls until the listener has received an event,
 * checks the event's label and description, and checks that AlertHelper counts an unread alert for
 * the session's user and section. The listener is removed in finally because ServiceNotification
 * is a shared instance. The second test starts and stops the alert cron, then checks that no alarm
 * left in the AlarmManager targets AlertsIntentService.
 */
package com.seltaren.eezytrace.service.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.seltaren.eezyandroidlib.activities.widget.EezyHeaderBarView;
import com.seltaren.eezytrace.InitialisedTablet;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.helper.AlertHelper;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** The alert cron turns the server's alert into an event, notifies the open screens and counts it unread. */
@RunWith(RobolectricTestRunner.class)
public class AlertsIntentServiceTest {

    /**
     * The rule gives each test an initialised tablet with a user and section in the session, which
     * the count at the end of the first test reads.
     */
    @Rule
    public final InitialisedTablet.AliceInKitchen tablet = new InitialisedTablet.AliceInKitchen();

    /** An open screen, as EezyTraceActivity listens. */
    private static class Screen implements ServiceNotification.INotification {
        /**
         * Every event received is appended in order, and the test reads the first.
         */
        final List<AlertEventViewBean> shown = new ArrayList<>();

        @Override
        public void refreshNotification(AlertEventViewBean alertEventViewBean) {
            shown.add(alertEventViewBean);
        }

        @Override
        public EezyHeaderBarView getEezyHeaderBarView() {
            return null;
        }

        @Override
        public void initServiceNotification() {
        }
    }

    @Test
    public void cronRaisesTheInstantMessageToTheLoggedInUser() throws Exception {
        Screen screen = new Screen();
        // Registered before the service runs, so the event cannot be raised before anyone listens.
        ServiceNotification.getInstance().addListener(screen, false);
        try {
            // The built service's handler is called directly on this thread with a null intent.
            Robolectric.buildService(AlertsIntentService.class).create().get().onHandleIntent(null);

            // The supplier gives null while nothing has been shown yet and the first event once
            // one has, and await polls it.
            AlertEventViewBean shown = InitialisedTablet.await(() -> screen.shown.isEmpty() ? null : screen.shown.get(0));
            assertNotNull("ShowNotificationsActor notified the screen", shown);
            assertEquals("Daily checks", shown.getLabel());
            assertEquals("Remember to record the fridge temperatures.", shown.getDescriptionHTML());
            SessionApplication session = SessionApplication.getInstance();
            // Only a positive unread count is required, not an exact one.
            assertTrue("the bell counts it", AlertHelper.countByProfileWithoutAlertEventUser(session.getUserLocal(), session.getSection(), true) > 0);
        } finally {
            ServiceNotification.getInstance().removeListener(screen);
        }
    }

    /** Stopping the alert cron cancels the alarm that the cron set for its next run. */
    @Test
    public void stoppingTheCronCancelsItsNextRun() {
        EezyTraceApplication app = EezyTraceApplication.getInstance();
        // Started and then stopped at once, so only the cancellation is under test.
        app.startAlertsIntentService(30000);
        app.stopAlertsIntentService();

        // Every alarm still scheduled is checked; the intent saved in its PendingIntent must not
        // name AlertsIntentService, though alarms for other components may remain.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertNotEquals(AlertsIntentService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }
}
