/*
 * A configurable information dialog built on EezyDialog. The constructor fixes the background
 * style, the header text colour, the header icon and the footer button set. Setters then supply
 * the title, body, format string, button labels and listener. The overridden hooks return these
 * values and build the content: the labels go onto the visible footer buttons, and the body text
 * is shown in a TextFragment inside the dialog's fragment container.
 */
package com.seltaren.eezyandroidlib.fragment.dialog;

import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.TextFragment;

public class InformativeCustomizableDialog extends EezyDialog {

    private static final String TEXT_TYPEFACE = "sans-serif-condensed";
    /**
     * Passed unchanged to TextFragment.setTypefaceAndSize, together with the condensed typeface
     * above.
     */
    private static final float TEXT_SIZE_PT = 11.0f;


    private EnumDialogFooterBar[] mEnumButtonBar;
    private int headerIcon;
    protected String mTextTitle;
    protected String mTextBody;
    private String mPositiveButtonBarTitle;
    private String mNegativeButtonBarTitle;
    private String mNeutralButtonBarTitle;
    private EezyDialogListener mListener;
    private String mTextStringFormat;


    public InformativeCustomizableDialog(boolean isWhite, int headerTextColor, int headerIcon, EnumDialogFooterBar[] enumButtonBar) {
        // whiteBackground and headerTextColor are inherited fields, so they can only be chosen at
        // construction time.
        this.whiteBackground=isWhite;
        this.headerTextColor=headerTextColor;
        this.mEnumButtonBar=enumButtonBar;
        this.headerIcon=headerIcon;
    }

    @Override
    protected String getTextTitleBar() {
        // A null or empty title falls back to a fixed placeholder, and any other title is
        // upper-cased with the default locale, so "Info" becomes "INFO".
        if(mTextTitle !=null && !mTextTitle.isEmpty()){
            return mTextTitle.toUpperCase();
        }else{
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
        // Each button is labelled only if it exists and is visible. Its label must then have been
        // set through the matching setter, because toUpperCase on a null label throws.
        if(mNegativeButton != null && mNegativeButton.getVisibility() == View.VISIBLE){
            mNegativeButtonTitle.setText(mNegativeButtonBarTitle.toUpperCase());
            mNegativeButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_left_bottom_grey_selector));
        }
        if(mPositiveButton != null && mPositiveButton.getVisibility() == View.VISIBLE){
            mPositiveButtonTitle.setText(mPositiveButtonBarTitle.toUpperCase());
            mPositiveButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_right_bottom_blue_selector));
        }
        if(mNeutralButton != null && mNeutralButton.getVisibility() == View.VISIBLE){
            mNeutralButtonTitle.setText(mNeutralButtonBarTitle.toUpperCase());
            mNeutralButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_border_bottom_neutral_selector));
        }
    }

    @Override
    protected void initFragment() {
        // The child fragment manager keeps the body fragment inside this dialog, and replace swaps
        // out whatever the container already holds.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        TextFragment fragConn = new TextFragment();
        // The body and format fields are read here, so setTextBody and setTextStringFormat only
        // take effect if called before the content is built.
        fragConn.setTextInfo(mTextBody);
        fragConn.setTextStringFormat(mTextStringFormat);
        fragConn.setTypefaceAndSize(Typeface.create(TEXT_TYPEFACE, Typeface.NORMAL), TEXT_SIZE_PT);
        transaction.replace(R.id.eezyDialogFragmentContainer, fragConn);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected int getHeaderIconDrawable() {
        // Returned exactly as given to the constructor; no check is made that it is a valid
        // drawable.
        return headerIcon;
    }


    public void setListener(EezyDialogListener listener) {
        mListener = listener;
    }

    public void setTextBody(String textBody) {
        mTextBody = textBody;
    }

    public void setTextStringFormat(String textSringFormat) {
        mTextStringFormat = textSringFormat;
    }

    /**
     * Each visible button needs its text set before initButtonsFooterBar runs; a hidden button's
     * text is never read.
     */
    public void setPositiveButtonText(String text){
        this.mPositiveButtonBarTitle=text;
    }

    public void setNegativeButtonText(String text){
        this.mNegativeButtonBarTitle=text;
    }

    public void setNeutralButtonText(String text){
        this.mNeutralButtonBarTitle=text;
    }

    public void setTitle(String text){
        this.mTextTitle=text;
    }

}
