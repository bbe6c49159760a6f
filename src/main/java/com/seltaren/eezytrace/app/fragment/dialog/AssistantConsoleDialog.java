/*
 * Shows a password dialog whose input is forced to upper case and passes the trimmed entry to a
 * registered listener. initOnCreateView looks up the field and the two footer titles,
 * initOnActivityCreated adds the caps filter, focuses the field and opens the keyboard after 200
 * ms, and initFooterBar labels and wires the buttons. Validating does not close the dialog; that
 * is left to the listener, while cancel closes it without notifying anyone.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceSimpleDialogFragment;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class AssistantConsoleDialog extends EezyTraceSimpleDialogFragment {


    public interface PasswordDialogListener {
        /**
         * Callback when password is validated.
         *
         * @param password the entered password, trimmed
         */
        void onPasswordValidated(String password);
    }

    // #region private field declaration


    private PasswordDialogListener mListener;
    private EditText mEditPassword;
    private AppCompatTextView mValidateButton;
    private AppCompatTextView mCancelButton;
    // #endregion

    // #region parent override

    @Override
    protected void initOnCreateView() throws PlatformException {
        // The title text views themselves receive the clicks here, not an enclosing button layout.
        mValidateButton = mRootView.findViewById(R.id.positiveButtonTitle);
        mCancelButton = mRootView.findViewById(R.id.negativeButtonTitle);
        mEditPassword = mRootView.findViewById(R.id.editPassword);

    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        /** Converting keyboard to CAPS */
        mEditPassword.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Focus is requested first so that the delayed showSoftInput targets a focused view.
        mEditPassword.requestFocus();
        mEditPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the keyboard request if the fragment was detached or the activity began
                // finishing during the delay.
                if ((getActivity() == null) || (getActivity().isFinishing())) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditPassword, 0);
            }
        }, 200);
    }

    @Override
    protected void initFooterBar() {
        mValidateButton.setText(getString(R.string.dialog_button_validate));
        mCancelButton.setText(getString(R.string.dialog_button_cancel));
        mValidateButton.setOnClickListener(mValidateClickListener);
        mCancelButton.setOnClickListener(mCancelClickListener);
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_assistance;
    }

    // #endregion

    // #region field declaration

    private View.OnClickListener mValidateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The emptiness test uses the untrimmed text, so three spaces pass it and the listener
            // then receives an empty string.
            if (mListener != null && mEditPassword.getText().toString().length()>0) {
                mListener.onPasswordValidated(mEditPassword.getText().toString().trim());

            }
        }
    };
    /**
     * Closes through the Dialog object directly and never calls the listener.
     */
    private View.OnClickListener mCancelClickListener = v -> AssistantConsoleDialog.this.getDialog().dismiss();
    // #endregion

    // #region getter/setter
    public PasswordDialogListener getPasswordDialogListener() {
        return mListener;
    }

    /**
     * The listener to notify the parent of response.
     *
     * @param listener the listener receiving the validated password
     */
    public void setPasswordDialogListener(PasswordDialogListener listener) {
        // Read at each validate click; while it is null, validate does nothing.
        this.mListener = listener;
    }
    // #endregion
}
