/*
 * Shows a dialog where the user types a new element and passes the trimmed text to a registered
 * listener. initOnCreateView looks up the views and prefills the field from the ADDELEMENT_TEXT
 * argument, initOnActivityCreated opens the soft keyboard after a delay, and initFooterBar labels
 * and wires the two buttons; it uses the views found in initOnCreateView, so it must run after it.
 * Length is checked only when the user validates: text over 255 characters reveals an error view,
 * otherwise the keyboard is hidden, the listener is notified and the dialog is dismissed.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.dialog.utils.EezyTraceSimpleDialogFragment;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class AddNewElementDialog extends EezyTraceSimpleDialogFragment {

    // #region constants declaration

    public static final String ADDELEMENT_TEXT = "add_element_text";
    /**
     * Inclusive upper bound on the raw field length: 255 characters are accepted, 256 show the
     * warning.
     */
    private static final int MAX_CHAR_255=255;

    // #endregion

    public interface ElementDialogListener {
        /**
         * Callback when element is created when user clicks on confirmation
         * button.
         *
         * @param element The element to return to parent.
         */
        void onElemendAdded(String element);
    }

    // #region private field declaration

    private EditText mEditNewElement;
    private RelativeLayout mCancelButton;
    private AppCompatTextView mCancelButtonTitle;
    private RelativeLayout mValidateButton;
    private AppCompatTextView mValidateButtonTitle;
    private ElementDialogListener mListener;
    // #endregion

    // #region parent override

    @Override
    protected void initOnCreateView() throws PlatformException {
        mValidateButton = mRootView.findViewById(R.id.positiveButton);
        mCancelButton = mRootView.findViewById(R.id.negativeButton);
        mCancelButtonTitle = mRootView.findViewById(R.id.negativeButtonTitle);
        mValidateButtonTitle = mRootView.findViewById(R.id.positiveButtonTitle);
        mEditNewElement = mRootView.findViewById(R.id.editNewElement);

        // The prefill happens only when arguments exist and carry the key, so the field starts
        // empty otherwise.
        if (getArguments() != null && getArguments().get(ADDELEMENT_TEXT) != null) {
            mEditNewElement.append(getArguments().getString(ADDELEMENT_TEXT));
        }
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // A Handler built with no arguments posts to the looper of the calling thread, so the
        // runnable later runs on the UI thread.
        final Handler handler  = new Handler();
        // The keyboard is shown 200 ms later so the view is attached before the request;
        // getActivity() is checked here, as in AssistantConsoleDialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay, and getActivity() would
                // then be null.
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditNewElement, 0);
            }
        }, 200);
    }

    @Override
    protected void initFooterBar() {
        mValidateButtonTitle.setText(getString(R.string.dialog_button_validate));
        mCancelButtonTitle.setText(getString(R.string.dialog_button_cancel));
        mValidateButton.setOnClickListener(mValidateClickListener);
        mCancelButton.setOnClickListener(mCancelClickListener);
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_add_element;
    }

    // #endregion

    // #region private method

    private void showWarningMessageTooMuchCharacters() {
        mRootView.findViewById(R.id.add_element_error_too_much_char).setVisibility(View.VISIBLE);
    }

    // #region field declaration

    private View.OnClickListener mValidateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, validating does nothing at all: no check, no warning and no
            // dismissal.
            if (mListener != null) {
                // The length is measured before trimming, so 250 letters plus 10 trailing spaces
                // count as 260 and are rejected, even though the listener would have received only
                // 250 characters.
                if ((mEditNewElement.getText() == null || mEditNewElement.getText().length() > MAX_CHAR_255)) {
                    showWarningMessageTooMuchCharacters();
                } else {
                    // Clears a warning left visible by an earlier rejected attempt.
                    mRootView.findViewById(R.id.add_element_error_too_much_char).setVisibility(View.GONE);

                    UIHelper.hideKeyboard(getActivity(), mEditNewElement);
                    // Trimming happens after the length check, so the listener may receive an
                    // empty string when only spaces were typed.
                    mListener.onElemendAdded(mEditNewElement.getText().toString().trim());
                    // The listener runs before the dialog is dismissed, so it still sees the
                    // dialog attached.
                    AddNewElementDialog.this.dismiss();
                }
            }
        }
    };
    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.hideKeyboard(getActivity(), mEditNewElement);
            // Cancelling closes the dialog without calling the listener, so the parent gets no
            // signal.
            AddNewElementDialog.this.getDialog().dismiss();
        }
    };
    // #endregion

    // #region getter/setter
    public ElementDialogListener getElementDialogListener() {
        return mListener;
    }

    /**
     * The listener to notify the parent of element adding.
     *
     * @param listener the listener receiving the added element
     */
    public void setElementDialogListener(ElementDialogListener listener) {
        // Read only when validate is clicked, so it can be set any time before that.
        this.mListener = listener;
    }
    // #endregion
}
