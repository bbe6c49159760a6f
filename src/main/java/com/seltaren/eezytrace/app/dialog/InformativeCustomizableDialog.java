/*
 * One-button information dialog whose title, body text and button label are set by the caller
 * before it is shown. The three strings survive recreation through the saved-instance Bundle, but
 * the listener is not saved. The title falls back to the notification string when empty. The body
 * is shown through a TextFragment in the dialog's container, and button clicks go to the listener
 * from setListener.
 */
package com.seltaren.eezytrace.app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TextFragment;

@SuppressLint("ValidFragment")
public class InformativeCustomizableDialog extends EezyDialog {

    /********************************************************************************
     * Listener
     *
     *******************************************************************************/
    private static final String KEY_BUTTON_BAR_TITLE = "keyButtonBarTitle";
    /**
     * Bundle keys for the three caller-supplied strings.
     */
    private static final String KEY_TEXT_BODY = "keyTextBody";
    private static final String KEY_TEXT_TITLE = "keyTextTitle";

    private String mButtonBarTitle;
    private String mTextBody;
    private String mTextTitle;
    /**
     * Not saved in the Bundle, so after recreation it stays null unless setListener is called
     * again.
     */
    private EezyDialogListener mListener;

    /********************************************************************************
     * Constructor
     *
     *******************************************************************************/

    @SuppressLint("ValidFragment")
    public InformativeCustomizableDialog() {

        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The strings are restored before super.onCreate runs, so the fields already hold them for
        // anything the base class does during creation.
        if (savedInstanceState != null) {
            mButtonBarTitle = savedInstanceState.getString(KEY_BUTTON_BAR_TITLE);
            mTextBody = savedInstanceState.getString(KEY_TEXT_BODY);
            mTextTitle = savedInstanceState.getString(KEY_TEXT_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_BUTTON_BAR_TITLE, mButtonBarTitle);
        outState.putString(KEY_TEXT_BODY, mTextBody);
        outState.putString(KEY_TEXT_TITLE, mTextTitle);
    }

    /********************************************************************************
     * Overrided methods
     *
     *******************************************************************************/

    @Override
    protected String getTextTitleBar() {
        // A null or empty title falls back to the localized notification text, also upper-cased.
        if (mTextTitle != null && !mTextTitle.isEmpty()) {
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

        return new EnumDialogFooterBar[]{EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {

        // setButtonText must be called, or a saved value restored, before the footer is built; a
        // null label throws NullPointerException on toUpperCase.
        mPositiveButtonTitle.setText(mButtonBarTitle.toUpperCase());
    }

    @Override
    protected void initFragment() {

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        TextFragment dialogFragment = new TextFragment();
        // The body is handed to the fragment when it is created, so a later setTextBody does not
        // change the text on screen.
        dialogFragment.setTextInfo(mTextBody);

        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, dialogFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setListener(EezyDialogListener listener) {
        this.mListener = listener;
    }

    public void setTextBody(String textInfo) {
        mTextBody = textInfo;
    }

    public void setButtonText(String textButton) {
        mButtonBarTitle = textButton;
    }

    public void setTitle(String title) {
        mTextTitle = title;
    }

    @Override
    protected int getBackgroundColorTitleBar() {
        // Title bar colour resource id, used in place of the base class default.
        return R.color.teal_blue;
    }
}
