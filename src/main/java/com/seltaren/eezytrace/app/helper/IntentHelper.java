/*
 * Drives navigation between screens: the methods returning an Intent leave starting the activity
 * to the caller, while the void methods commit a fragment transaction themselves on the given
 * activity's or manager's container. Some of them reset shared session state in SessionApplication
 * while building the Intent, so the reset happens even if that Intent is never started. Every
 * fragment commit uses commitAllowingStateLoss, so it can run after the host has saved its state,
 * but the change is lost if that state is restored. Most fragment methods push onto the back stack
 * so Back returns to the previous screen; getActionCorrectives, getDisplayVideoIntent and
 * getValidationNCIntentAfterClose do not.
 */
package com.seltaren.eezytrace.app.helper;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.AssistanceActivity;
import com.seltaren.eezytrace.app.activity.ConnectActivity;
import com.seltaren.eezytrace.app.activity.IdentificationActivity;
import com.seltaren.eezytrace.app.activity.MainActivity;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.activity.WelcomePagerActivity;
import com.seltaren.eezytrace.app.activity.ged.DisplayDocumentsActivity;
import com.seltaren.eezytrace.app.fragment.ActionCorrectiveFragment;
import com.seltaren.eezytrace.app.fragment.DisplayMainGedFragment;
import com.seltaren.eezytrace.app.fragment.EezyTraceChecklistRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.PhotoMainViewerFragment;
import com.seltaren.eezytrace.app.fragment.TodoTasksFragment;
import com.seltaren.eezytrace.app.fragment.TypeRecordFragment;
import com.seltaren.eezytrace.app.fragment.alert.AlertsMenuFragment;
import com.seltaren.eezytrace.app.fragment.camera.CameraMultipleControlUpdateFragment;
import com.seltaren.eezytrace.app.fragment.camera.CameraMultipleRecordUpdateFragment;
import com.seltaren.eezytrace.app.fragment.ged.VideoViewerFragment;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.FinishedRecordsFragment;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.OnGoingRecordsFragment;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.ValidationNCFragment;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.ArrayList;

/**
 * Has only static methods and no fields, so any state that persists between calls sits in
 * SessionApplication or in the fragment managers passed in.
 */
public final class IntentHelper {

    /**
     * Construct the intent to load the site init activity.
     */
    public static Intent getInitSiteIntent(Context context) {
        // Sets no flags or extras, so the caller starts it with its own Context and task rules.
        return new Intent(context, WelcomePagerActivity.class);
    }

    /**
     * Construct the intent to load the main activity
     */
    public static Intent getMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Construct the intent to load the connect activity.
     */
    public static Intent getConnectIntent(Context context, boolean isWake, boolean displayUserFragment, boolean startServicesOnLaunchApp) {
        // Unlike the other Intent builders, this one also logs the session out, so only call it
        // when leaving the current user's session is intended.
        Intent loginIntent = new Intent(context, ConnectActivity.class);

        // NEW_TASK is needed when the Context is not an Activity, such as an application or
        // service context, because Android refuses to start an activity from it otherwise.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        loginIntent.putExtra("WAKE_EEZYTRACE", isWake);
        // The wake flag is stored twice: as the WAKE_EEZYTRACE extra for the started activity, and
        // in the session singleton for code that reads it from there.
        SessionApplication.getInstance().setWake(isWake);
        loginIntent.putExtra("displayUserFragment", displayUserFragment);
        loginIntent.putExtra("startServicesOnLaunchApp", startServicesOnLaunchApp);

        // clear all previous users data
        SessionApplication.getInstance().logout();
        // The section view bean survives only when displayUserFragment is true; for example, a
        // call with false clears both the user data and the section, while a call with true keeps
        // the section for the user screen.
        if(! displayUserFragment) {
            SessionApplication.getInstance().removeSectionViewBean();
        }
        
        return loginIntent;
    }

    /**
     * Construct the intent to load the identification activity
     */
    public static Intent getIdentificationIntent(Context context) {
        // reinitialise the data processus
        SessionApplication.getInstance().clearProcessus();
        // The processus is cleared when the Intent is built, not when IdentificationActivity
        // starts, so building it already discards the current processus.
        return new Intent(context, IdentificationActivity.class);
    }

    /**
     * Construct the intent to load the processus activity
     */
    public static Intent getProcessusIntent(Context context) {
        // Same early reset as getIdentificationIntent, so ProcessusActivity starts with no
        // selected processus.
        SessionApplication.getInstance().clearProcessus();
        return new Intent(context, ProcessusActivity.class);
    }

