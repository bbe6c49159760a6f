/*
 * Yes/no confirmation dialog whose body is a DereferencementConfirmationFragment showing an
 * information text; it can then show a progress bar while the confirmed work runs. Callers set the
 * title and the text, each as a resource id or as a string, and the listener before the dialog is
 * shown, since initFragment and getTextTitleBar read them then. The progress methods do nothing
 * until initFragment has created the body fragment.
 */
package com.seltaren.eezytrace.app.dialog;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.DereferencementConfirmationFragment;

public class DereferencementLSConfirmationDialog extends EezyDialog {

    private int mTitleResourceId;

    private int mTextInfoId;

    private EezyDialogListener mListener;

    private String mTextInfo;

    private String mTextTitle;

    private DereferencementConfirmationFragment fragment;

    public void setTitleResourceId(int titleResourceId) {
        mTitleResourceId = titleResourceId;
    }

    public void setTextInfoId(int textInfoId) {
        mTextInfoId = textInfoId;
    }

    public void setTextInfo(String textInfo) {
        mTextInfo = textInfo;
    }

    public void setTextTitle(String textTitle) {
        mTextTitle = textTitle;
    }

    @Override
    protected String getTextTitleBar() {
        // A string title wins over the resource id and is shown as given, whereas the resource
        // text is upper-cased.
        return mTextTitle == null ? getString(mTitleResourceId).toUpperCase() : mTextTitle;
    }

    @Override
    protected EezyDialog.EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[] {EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mNegativeButtonTitle.setText(getString(R.string.product_tracking_btn_no).toUpperCase());
        mPositiveButtonTitle.setText(getString(R.string.product_tracking_btn_yes).toUpperCase());
    }

    @Override
    protected void initFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();

        // Attach the fragment in the dialog container view
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new DereferencementConfirmationFragment();
        // Same precedence as the title: a string set through setTextInfo replaces the resource id.
        if(mTextInfo == null) {
            fragment.setTextInfo(getString(mTextInfoId));
        }
        else {
            fragment.setTextInfo(mTextInfo);
        }
        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setListener(EezyDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    public void displayLoadingView(int maxValue) {
        if (fragment != null) {
            fragment.initProgressBar(maxValue);
        }
    }

    /**
     * Progress steps are dropped when the body is not visible or the activity is finishing, so
     * late updates do not touch a closing screen.
     */
    public void updateLoadingView() {
        if (fragment != null && fragment.isVisible()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                fragment.updateValueOfProgress();
            }
        }
    }

    /**
     * Hiding removes both buttons; showing again restores only the negative button and its label,
     * leaving the positive button as it was.
     */
    public void hideFooterBarButtons(boolean hide) {
        if (hide) {
            mPositiveButton.setVisibility(View.GONE);
            mNegativeButton.setVisibility(View.GONE);
        } else {
            mNegativeButtonTitle.setVisibility(View.VISIBLE);
            mNegativeButton.setVisibility(View.VISIBLE);
        }
    }
}
