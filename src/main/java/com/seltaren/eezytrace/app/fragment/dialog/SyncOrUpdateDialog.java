/*
 * Shows SyncOrUpdateFragment inside the library's EezyDialog frame with a settings icon, an
 * optional upper-cased title and one neutral footer button. Callers configure the dialog through
 * its setters before it is shown. initFragment copies mUpdateParams and the synchronize-done
 * listener into a new child fragment at that point, so later calls to those setters do not reach
 * it. The default neutral action calls stopServices on the child fragment and then dismisses the
 * dialog.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.receiver.SynchronizerReceiver;

public class SyncOrUpdateDialog extends EezyDialog {

    /**
     * Child fragment created in initFragment; the default neutral handler calls into it.
     */
    SyncOrUpdateFragment fragment;
    private String mTextTitle;
    /**
     * Passed to the child fragment; it stays true unless setUpdateParams changes it.
     */
    private boolean mUpdateParams = true;
    private String mNeutralButtonBarTitle;
    private SynchronizerReceiver.OnSynchronizeDoneListener mOnSynchronizeDoneListener;

    public void setUpdateParams(boolean mUpdateParams) {
        this.mUpdateParams = mUpdateParams;
    }

    public void setOnSynchronizeDoneListener(SynchronizerReceiver.OnSynchronizeDoneListener mOnSynchronizeDoneListener) {
        this.mOnSynchronizeDoneListener = mOnSynchronizeDoneListener;
    }

    /**
     * Replaces the default listener below, dropping its stop-and-dismiss action for the neutral
     * button.
     */
    public void setListener(EezyDialogListener mListener) {
        this.mListener = mListener;
    }

    private EezyDialogListener mListener = new EezyDialogListener() {
        @Override
        public void onPositiveButtonClicked() {
        }

        @Override
        public void onNegativeButtonClicked() {
        }
        @Override
        public void onNeutralButtonClicked() {
            fragment.stopServices();
            getDialog().dismiss();
        }
    };
    @Override
    protected int getHeaderIconDrawable() {
        return R.drawable.icon_settings;
    }

    @Override
    protected String getTextTitleBar() {
        // Null or empty titles give null; others are upper-cased, so "Sync" becomes "SYNC".
        if (mTextTitle != null && !mTextTitle.isEmpty()) {
            return mTextTitle.toUpperCase();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isTextTitleBarVisible() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        // Returns mListener, the default above or the one set through setListener.
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        // mNeutralButtonBarTitle is upper-cased without a null check, so setNeutralButtonText must
        // be called before the footer is built whenever the neutral button is visible.
        if (mNeutralButton.getVisibility() == View.VISIBLE) {
            mNeutralButtonTitle.setText(mNeutralButtonBarTitle.toUpperCase());
        }
    }

    @Override
    protected void initFragment() {
        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        fragment = new SyncOrUpdateFragment();
        fragment.setUpdateParams(mUpdateParams);
        fragment.setOnSynchronizeDoneListener(mOnSynchronizeDoneListener);
        // replace puts the new fragment in eezyDialogFragmentContainer in place of whatever is
        // there, and the transaction goes onto the child back stack.
        ft.replace(R.id.eezyDialogFragmentContainer, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void setNeutralButtonText(String buttonTitle) {
        this.mNeutralButtonBarTitle = buttonTitle;
    }

    public void setTitle(String title) {
        this.mTextTitle = title;
    }

    public void dismissDialog() {
        getDialog().dismiss();
    }
}
