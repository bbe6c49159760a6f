/*
 * Shows an alert in the shared dialog frame: a title bar, one neutral button and a child text
 * fragment that gets the HTML body and the spent-time text. Callers fill the fields through the
 * setters, and the frame reads the title, listener and footer and calls initFragment to build the
 * content.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.AlertsTextFragment;

public class AlertsDialog extends EezyDialog {

    /**
     * Returned by getDialogListener, so button clicks go to whatever the caller set; it stays null
     * if setListener is never called.
     */
    private EezyDialogListener mListener;

    private String mTextTitle;
    private String mTextBodyHTML;

    private String mTextSpentTime;

    @Override
    protected String getTextTitleBar() {

        // A null or empty title falls back to the alert_notification string, so the bar is never
        // blank; either way it is shown in upper case.
        if(mTextTitle != null && !mTextTitle.isEmpty()) {
            return mTextTitle.toUpperCase();
        }

        return getString(R.string.alert_notification).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mNeutralButtonTitle.setText(getString(R.string.alert_dialog_button).toUpperCase());
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected void initFragment(){
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        AlertsTextFragment lTypeFragment =  new AlertsTextFragment();

        // Both texts are read only here, so setTextBody and setTextSpentTime must run before the
        // content is built; later calls do not reach the fragment.
        lTypeFragment.setTextInfo(mTextBodyHTML);
        lTypeFragment.setTextSpentTime(mTextSpentTime);
        ft.replace(R.id.eezyDialogFragmentContainer, lTypeFragment);

        ft.addToBackStack(null);
        ft.commit();
    }

    public void setListener(EezyDialogListener listener){
        mListener = listener;
    }

    public void setTextTitle(String textTitle) {
        mTextTitle = textTitle;
    }

    public void setTextBody(String textBody) {
        mTextBodyHTML = textBody;
    }

    public void setTextSpentTime(String textSpentTime){
        mTextSpentTime = textSpentTime;
    }
}
