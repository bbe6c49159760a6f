/*
 * Lets the user edit record filters, made of a start and stop date and a set of record type ids,
 * and stores them in the session when confirmed. onCreateView builds a new working bean from the
 * session's filters. setDateFilters, setTypeRecordIdFilters and the remove and clear methods
 * change that bean, and the positive button puts it in the session and asks the target fragment to
 * apply it. initFragment shows a FilterRecordFragment fed with the record types given to
 * putTypeRecordBeans, so that call must come first.
 */
package com.seltaren.eezytrace.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.fragment.FilterRecordFragment;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.FinishedRecordsFragment;
import com.seltaren.eezytrace.app.fragment.recordsdisplay.ValidationNCFragment;
import com.seltaren.eezytrace.beans.recordfilters.RecordFiltersBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;

import java.util.List;

import org.threeten.bp.LocalDateTime;

public class FilterRecordDialog extends EezyDialog {
    /**
     * Working filters. They stay null when the session has none and no setter has run. The setters
     * create the bean; the remove and clear methods expect it to exist already.
     */
    private RecordFiltersBean mRecordFiltersBean;
    private List<TypeRecordViewBean> mTypeRecordBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecordFiltersBean sessionBean = SessionApplication.getInstance().getRecordFiltersBean();

        if (sessionBean != null) {
            // Dates are set on a new bean. The type id collection is passed on as the session
            // getter returns it.
            mRecordFiltersBean = new RecordFiltersBean();
            mRecordFiltersBean.setStartLocalDateTime(sessionBean.getStartLocalDateTime());
            mRecordFiltersBean.setStopLocalDateTime(sessionBean.getStopLocalDateTime());
            mRecordFiltersBean.setTypeRecordIds(sessionBean.getTypeRecordIds());
        }

        mHeaderImageView.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    protected String getTextTitleBar() {
        return getString(R.string.dialog_filter_header_title).toUpperCase();
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return new EezyDialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                // With no working bean, nothing is stored and no fragment is refreshed, but the
                // dialog still closes.
                if (mRecordFiltersBean != null) {
                    SessionApplication.getInstance().setRecordFiltersBean(mRecordFiltersBean);

                    // Only a FinishedRecordsFragment or ValidationNCFragment target is told to
                    // reload through putFilters. Any other target, or none, is not notified.
                    Fragment fragment = getTargetFragment();

                    if (fragment instanceof FinishedRecordsFragment)
                        ((FinishedRecordsFragment) fragment).putFilters();
                    else if (fragment instanceof ValidationNCFragment)
                        ((ValidationNCFragment) fragment).putFilters();
                }

                getDialog().dismiss();
            }

            // Left empty because the footer has no neutral button.
            @Override
            public void onNeutralButtonClicked() {
            }

            @Override
            public void onNegativeButtonClicked() {
                // Closes without putting the working bean in the session.
                getDialog().dismiss();
            }
        };
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[] { EnumDialogFooterBar.POSITIVE_BUTTON, EnumDialogFooterBar.NEGATIVE_BUTTON };
    }

    @Override
    protected void initButtonsFooterBar() {
        mPositiveButtonTitle.setText(getString(R.string.dialog_filter_bottom_positive_button).toUpperCase());
        mNegativeButtonTitle.setText(getString(R.string.dialog_filter_bottom_negative_button).toUpperCase());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eezy_dialog;
    }

    @Override
    protected void initFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // A new fragment is built on each call, fed with whatever record types were set before it.
        FilterRecordFragment filterRecordFragment = new FilterRecordFragment();

        filterRecordFragment.putTypeRecordBeans(mTypeRecordBeans);

        fragmentTransaction.replace(R.id.eezyDialogFragmentContainer, filterRecordFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void putTypeRecordBeans(List<TypeRecordViewBean> typeRecordBeans) {
        this.mTypeRecordBeans = typeRecordBeans;
    }

    public void setDateFilters(LocalDateTime start, LocalDateTime stop) {
        // Creates the bean from both dates when none exists; otherwise it replaces both dates and
        // keeps any type id filters.
        if (mRecordFiltersBean == null)
            mRecordFiltersBean = new RecordFiltersBean(start, stop);
        else {
            mRecordFiltersBean.setStartLocalDateTime(start);
            mRecordFiltersBean.setStopLocalDateTime(stop);
        }
    }

    public void setTypeRecordIdFilters(Long recordTypeId) {
        // Starts a bean holding only this id, or adds the id to the existing set.
        if (mRecordFiltersBean == null)
            mRecordFiltersBean = new RecordFiltersBean(recordTypeId);
        else
            mRecordFiltersBean.addTypeRecordIds(recordTypeId);
    }

    public void removeTypeRecordIdFilters(Long recordTypeId) {
        // Expects a working bean from the session copy or an earlier setter.
        mRecordFiltersBean.removeTypeRecordIds(recordTypeId);
    }

    public void clearTypeRecordIdFilters() {
        mRecordFiltersBean.clearTypeRecordIds();
    }

    public void clearDateFilters() {
        mRecordFiltersBean.clearDates();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Adjust width and height
        getDialog().getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
