/*
 * Shows the filters of one TypeControl in a dialog and reports the Filter the user picked. The
 * full constructor keeps the control, its FilterList and the listener, and also puts the control
 * and the cancel flag into the arguments. initFragment places a FilterMultiListFragment built from
 * that FilterList in the dialog container. selectFilter stores the current choice, which the
 * footer buttons then hand to FilterListSelectedListener before dismissing.
 */
package com.seltaren.eezytrace.app.dialog;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.fragment.FilterMultiListFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

public class ElementListMultiFilterDialog extends EezyDialog {
    /**
     * Bundle keys for the two values a rebuilt dialog reads back. Neither the listener nor the
     * FilterList is stored under them.
     */
    private static final String ARG_TYPE_CONTROL = "ARG_TYPE_CONTROL";
    private static final String ARG_ALLOW_CANCEL = "ARG_ALLOW_CANCEL";

    private boolean mAllowCancel;
    /**
     * Set only by the full constructor. A rebuilt dialog leaves it null, so it is read only when
     * initFragment finds no restored list fragment.
     */
    private FilterList mFilterList;
    private FilterListSelectedListener frag_listener;

    private FilterMultiListFragment mFilterListFragment;
    /**
     * Null until selectFilter is called. While it is null, the neutral and positive buttons do
     * nothing and the dialog stays open.
     */
    private Filter mSelectedFilter;

    private TypeControl mTypeControl;
    private EezyDialogListener mListener = new EezyDialogListener() {
        @Override
        public void onNeutralButtonClicked() {
            // The neutral button appears only when cancelling is not allowed, so it is the only
            // way out, and it works only once a filter is chosen.
            if (mSelectedFilter != null) {
                if (frag_listener != null)
                    frag_listener.onFilterSelected(mSelectedFilter);

                getDialog().dismiss();
            }
        }

        @Override
        public void onPositiveButtonClicked() {
            // Same hand-off as the neutral button; this button is shown only next to cancel.
            if (mSelectedFilter != null) {
                if (frag_listener != null)
                    frag_listener.onFilterSelected(mSelectedFilter);

                getDialog().dismiss();
            }
        }

        @Override
        public void onNegativeButtonClicked() {
            // Cancel reports that no filter was chosen and closes the dialog, even if a filter had
            // already been selected.
            if (frag_listener != null)
                frag_listener.onNoFitlerSelected();

            getDialog().dismiss();
        }
    };

    /**
     * Result callback: onFilterSelected receives the chosen Filter, and onNoFitlerSelected is
     * called on cancel.
     */
    public interface FilterListSelectedListener {
        void onFilterSelected(Filter element);
        void onNoFitlerSelected();
    }

    /**
     * Used when the dialog is rebuilt; its fields are then filled in onCreate from the arguments.
     */
    public ElementListMultiFilterDialog() {
        super();
    }

    public ElementListMultiFilterDialog(TypeControl typeControl, boolean allowCancel, FilterListSelectedListener listener) {
        this.frag_listener = listener;
        this.mAllowCancel = allowCancel;
        this.mTypeControl = typeControl;
        this.mFilterList = typeControl.getFilterList();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TYPE_CONTROL, typeControl);
        args.putBoolean(ARG_ALLOW_CANCEL, allowCancel);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog made again after a screen turn takes its control and buttons from its
        // arguments, and reports to the fragment that showed it.
        if (mTypeControl == null) {
            mTypeControl = getArguments().getParcelable(ARG_TYPE_CONTROL);
            mAllowCancel = getArguments().getBoolean(ARG_ALLOW_CANCEL);
            // A null parent fragment gives a null listener, so results go nowhere. A parent that
            // does not implement the interface makes this cast throw ClassCastException.
            frag_listener = (FilterListSelectedListener) getParentFragment();
        }
    }

    @Override
    protected String getTextTitleBar() {
        // Upper-cased header text, then " - ", then the control's translated NAME, giving for
        // example "HEADER - name".
        return getString(R.string.dialog_filter_header_title).toUpperCase()
                .concat(" - " + LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.NAME));
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected boolean isTextTitleBarVisible() {
        return true;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        // With cancel allowed, the footer holds cancel and a positive filter button. Without it,
        // the footer holds one neutral filter button, so the user must pick a filter to leave.
        if (mAllowCancel)
            return new EnumDialogFooterBar[] { EnumDialogFooterBar.NEGATIVE_BUTTON, EnumDialogFooterBar.POSITIVE_BUTTON };
        else
            return new EnumDialogFooterBar[] { EnumDialogFooterBar.NEUTRAL_BUTTON };
    }

    @Override
    protected void initButtonsFooterBar() {
        // Sets titles only on the buttons that getButtonsFooterBar returned for the same flag.
        if (mAllowCancel) {
            mNegativeButtonTitle.setText(getString(R.string.dialog_button_cancel).toUpperCase());
            mPositiveButtonTitle.setText(getString(R.string.filter).toUpperCase());
        } else {
            mNeutralButtonTitle.setText(getString(R.string.filter).toUpperCase());
        }
    }

    @Override
    protected void initFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // Filter list fragment; a dialog made again after a screen turn keeps the one its child
        // fragment manager restored, with its filters.
        if (getChildFragmentManager().findFragmentById(R.id.eezyDialogFragmentContainer) == null) {
            // Reached for a fresh dialog, where the constructor has set mFilterList.
            mFilterListFragment = FilterMultiListFragment.newInstance(mFilterList);
            fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, mFilterListFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // Hides the soft keyboard when the window opens. getWindow can return null, hence the
        // check.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Only records the choice; a later call replaces it. Nothing is reported until a footer button
     * is pressed.
     */
    public void selectFilter(Filter filter) {
        mSelectedFilter = filter;
    }
}
