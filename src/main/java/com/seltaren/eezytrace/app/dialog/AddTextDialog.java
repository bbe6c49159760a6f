/*
 * Hosts AddTextFragment in a full-screen dialog to enter new free text or edit existing text,
 * optionally tied to a control response id and a control id. The title depends on whether
 * non-empty text to modify was given. OK with empty input opens a confirmation alert whose
 * validate choice closes the whole dialog through onCloseDialog. OK with text asks the fragment to
 * update its control. onTextModified and onCloseDialog are public entry points that report to the
 * listener, if any, and then dismiss.
 */
package com.seltaren.eezytrace.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.AddTextFragment;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

/**
 * Dialog to add free text or edit a free text already added.
 *
 * @see com.seltaren.eezytrace.app.fragment.AddTextFragment which is holded by this dialog.
 */

public class AddTextDialog extends EezyDialog {

    /**
     * Assigned in initFragment and read by the button handlers and by onTextModified.
     */
    AddTextFragment fragment;
    private Logger mLogger = Logger.getLogger(AddTextDialog.class);

    /**
     * When modifying a free text, represents the free text which can be edited in the dialog
     */
    private final String mTextToModify;

    /**
     * Forwarded to the fragment only when mControlId is non-null.
     */
    private final Integer mControlResponseId;

    /**
     * Decides which AddTextFragment factory initFragment uses.
     */
    private final Integer mControlId;

    /**
     * Calls toggleSoftInput on the activity's InputMethodManager; getActivity() is dereferenced,
     * so the dialog must be attached.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Interface used to check when a free text is explicitly added or edited.
     */
    public interface AddTextListener {
        public void onTextAddedOrModify(String text);

        public void onClose();
    }

    /**
     * Listener listening when a free text is explicitly added
     */
    private final AddTextListener mAddTextListener;

    /**
     * The listener may be null; onTextModified and onCloseDialog check it before calling.
     */
    public AddTextDialog(AddTextListener mListener, @Nullable String textToModify, @Nullable Integer controlResponseId, @Nullable Integer controlId) {
        this.mTextToModify = textToModify;
        this.mControlResponseId = controlResponseId;
        this.mControlId = controlId;
        this.mAddTextListener = mListener;

    }

    @Override
    protected String getTextTitleBar() {
        // Null or "" gives the add title; any other text, even only spaces, gives the modify
        // title.
        if (mTextToModify != null && mTextToModify.length() > 0) {
            return getString(R.string.title_modify_text);
        } else {
            return getString(R.string.title_add_text);
        }
    }

    private EezyDialogListener mListener = new EezyDialogListener() {

        @Override
        public void onPositiveButtonClicked() {

            // isEmpty is true only for zero length, so whitespace-only input goes to the update
            // branch.
            if (fragment.getInputTextValue().isEmpty()) {
                AlertDialog.Builder dialogNoResponse = new AlertDialog.Builder(getActivity());
                dialogNoResponse.setTitle(R.string.no_response_title);
                dialogNoResponse.setMessage(R.string.no_response_alert);
                // Confirming with no text closes the text dialog itself: the listener gets
                // onClose, then the dialog is dismissed.
                dialogNoResponse.setPositiveButton(R.string.dialog_button_validate, (dialog, which) -> {
                    // hide the keyboard
                    hideKeyboard();
                    onCloseDialog();
                });
                // Cancel only closes the alert, so the user returns to the text dialog to keep
                // editing.
                dialogNoResponse.setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> {
                    // hide the keyboard
                    hideKeyboard();
                    dialog.dismiss();
                });
                AlertDialog dialog = dialogNoResponse.create();
                dialog.show();
            } else {
                // hide the keyboard
                hideKeyboard();
                // This branch does not dismiss; the dialog stays open until onTextModified or
                // onCloseDialog is called.
                try {
                    if (fragment != null) {
                        fragment.updateControlWithTextValue();
                    }
                } catch (PlatformException e) {
                    // On failure the error is logged with the activity, and the dialog stays open.
                    mLogger.error(getActivity(), "Error while updating control with Text value", e);
                }
            }
        }

        @Override
        public void onNegativeButtonClicked() {
            // hide the keyboard
            hideKeyboard();
            // Closing with the negative button dismisses without calling the listener's onClose.
            getDialog().dismiss();
        }

        @Override
        public void onNeutralButtonClicked() {
        }

    };

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{
                EnumDialogFooterBar.NEGATIVE_BUTTON,
                EnumDialogFooterBar.POSITIVE_BUTTON
        };
    }

    @Override
    protected void initButtonsFooterBar() {
        // load Buttons
        mNegativeButtonTitle.setText(getString(R.string.dialog_button_close).toUpperCase());
        mPositiveButtonTitle.setText(getString(R.string.button_ok).toUpperCase());
    }

    @Override
    protected void initFragment() {
        // load fragment with layout template
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // With a control id, both ids go to the fragment; otherwise only the text does.
        if (mControlId != null) {
            fragment = AddTextFragment.newInstance(mTextToModify, mControlResponseId, mControlId);
        } else {
            fragment = AddTextFragment.newInstance(mTextToModify);
        }
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected boolean isTextTitleBarVisible() {
        return true;
    }


    @Override
    public void onStart() {
        // The layout is set after super.onStart, which shows the dialog, so MATCH_PARENT overrides
        // the window's default size.
        super.onStart();
        //FULL SCREEN
        getDialog().getWindow().setLayout(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT);
    }

    /**
     * Reports the fragment's current input to the listener, so the fragment must already exist;
     * the dialog dismisses even without a listener.
     */
    public void onTextModified() {
        if (mAddTextListener != null) {
            mAddTextListener.onTextAddedOrModify(fragment.getInputTextValue());
        }
        this.dismiss();
    }

    /**
     * Used by the empty-text confirmation; it notifies the listener, if any, then dismisses.
     */
    public void onCloseDialog() {
        if (mAddTextListener != null) {
            mAddTextListener.onClose();
        }

        this.dismiss();
    }

}
