/*
 * Runs a multi-element dialog for checklist items. getArgumentsFromFragment reads the
 * comment-cursor flag from the main arguments, and getFragment builds a
 * ChecklistItemFragmentInDialog for the element at mPosition. setFragmentArguments then passes
 * that flag, the child record id, the element count and the finished flag into the child's
 * arguments. Moving to another element (saveRecordData) and closing (manageCloseDialog) share one
 * check: each CHECKLIST_MEDIA control of the current record that has live responses must carry a
 * boolean or NA answer. Edits from the child reach the dialog's listener through
 * updateRecordWhenDataChanged.
 */
package com.seltaren.eezytrace.app.fragment.dialog.multi;

import android.os.Bundle;
import android.view.WindowManager;

import com.seltaren.eezytrace.app.fragment.dialog.ChecklistItemFragmentInDialog;
import com.seltaren.eezytrace.app.fragment.dialog.utils.AbstractMultiDialogFragment;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceFragmentInDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

/**
 * Dialog for AbstractAuditedDataComponentEntity of Checklist Media type
 */
public class MultiChecklistItemDialogFragment extends AbstractMultiDialogFragment {

    /* ***************** */
    /* CONTEXT VARIABLES */
    /* ***************** */
    public static final Logger mLogger = Logger.getLogger(MultiChecklistItemDialogFragment.class);

    /**
     * Whether the child fragment shows a comment cursor. It is copied from the main arguments and
     * forwarded under the same key.
     */
    private Boolean mShowCommentCursor;

    /* ******* */
    /* UTILITY */
    /* ******* */
    @Override
    protected void setFragmentArguments() {
        if (mFragment != null) {
            Bundle args = mFragment.getArguments();
            mFragment.setFragmentDialogListener(mFragmentDialogListener);
            args.putLong("ingredient_child_record", mChildTypeRecordId);
            args.putInt("ELEMENT_LIST_COUNT", mElements.size());
            args.putBoolean("record_is_finished", mRecordIsFinished);
            args.putBoolean("SHOW_COMMENT_CURSOR", mShowCommentCursor);
            mFragment.setArguments(args);
        }
    }

    @Override
    protected EezyTraceFragmentInDialog getFragment() {
        // A negative position leaves mFragment unchanged, so the previous fragment is returned
        // instead of indexing mElements with it.
        if (mPosition >= 0)
            mFragment = ChecklistItemFragmentInDialog.newInstance(mElements.get(this.mPosition), mElementRecordMap.get(mElements.get(this.mPosition)), mPosition);
        return mFragment;
    }

    @Override
    protected void getArgumentsFromFragment() {
        Bundle args = getMainArguments();
        if (args != null) {
            mShowCommentCursor = args.getBoolean("SHOW_COMMENT_CURSOR");
        }
    }

    /**
     * Invoked when the data of an element is changed
     *
     * @param element the record to which the data is introduced
     * @param record  The newly created or found recordView
     */
    public void updateRecordWhenDataChanged(AbstractAuditedDataComponentEntity element, RecordViewBean record) {
        if (mDialogFragmentListener != null) {
            mDialogFragmentListener.saveNewRecordResponse(element, record);
        }
    }

