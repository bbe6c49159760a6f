/*
 * Shows a popup for an alert event and records the user's acknowledgement, releasing the semaphore
 * passed to execute as it goes. The factory builds it with PopupParameter values parsed from JSON,
 * and execute branches on the profile stored by sendMessageToUI. The good profile shows a dialog,
 * no profile plays a sound and may open the connect screen, and other profiles do nothing visible.
 * The semaphore is released at once in the last two cases, but in the dialog case only when the
 * user presses its button.
 */
package com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.dialog.AlertsDialog;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.parameter.PopupParameter;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertEventNotification;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

import java.util.concurrent.Semaphore;

/**
 * EezyTrace Application
 */
public class PopupNotificationProvider extends TypeWithParameterNotificationProvider<PopupParameter> {

    /**
     * Log
     */
    private static final Logger mLogger = Logger.getLogger(PopupNotificationProvider.class);

    /**
     * Notification Type
     */
    public static final String NOTIFICATION_TYPE = "NOTIFICATION.TYPE.TABLET.POPIN";

    public PopupNotificationProvider(AlertEvent alertEvent, AlertNotifications alertNotification, PopupParameter parameters){
        super(alertEvent, alertNotification, parameters);
    }

    @Override
    EnumAlertEventNotification getEnumAlertEventNotification() {
        return EnumAlertEventNotification.EVENT_POPIN;
    }

    @Override
    public void execute(Context context, final Semaphore semaphoreAlertEventSound) {
        // The cast assumes that the tracked current activity, when present, is an
        // AppCompatActivity. Null means no activity is in front, and the good-profile branch then
        // builds a plain AlertDialog instead.
        AppCompatActivity appCompatActivity = (AppCompatActivity) ((EezyTraceApplication) context.getApplicationContext()).getCurrentActivity();

        /**
         * DoAction Notify listener
         */
        ServiceNotification.getInstance().notifyListener(false, new AlertEventViewBean(mAlertEvent));

        /**
         * switch profil current
         */

        switch (mEnumProfilCurrentShowNotification){
            // For the good profile, title and body come from the default message given to
            // setMessage, so it must be set before this runs. The elapsed-time text is computed
            // from the event's tablet creation time.
            case GOOD_PROFIL:{
                String title = mDefaultMessage.getTitle();
                String body = mDefaultMessage.getBody();
                String textSpentTime = FormaterHelper.getTimeSpentByNotification(context, mAlertEvent.getCreatedAtTablet());

                // With an activity in front, the app's AlertsDialog is shown through its fragment
                // manager. Null or empty texts are not passed in, leaving those fields unset.
                if (appCompatActivity != null) {
                    /**
                     * Create Dialog with AlertsDialog
                     */
                    FragmentManager  fm = appCompatActivity.getSupportFragmentManager();
                    final AlertsDialog dialog = new AlertsDialog();

                    if(title != null && !title.isEmpty()){
                        dialog.setTextTitle(title);
                    }
                    if(body != null && !body.isEmpty()){
                        dialog.setTextBody(body);
                    }
                    if(textSpentTime != null && !textSpentTime.isEmpty()){
                        dialog.setTextSpentTime(textSpentTime);
                    }

                    /**
                     * Listener
                     */
                    dialog.setListener(new EezyDialog.EezyDialogListener() {
                        @Override
                        public void onNeutralButtonClicked() {
                            // Dismisses first, then releases the semaphore passed to execute, then
                            // stores the acknowledgement. An acknowledgement failure is only
                            // logged and does not reopen the dialog.
                            dialog.dismiss();
                            semaphoreAlertEventSound.release();
                            try {
                                acknowledgeAlertEvent();
                            } catch (PlatformException e) {
                                mLogger.error("Error during aknowledgeAlertEvent", e);
                            }

                        }

                        @Override
                        public void onNegativeButtonClicked() {

                        }

                        @Override
                        public void onPositiveButtonClicked() {

                        }
                    });

                    // Not cancelable, so the neutral button listener is the only shown path that
                    // releases the semaphore.
                    dialog.setCancelable(false);
                    dialog.show(fm, "AlertsDialog");
                }else {

                    // Without an activity, a plain AlertDialog is built from the given context. It
                    // falls back to the alert_notification string resource when the title is
                    // missing and renders the body as HTML.
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    if(title != null && !title.isEmpty()) {
                        alertBuilder.setTitle(title);
                    }else{
                        alertBuilder.setTitle(R.string.alert_notification);
                    }
                    if(body != null && !body.isEmpty()) {
                        alertBuilder.setMessage(Html.fromHtml(body));
                    }

                    alertBuilder.setCancelable(false);
                    // The OK button mirrors the AlertsDialog neutral button: close, release the
                    // semaphore, then acknowledge.
                    alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            semaphoreAlertEventSound.release();
                            try {
                                acknowledgeAlertEvent();
                            } catch (PlatformException e) {
                                mLogger.error("Error during aknowledgeAlertEvent", e);
                            }
                        }
                    });

                    AlertDialog alert = alertBuilder.create();
                    // System alert window type
                    alert.getWindow().setType(2003);
                    alert.show();
                }
                break;
            }
            // With no profile there is no dialog: the sound plays and the semaphore is released at
            // once. The connect screen opens only when no activity is in front.
            case NONE_PROFIL: {
                // Play sound
                playSound(context);
                semaphoreAlertEventSound.release();

                /**
                 * Create Or Launch Intent Activity Connect
                  */
                if (appCompatActivity == null) {
                    context.startActivity(IntentHelper.getConnectIntent(context, true, true, false));
                }
                break;
            }
            // Other profiles only release the semaphore, so nothing is shown or played.
            case OTHER_PROFIL:{
                // Don't show and don't play does not listening this alert.
                semaphoreAlertEventSound.release();
                break;
            }
        }
    }

    @Override
    void playSound(Context context) {
        // Looks up the default notification sound URI and plays it through a Ringtone.
        int soundType = RingtoneManager.TYPE_NOTIFICATION;
        Uri notificationSound = RingtoneManager.getDefaultUri(soundType);
        Ringtone r = RingtoneManager.getRingtone(context, notificationSound);
        r.play();
    }

    @Override
    public boolean isBlocking() {
        // Reports true because, in the dialog case, the semaphore stays held until the user
        // acknowledges.
        return true;
    }
}
