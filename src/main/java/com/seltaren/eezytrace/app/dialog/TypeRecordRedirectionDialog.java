/*
 * A yes/no dialog built on EezyDialog that shows an information text in a child TextFragment under
 * a title bar. The caller configures it through setters before it is shown. For both the title and
 * the body, a literal string wins when it is non-null; otherwise the matching resource id is
 * resolved. The default listener closes the dialog on either button, and setListener swaps in
 * different behaviour.
 */
package com.seltaren.eezytrace.app.dialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.TextFragment;

public class TypeRecordRedirectionDialog extends EezyDialog {

    /**
     * Body text shown when non-null; otherwise mTextInfoId is looked up as a string resource.
     */
    private String mTextInfo;
    private int mTextInfoId;
    /**
     * Title used verbatim when non-null; otherwise mTitleResourceId is looked up and upper-cased.
     */
    private String mTextTitle;
    private int mTitleResourceId;
    /**
     * Default behaviour: both "no" and "yes" only dismiss the dialog, and neutral does nothing,
     * since the footer bar has no neutral button.
     */
    private EezyDialogListener mListener = new EezyDialogListener() {
        @Override
        public void onNegativeButtonClicked() {
            getDialog().dismiss();
        }
        @Override
        public void onNeutralButtonClicked() {}
        @Override
        public void onPositiveButtonClicked() {
            getDialog().dismiss();
        }
    };

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    public void setTitleResourceId(int titleResourceId) {
        this.mTitleResourceId = titleResourceId;
    }

    public void setTextInfoId(int textInfo) {
        this.mTextInfoId = textInfo;
    }

    public void setTextInfo(String textInfo){
        this.mTextInfo=textInfo;
    }

    public void setTextTitle(String textTitle){
        this.mTextTitle=textTitle;
    }

    /**
     * For example, setTextTitle("Redirect") shows "Redirect" as is, while a title resource reading
     * "Redirect" shows "REDIRECT". If no literal title is set, a title resource id must be set
     * before the title bar is built.
     */
    @Override
    protected String getTextTitleBar() {
        String textTitleBar;

        if(this.mTextTitle==null){
            textTitleBar=getString(mTitleResourceId).toUpperCase();
        }else{
            textTitleBar=this.mTextTitle;
        }

        return textTitleBar;
    }

    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    /**
     * Only the negative and positive buttons are requested, so initButtonsFooterBar sets titles on
     * just those two.
     */
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEGATIVE_BUTTON,
                EnumDialogFooterBar.POSITIVE_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        this.mNegativeButtonTitle.setText(getString(R.string.product_tracking_btn_no).toUpperCase());
        this.mPositiveButtonTitle.setText(getString(R.string.product_tracking_btn_yes).toUpperCase());

    }

    protected void initFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        TextFragment fragment = new TextFragment();

        // Same precedence as the title: the literal text is used first, then the resource id.
        if(this.mTextInfo==null){
            fragment.setTextInfo(getString(this.mTextInfoId));
        }else{
            fragment.setTextInfo(this.mTextInfo);
        }

        // replace swaps out whatever fragment is already in the container, so re-running this does
        // not stack text views.
        ft.replace(R.id.eezyDialogFragmentContainer, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Replaces the dismiss-only default, so a listener set here must dismiss the dialog itself if
     * that is wanted.
     */
    public void setListener(EezyDialogListener mListener){
        this.mListener=mListener;
    }
}