    /**
     * Fragment manager to get the list of types records
     */
    public static void getTypeRecordsIntent(ProcessusActivity processusActivity, ProcessusBean processusBean, boolean isEditableNotValidated) {
        // The record tab is cleared first, so the type record list that replaces the main
        // container does not show records left from an earlier processus.
        SessionApplication.getInstance().clearTabRecord(processusActivity);
        FragmentManager fragmentManager = processusActivity.getSupportFragmentManager();
        // The tag type_record_main_fragment lets other code look this fragment up with
        // findFragmentByTag; addToBackStack(null) lets Back bring the replaced fragment back.
        fragmentManager.beginTransaction().replace(R.id.frame_main_container, TypeRecordFragment.newInstance(processusBean, isEditableNotValidated), "type_record_main_fragment").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * fragment for records
     */
    public static void getRecordIntent(FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // replace removes whatever occupies frame_main_container; because the transaction is on
        // the back stack, Back restores it.
        fragmentManager.beginTransaction()
                .replace(R.id.frame_main_container, EezyTraceRecordMainFragment.newInstance(), "record_main_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * fragment for inserting corrective actions to anomalies
     */
    public static void getActionCorrectives(FragmentActivity fragmentActivity, String anomalyId) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // Without addToBackStack, Back does not undo this replacement; whatever was in
        // extern_view_container is removed for good.
        fragmentManager.beginTransaction()
                .replace(R.id.extern_view_container, ActionCorrectiveFragment.newInstance(anomalyId), "anomaly_fragment")
                .commitAllowingStateLoss();
    }

    /**
     * fragment for the GED get the documents
     */
    public static void getDocumentsIntent(FragmentActivity fragmentActivity, int idFolder) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // No tag is given, so unlike the other screens this one cannot be found by
        // findFragmentByTag.
        fragmentManager.beginTransaction()
                .replace(R.id.frame_main_container, DisplayMainGedFragment.newInstance(idFolder))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Construct the intent to display the pdf
     */
    public static Intent getDisplayPDFIntent(Context context, String fileBase64) {
        Intent displayDocumentsActivityIntent = new Intent(context, DisplayDocumentsActivity.class);
        // The whole document travels as one Base64 string under the key PDF, which the receiving
        // activity has to read with that same key.
        displayDocumentsActivityIntent.putExtra("PDF", fileBase64);
        return displayDocumentsActivityIntent;
    }

    /**
     * fragment for the GED to display video
     */
    public static void getDisplayVideoIntent(FragmentActivity fragmentActivity, String videoPath) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // Like the corrective actions screen, the video goes into extern_view_container without a
        // back stack entry.
        fragmentManager.beginTransaction()
                .replace(R.id.extern_view_container, VideoViewerFragment.newInstance(videoPath), "video_fragment")
                .commitAllowingStateLoss();
    }

    /**
     * fragment for the camera
     */
    public static void getCameraMultipleRecordUpdateIntent(FragmentManager fragmentManager, int recordId) {
        // Takes a FragmentManager rather than an activity, so the caller chooses which manager
        // owns eezyDialogFragmentContainer; the int is boxed to match newInstance.
        fragmentManager.beginTransaction()
                .replace(R.id.eezyDialogFragmentContainer, CameraMultipleRecordUpdateFragment.newInstance(Integer.valueOf(recordId)), "camera_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * fragment for the camera
     */
    public static void getCameraMultipleControlUpdateIntent(FragmentManager fragmentManager, ControlViewBean controlViewBean, RecordViewBean recordFromControlViewBean) {
        // Uses the same camera_fragment tag as the record camera, so a tag lookup finds whichever
        // camera screen is showing.
        fragmentManager.beginTransaction()
                .replace(R.id.eezyDialogFragmentContainer, CameraMultipleControlUpdateFragment.newInstance(controlViewBean, recordFromControlViewBean), "camera_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * fragment for the validation of non-conformities
     */
    public static void getValidationNCIntent(FragmentActivity validationNCActivity, ArrayList<TypeRecordViewBean> typeRecordsToDoViewBeanList, boolean isEditable) {
        FragmentManager fragmentManager = validationNCActivity.getSupportFragmentManager();
        // getValidationNCIntentAfterClose builds the same screen; this one adds a back stack
        // entry, so Back returns to the screen it replaced.
        fragmentManager.beginTransaction()
                .replace(R.id.frame_main_container, ValidationNCFragment.newInstance(typeRecordsToDoViewBeanList, isEditable), "record_main_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }
    /**
     * fragment for the validation of non-conformities, without adding it to the back stack
     */
    public static void getValidationNCIntentAfterClose(FragmentActivity validationNCActivity, ArrayList<TypeRecordViewBean> typeRecordsToDoViewBeanList, boolean isEditable) {
        // With no back stack entry, Back skips over this screen and pops the entry below it
        // instead of returning to the screen it replaced.
        FragmentManager fragmentManager = validationNCActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_main_container, ValidationNCFragment.newInstance(typeRecordsToDoViewBeanList, isEditable), "record_main_fragment")
                .commitAllowingStateLoss();
    }

    /**
     * fragment for the todo tasks
     */
    public static void getToDoTasksIntent(FragmentActivity todoTasksActivity) {
        FragmentManager fragmentManager = todoTasksActivity.getSupportFragmentManager();
        // record_main_fragment is shared by the to-do, validation, ongoing, finished and record
        // screens, so a lookup by that tag cannot tell which of them is in the container.
        fragmentManager.beginTransaction()
                .replace(R.id.frame_main_container, TodoTasksFragment.newInstance(), "record_main_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }


    /**
     * fragment to get the records in progress
     */
    public static void getOnGoingRecordsIntent(FragmentActivity onGoingRecordsActivity) {
        FragmentManager fragmentManager = onGoingRecordsActivity.getSupportFragmentManager();
        // Built with the plain constructor, so this fragment gets no arguments from here, unlike
        // its siblings.
        fragmentManager.beginTransaction().replace(R.id.frame_main_container, new OnGoingRecordsFragment(), "record_main_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * fragment to get the finished records
     */
    public static void getFinishedRecordsIntent(FragmentActivity finishedRecordsActivity, ArrayList<TypeRecordViewBean> typeRecordsToDoViewBeanList) {
        FragmentManager fragmentManager = finishedRecordsActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_main_container, FinishedRecordsFragment.newInstance(typeRecordsToDoViewBeanList), "record_main_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * loads alerts menus
     */
    public static void getAlertsIntent(FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // The four animations are enter, exit, pop enter and pop exit; they are set before replace
        // so they apply to it, and the alerts slide in from the bottom while the previous alerts
        // content slides away.
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out, R.anim.push_top_in, R.anim.push_top_out).replace(R.id.frame_notif_container, AlertsMenuFragment.newInstance(), "alerts_fragment").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Commits the same transaction as getRecordIntent: the record main fragment in the main
     * container, tagged record_main_fragment and on the back stack.
     */
    public static void getMultiRecordIntent(FragmentActivity multiRecordActivity, TypeRecord typeRecord) {
        FragmentManager fragmentManager = multiRecordActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_main_container, EezyTraceRecordMainFragment.newInstance(), "record_main_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Uses its own tag, checklist_record_main_fragment, so the checklist can be found apart from
     * the plain record screen.
     */
    public static void getCheckListRecordIntent(FragmentActivity multiRecordActivity) {
        FragmentManager fragmentManager = multiRecordActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_main_container, EezyTraceChecklistRecordMainFragment.newInstance(), "checklist_record_main_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }
    /**
     * Shows the photos of a record; the flags are handed unchanged to
     * PhotoMainViewerFragment.newInstance.
     */
    public static void getPhotoViewerRecordIntent(FragmentManager fragmentManager, Integer recordId, Boolean isEditable, Boolean isNavigationOnlyEditable, String typeRecordName, boolean isFromChecklist) {
        fragmentManager.beginTransaction()
                .replace(R.id.eezyDialogFragmentContainer, PhotoMainViewerFragment.newInstance(recordId, isEditable, isNavigationOnlyEditable, typeRecordName, isFromChecklist), "photo_viewer")
                .addToBackStack(null).commitAllowingStateLoss();
    }
    /**
     * Uses the other newInstance overload to open a control's photos at photoPosition; both photo
     * methods share the photo_viewer tag, so either one replaces the other.
     */
    public static void getPhotoViewerControlIntent(FragmentManager fragmentManager, Integer recordId, Integer viewBeanId, Integer photoPosition, Boolean isNavigationOnlyEditable, boolean isFromChecklist) {
        fragmentManager.beginTransaction()
                .replace(R.id.eezyDialogFragmentContainer, PhotoMainViewerFragment.newInstance(recordId, viewBeanId, photoPosition, isNavigationOnlyEditable, isFromChecklist), "photo_viewer")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Plain Intent with no extras or flags; the caller starts it.
     */
    public static Intent getAssistanceIntent(Context context) {
        return new Intent(context, AssistanceActivity.class);
    }
    /**
     * Same record fragment as getRecordIntent but placed in extern_view_container, and unlike the
     * corrective actions and video screens there it is pushed on the back stack.
     */
    public static void getRecordIntentInExternView(FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.extern_view_container, EezyTraceRecordMainFragment.newInstance(), "record_main_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }
    /**
     * Checklist counterpart of getRecordIntentInExternView, keeping the checklist tag so lookups
     * behave as in the main container.
     */
    public static void getCheckListRecordIntentInExternView(FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.extern_view_container, EezyTraceChecklistRecordMainFragment.newInstance(), "checklist_record_main_fragment")
                .addToBackStack(null).commitAllowingStateLoss();
    }

}