    /**
     * Saves the record of the current element and moves to the element at the given offset,
     * unless a checklist control still lacks a response
     */
    @Override
    protected void saveRecordData(AbstractAuditedDataComponentEntity currentElement, final int position) {
        RecordViewBean record = mElementRecordMap.get(currentElement);
        // Found first so the loop below knows which control ends the pass. A record without
        // CHECKLIST_MEDIA controls gets null here and never moves.
        ControlViewBean lastChecklist = getLastChecklistControl(record);
        boolean hasError = false;

        for (ControlViewBean control : record.getControls()) {

            if (control.getFormat().equals(EnumFormat.CHECKLIST_MEDIA)) {
                Boolean checkboxResponse;
                Boolean naResponse;
                try {
                    checkboxResponse = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.BOOLEAN);
                    naResponse = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.NA);

                    // A control fails when it has at least one non-deleted response but neither a
                    // boolean nor an NA answer; a control with no live responses passes. The loop
                    // keeps going after a failure, so the error display is triggered for every
                    // failing control.
                    if (checkboxResponse == null && naResponse == null && checkIfControlHasResponses(control)) {
                        ChecklistItemFragmentInDialog fragment = (ChecklistItemFragmentInDialog) mFragment;
                        fragment.displayErrorMessage(position);
                        hasError = true;
                        continue;
                    }
                    // Example with checklist controls A, B and C: if B fails, hasError is already
                    // true when C is reached, so C is skipped and the element stays the same.
                    if (hasError || control != lastChecklist) {
                        continue;
                    }
                    // Writes the record back under the current element before mPosition changes,
                    // so the map holds it when the next element is shown.
                    mElementRecordMap.put(currentElement, record);
                    // The move runs once, at the last checklist control, and only if no control
                    // failed the check.
                    this.mPosition = getPreviousOrNextPosition(position);
                    updateFooterButtons(mPosition);
                    updateCurrentElement(mElements.get(this.mPosition), position);
                    checkIfNeedToGetMoreElements();
                } catch (PlatformException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The record's last CHECKLIST_MEDIA control, or null when it has none. */
    private ControlViewBean getLastChecklistControl(RecordViewBean record) {
        ControlViewBean lastChecklist = null;
        for (ControlViewBean control : record.getControls()) {
            if (control.getFormat().equals(EnumFormat.CHECKLIST_MEDIA)) {
                lastChecklist = control;
            }
        }
        return lastChecklist;
    }

    /**
     * Returns true as soon as one response is not flagged deleted. An empty list, or one where
     * every response is deleted, gives false.
     */
    private boolean checkIfControlHasResponses(ControlViewBean control) {
        for (ControlResponseViewBean response : control.getResponses()) {
            if (!response.isDeleted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void manageCloseDialog() {
        // Only an unfinished, uncanceled record goes through the ONGOING update and the answer
        // check. Finished or canceled records hand back their values and close at once.
        if (!mRecordIsFinished) {
            //If is still to measure, we has to check that there are responses
            AbstractAuditedDataComponentEntity currentElement = mElements.get(mPosition);
            RecordViewBean record = mElementRecordMap.get(currentElement);

            if (!record.isCanceled()) {
                try {
                    // The record is marked ONGOING before the check, so it keeps that state even
                    // when a failing control keeps the dialog open. A lookup failure is only
                    // logged, and the check still runs.
                    record.setState(RecordStateDAO.getInstance().findById(EnumRecordState.ONGOING.getId()));
                } catch (DatabaseException e) {
                    mLogger.error("Error while setting state to record", new PlatformException(1, "Error while setting state to record", e));
                }
                // With no CHECKLIST_MEDIA control this is null, and the loop never reaches
                // closeDialog.
                ControlViewBean lastChecklist = getLastChecklistControl(record);
                boolean hasError = false;

                for (ControlViewBean control : record.getControls()) {

                    if (control.getFormat().equals(EnumFormat.CHECKLIST_MEDIA)) {
                        Boolean checkboxResponse;
                        Boolean naResponse;
                        try {
                            checkboxResponse = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.BOOLEAN);
                            naResponse = (Boolean) ControlHelper.getResponse(control, EnumTypeResponse.NA);

                            if (checkboxResponse == null && naResponse == null && checkIfControlHasResponses(control)) {
                                ChecklistItemFragmentInDialog fragment = (ChecklistItemFragmentInDialog) mFragment;
                                // Here the error display gets 0, while saveRecordData passes its
                                // navigation offset.
                                fragment.displayErrorMessage(0);
                                hasError = true;
                                continue;
                            }
                            if (hasError || control != lastChecklist) {
                                continue;
                            }
                            mElementRecordMap.put(currentElement, record);
                            // The dialog closes once, at the last checklist control, and stays
                            // open if any such control fails the check.
                            closeDialog();
                        } catch (PlatformException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                onReturnValueFromDialog();
                getDialog().dismiss();
            }
        } else {
            onReturnValueFromDialog();
            getDialog().dismiss();
        }
    }

    public void closeDialog() {
        // Values are handed back before the dismiss.
        onReturnValueFromDialog();
        getDialog().dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, so this full-width, wrap-height layout is the last one applied
        // to the window.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
