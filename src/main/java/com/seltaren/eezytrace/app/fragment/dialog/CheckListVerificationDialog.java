/*
 * Shows a checklist verification step in an EezyDialog whose neutral footer button changes meaning
 * with the current verification status. The caller builds it with background, header colour, icon
 * and footer buttons, then sets the bean, title, neutral text and close listener before showing
 * it; initFragment passes the bean to a ChecklistVerificationFragment placed in the dialog
 * container. As the user moves on, updateNeutralButtonTextAndStatus relabels the neutral button
 * and stores the status that onNeutralButtonClicked switches on, either advancing the fragment to
 * its second view or reporting the outcome through CloseListener. The positive and negative
 * buttons do nothing here.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.multi.MultiElementChecklistFragment;

public class CheckListVerificationDialog extends EezyDialog {

    /**
     * Outcomes reported to the caller when the neutral button ends or changes the verification.
     */
    public interface CloseListener {
         void onCloseToDeleteAllMediasWithoutControlResponse(MultiElementChecklistFragment.ChecklistVerificationBean checklistVerificationDataBean);
         void onCloseWithoutChangingData();
         void onCloseToDeleteAllMediasWithoutControlResponseAndConfirm(MultiElementChecklistFragment.ChecklistVerificationBean checklistVerificationBean);
    }

    /**
     * Created in initFragment; the NEXT case calls into it, so the fragment must already exist by
     * then.
     */
    ChecklistVerificationFragment mFragment;

    /**
     * Set only by updateNeutralButtonTextAndStatus, which must therefore run before the neutral
     * button is pressed, since the switch reads this value.
     */
    private ChecklistVerificationFragment.EnumVerificationStatus mCurrentStatus;


    /**
     * Must be non-null whenever the neutral button is visible, because initButtonsFooterBar
     * upper-cases it.
     */
    private String mNeutralButtonBarTitle;

    protected String mTextTitle;

    protected String mTextBody;
    protected MultiElementChecklistFragment.ChecklistVerificationBean mChecklistVerificationDataBean;
    private EnumDialogFooterBar[] mEnumButtonBar;
    private int headerIcon;
    private CloseListener mListenerClose;

    private EezyDialogListener mListener= new EezyDialogListener() {

        @Override
        public void onPositiveButtonClicked() {


        }

        @Override
        public void onNegativeButtonClicked() {

        }

        @Override
        public void onNeutralButtonClicked() {
            // Only NEXT stays inside the dialog; every other case hands control to mListenerClose,
            // which must be set by then.
            switch (mCurrentStatus) {
                case NEXT:
                    mFragment.moveToSecondView();
                    break;
                // Unlike the close cases, the dialog is left open here and the listener decides
                // what happens next.
                case NEXT_AND_DELETE:

                    mListenerClose.onCloseToDeleteAllMediasWithoutControlResponse(mChecklistVerificationDataBean);
                    break;
                case CHANGE:
                    // Each closing case dismisses the dialog before calling the listener, so the
                    // listener runs with the dialog already going away.
                    dismiss();
                    mListenerClose.onCloseWithoutChangingData();
                    break;
                case CLOSE_AND_CONFIRM:
                    dismiss();
                    mListenerClose.onCloseToDeleteAllMediasWithoutControlResponseAndConfirm(mChecklistVerificationDataBean);
                    break;
                // Treated the same as CHANGE: close and report that no data changed.
                case CLOSE_AND_MODIFY:
                    dismiss();
                    mListenerClose.onCloseWithoutChangingData();
                    break;
            }
        }
    };

    public CheckListVerificationDialog(boolean whiteBackground, int headerTextColor, int headerIcon, EnumDialogFooterBar[] enumDialogFooterBars) {
        // whiteBackground and headerTextColor are fields inherited from EezyDialog and set here
        // before any view is built.
        this.whiteBackground = whiteBackground;
        this.headerTextColor = headerTextColor;
        mEnumButtonBar = enumDialogFooterBars;
        this.headerIcon = headerIcon;
    }
    @Override
    protected String getTextTitleBar() {
        // A null or empty title falls back to a fixed placeholder; any other title is shown in
        // upper case.
        if (mTextTitle!=null && !mTextTitle.isEmpty()) {
            return mTextTitle.toUpperCase();
        } else {
            return "TITRE POPUP";
        }
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return mEnumButtonBar;
    }

    @Override
    protected void initButtonsFooterBar() {
        // The neutral button is styled only when it exists and is visible, which depends on the
        // footer buttons passed to the constructor.
        if (mNeutralButton!=null  && mNeutralButton.getVisibility() == View.VISIBLE) {
            mNeutralButtonTitle.setText( mNeutralButtonBarTitle.toUpperCase());
            mNeutralButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_bottom_neutral_selector));
        }
    }

    @Override
    protected void initFragment() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        mFragment = new ChecklistVerificationFragment();
        // The bean is handed over only here, so setChecklistVerificationDataBean must be called
        // before initFragment runs.
        mFragment.setVerificationBean(mChecklistVerificationDataBean);
        transaction.replace(R.id.eezyDialogFragmentContainer, mFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected int getHeaderIconDrawable() {
        return headerIcon;
    }

    // getters/setters
    public void setChecklistVerificationDataBean(MultiElementChecklistFragment.ChecklistVerificationBean checklistVerificationDataBean) {
        this.mChecklistVerificationDataBean = checklistVerificationDataBean;
    }

    public void setNeutralButtonText(String neutralButtonBarTitle) {
        this.mNeutralButtonBarTitle = neutralButtonBarTitle;
    }

    public void updateNeutralButtonTextAndStatus(String neutralButtonBarTitle, ChecklistVerificationFragment.EnumVerificationStatus enumVerificationStatus) {
        this.mNeutralButtonBarTitle = neutralButtonBarTitle;
        // Writes straight to the footer title view, so this may only be called once the footer
        // views exist.
        mNeutralButtonTitle.setText( mNeutralButtonBarTitle.toUpperCase());
        mCurrentStatus = enumVerificationStatus;
    }

    public void setTitle(String mTextTitle) {
        this.mTextTitle = mTextTitle;
    }
    public void setListenerClose(CloseListener closeListener) {
        mListenerClose = closeListener;
    }
}
