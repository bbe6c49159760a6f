/*
 * Presents a full-screen satisfaction rating dialog that the back key cannot close and that
 * declares no footer buttons. The child fragment shows the rating buttons for the given
 * description. userSelectNote forwards a chosen rating to the listener without closing the dialog.
 * The built-in exit is five taps on the header, which tells the listener to close and then
 * dismisses.
 */
package com.seltaren.eezytrace.app.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.SatisfactionButtonsDialogFragment;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.enums.EnumSatisfaction;

public class SatisfactionDialog extends EezyDialog {

    SatisfactionSelectionListener frag_listener;
    private final String mDescription;

    private EezyDialog.EezyDialogListener mListener = new EezyDialog.EezyDialogListener() {
        @Override
        public void onNeutralButtonClicked() {
            getDialog().dismiss();
        }

        @Override
        public void onPositiveButtonClicked() {
        }

        @Override
        public void onNegativeButtonClicked() {
        }
    };
    /**
     * Counts finger releases on the header. Taps count regardless of the time between them, and
     * the counter returns to zero only after reaching the limit.
     */
    private View.OnTouchListener mOpenAssistantDialogListener = new View.OnTouchListener() {

        Handler handler = new Handler();
         int numberOfTaps = 0;
         long lastTapTimeMs = 0;
         long touchDownMs = 0;
          // This is the number of releases that closes the dialog. For example, the fifth
          // ACTION_UP on the header triggers onCloseDialog.
          int NUMBER_OF_TAPS = 5;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownMs = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_UP:
                    handler.removeCallbacksAndMessages(null);
                    numberOfTaps++;
                    lastTapTimeMs = System.currentTimeMillis();
                    if (numberOfTaps == NUMBER_OF_TAPS) {
                        // The listener is told first, then the dialog is dismissed and the count
                        // is reset, so five further taps would repeat this.
                        frag_listener.onCloseDialog();
                        getDialog().dismiss();
                        numberOfTaps = 0;
                    }

                    break;
            }
            // Every touch on the header is consumed here.
            return true;
        }
    };

    public SatisfactionDialog(SatisfactionSelectionListener listener, String description) {
        this.frag_listener = listener;
        mDescription = description;
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        return this.getString(R.string.satisfaction_ctrl_dialog_title).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        // Null is returned instead of a button list, so no footer button is declared.
        return null;
    }

    @Override
    protected void initButtonsFooterBar() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view takes focus so that its key listener receives key events.
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back presses are swallowed on key down so the rating cannot be skipped, while
                // other keys fall through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Attaches the five-tap exit to the header.
        mHeaderLayout.setOnTouchListener(mOpenAssistantDialogListener);
        return mRootView;
    }

    @Override
    protected void initFragment() {
        UIHelper.hideNavigationBar((ProcessusActivity) getActivity(), true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.eezyDialogFragmentContainer, SatisfactionButtonsDialogFragment.newInstance(mDescription));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window fills the whole screen in both dimensions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Forwards the rating only. Closing is left to the listener or to the tap exit.
     */
    public void userSelectNote(EnumSatisfaction satisfaction) {
        if (frag_listener != null) {
            frag_listener.onNoteSelected(satisfaction);
        }
    }

    public interface SatisfactionSelectionListener {

        void onNoteSelected(EnumSatisfaction satisfaction);

        void onCloseDialog();

    }
}
