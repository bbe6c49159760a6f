/*
 * A modal text-entry dialog built on EezyDialog, with a single OK button. Its content is a
 * TextEntryFragment configured from the dialog arguments: the initial text, an editable flag and
 * an optional maximum length. Pressing OK passes the fragment's current text to the CloseListener
 * and then dismisses the dialog. The negative and neutral callbacks do nothing.
 */
package com.seltaren.eezyandroidlib.fragment.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;

/**
 * The modal dialog displaying a text entry.
 * Can be modifiable by the user.
 */
public class TextEntryDialog extends EezyDialog {

    private CloseListener mListenerClose;
    private TextEntryFragment mFragment;
    private String mTitle=null;
    /**
     * Pressing OK requires setListenerClose to have been called and the fragment view to exist;
     * otherwise mListenerClose or the fragment's EditText is null and the click throws.
     */
    private EezyDialogListener mListener = new EezyDialogListener() {
        @Override
        public void onPositiveButtonClicked() {
            // The listener receives the text before dismiss, while the fragment's view still
            // exists.
            mListenerClose.onOkClicked(mFragment.getText());
            dismiss();
        }

        @Override
        public void onNegativeButtonClicked() {
        }

        @Override
        public void onNeutralButtonClicked() {
        }
    };


    public interface CloseListener {
        void onOkClicked(String text);
    }

    @Override
    protected String getTextTitleBar() {
        // Only null selects the resource title; an empty string set through setTitleBar is shown
        // as is.
        if(mTitle!=null){
            return mTitle;
        }else{
            return getString(R.string.audit_popup_title);
        }

    }

    @Override
    protected int getHeaderIconDrawable() {
        return -1;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        // Only a positive button is declared, which matches initButtonsFooterBar labelling nothing
        // else.
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mPositiveButtonTitle.setText(getString(R.string.button_ok));
    }

    @Override
    protected void initFragment() {
        // getArguments must not be null here. Missing keys default to "" for the text and false
        // for both flags.
        Bundle args=this.getArguments();
        String text = args.getString("noteString","");
        boolean isModify = args.getBoolean("isModify");
        boolean isLimit=args.getBoolean("isLimit");
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Kept in a field so the OK callback can read the text from it.
        mFragment = new TextEntryFragment();
        mFragment.setText(text);
        mFragment.setModify(isModify);
        if(isLimit){
            // Read only when "isLimit" is true; if "length" is absent, getInt gives 0, so no
            // characters can be entered.
            int size = args.getInt("length");
            mFragment.setMaxTextLength(size);
        }
        transaction.replace(R.id.eezyDialogFragmentContainer, mFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void setListenerClose(CloseListener listenerClose) {
        mListenerClose = listenerClose;
    }

    public void setTitleBar(String title){
        this.mTitle=title;
    }

}
