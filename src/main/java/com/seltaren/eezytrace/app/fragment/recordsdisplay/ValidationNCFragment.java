/*
 * Shows non-conformity records waiting for validation in a list, lets the user narrow them and
 * validates the selected ones in one action. The filters are major/minor conformity, creation or
 * end date, and the session-wide record filters. initOnCreateView binds the filter bar, then
 * initOnActivityCreated reads the arguments, clears or reflects the session filters and applies
 * the stored end-date preference. Every load uses getQueryConditionRecord and getStates, and runs
 * in LoadRecordsNCOnScrollAsyncTask, which reports back through OnValidationRecordsHandler. Filter
 * bar callbacks, the filter dialog result and the validate button all end in reinitAdapter, so a
 * change of criteria always rebuilds the list.
 */
package com.seltaren.eezytrace.app.fragment.recordsdisplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.widget.EezyRecordFilterBarView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.records.ValidationNcRecordsAdapter;
import com.seltaren.eezytrace.app.asynctask.record.LoadRecordsNCOnScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.FilterRecordDialog;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.UserPreferenceHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.recordfilters.RecordFiltersBean;
import com.seltaren.eezytrace.beans.sharedpreferences.UserPreferenceBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.NCRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.record.Record;
import com.google.common.collect.Lists;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValidationNCFragment extends AbstractRecordsDisplayFragment<NCRecordViewBean, ValidationNcRecordsAdapter> implements EezyRecordFilterBarView.IListener {

    /**
     * Three-state conformity filter read by getStates: null asks for all failure states, false for
     * major ones only and true for minor ones only.
     */
    private Boolean mIsMinorCompliance = null;

    /**
     * Kept so cancelAsyncTask can stop the load in progress; each call to
     * startAsyncTaskToLoadElements replaces it.
     */
    private LoadRecordsNCOnScrollAsyncTask mAsyncTask;

    /**
     * Set only from the arguments, so it stays null when newInstance got no beans; it is handed to
     * the filter dialog.
     */
    private List<TypeRecordViewBean> mTypeRecordBeans;

    /**
     * Defaults to false when there are no arguments, in which case existing session filters are
     * kept and their count is shown.
     */
    private boolean mCanClearFilters;

    private EezyRecordFilterBarView mEezyRecordFilterBarView;

    @Override
    protected void initOnCreateView() throws PlatformException {
        super.initOnCreateView();
        this.mEezyRecordFilterBarView = (EezyRecordFilterBarView) this.mRootView.findViewById(R.id.records_widget_filterbar);
        this.mNoItemImageView = (ImageView) this.mRootView.findViewById(R.id.noItemImageView);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        this.mEezyRecordFilterBarView.init(this, R.string.filter_all, R.string.filter_nc_major, R.string.filter_nc_minor);
        // newInstance sets arguments only for a non-empty bean list, so with a null or empty list
        // the clear-filters flag is never read.
        if (this.getArguments() != null) {
            // get data from the bundle if it contains
            this.mTypeRecordBeans = (List<TypeRecordViewBean>) this.getArguments().getSerializable("TYPE_RECORD_BEANS");
            this.mCanClearFilters = this.getArguments().getBoolean("CAN_CLEAR_FILTERS");
        }
        if (this.mCanClearFilters) {
            // clear real filters
            SessionApplication.getInstance().clearRecordFilters();
        } else if (SessionApplication.getInstance().getRecordFiltersBean() != null) {
            // display the filter amount on the dedicated button
            this.mEezyRecordFilterBarView.putFilterAmount(SessionApplication.getInstance().getRecordFiltersBean().getFilterAmount());
        }

        initUserPreferences();
        this.manageClicksButton();
    }

    /**
     * manage event click on ncInterne list items
     */
    @Override
    public void manageClicksButton() {
        // click on line => diplay content of NC
        ItemClickSupport.addTo(this.mRecyclerView).setOnItemClickListener(this.onItemClickListener);
    }

    /**
     * Looks for the first preference whose user id matches the session user and stops there. A
     * true flag switches the bar and mIsCloseDate to end-date mode. A false flag, no match or a
     * missing context leaves the current date mode unchanged.
     */
    private void initUserPreferences() {
        Context context = getContext();
        Long userId = SessionApplication.getInstance().getUserViewBean().getId();
        if (context != null && userId != null) {
            List<UserPreferenceBean> userPreferenceBeans = UserPreferenceHelper.getUserPreferenceBeans(context);

            if (userPreferenceBeans != null) {
                for (UserPreferenceBean userPreferenceBean : userPreferenceBeans) {
                    if (userPreferenceBean.getUserId().equals(userId)) {

                        if (userPreferenceBean.isDisplayEndDateOnNC()) {
                            mEezyRecordFilterBarView.setDisplayRecordByEndDate();
                            this.mIsCloseDate = true;
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected String getTitleBarName() {
        return this.getString(R.string.manager_validation);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return this.getResources().getColor(R.color.eezyOrange);
    }

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    public void initFooterBar() {
        this.mFooterBar = new FooterBar(getActivity(), this.mRootView);

        this.mFooterBar.getGoBackButtonTitle().setText(this.getString(R.string.footer_button_back));

        this.mFooterBar.getGoNextButtonTitle().setText(this.getString(R.string.dialog_button_validate));
        this.mFooterBar.getGoNextButtonIcon().setVisibility(View.GONE);

        // Back pops this fragment off the activity's back stack right away.
        this.mFooterBar.getGoBackButton().setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close fragment
                ValidationNCFragment.this.getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }));

        // The listener is a field initialised when the instance is constructed, so it already
        // exists when the footer bar is built.
        this.mFooterBar.getGoNextButton().setOnClickListener(ValidationNCFragment.this.mValidationNCListener);
    }

    @Override
    protected ValidationNcRecordsAdapter createListAdapter() throws PlatformException {
        // Makes sure the record list exists before the adapter is created, since the validate
        // button removes ids from it.
        if (this.mRecordViewBeans == null) {
            this.mRecordViewBeans = new ArrayList<>();
        }
        return new ValidationNcRecordsAdapter(this.getActivity(), getItemLayoutId(), null);
    }

    /**
     * build a query record condition
     *
     * @return the {@link QueryConditionRecord}
     */
    @Override
    protected QueryConditionRecord getQueryConditionRecord() {
        // Starts from the base condition and restricts it to this tablet, the chosen date mode and
        // records whose children states also match.
        QueryConditionRecord queryConditionRecord = super.getQueryConditionRecord();
        queryConditionRecord.setTabletId(SessionApplication.getInstance().getTablet().getId());
        queryConditionRecord.setEndDate(this.mIsCloseDate);
        queryConditionRecord.setSearchInChildrenState(true);
        RecordFiltersBean recordFiltersBean = SessionApplication.getInstance().getRecordFiltersBean();
        if (recordFiltersBean != null) {
            // Each date bound is converted only when present; a null bound is passed as null, and
            // the type ids are passed as they are.
            queryConditionRecord.setFilters(
                    recordFiltersBean.getStartLocalDateTime() != null ? TimeHelper.convertLocalDateTimeToCalendar(recordFiltersBean.getStartLocalDateTime()).getTime() : null,
                    recordFiltersBean.getStopLocalDateTime() != null ? TimeHelper.convertLocalDateTimeToCalendar(recordFiltersBean.getStopLocalDateTime()).getTime() : null,
                    recordFiltersBean.getTypeRecordIds());
        }
        return queryConditionRecord;
    }

    /**
     * Create a new instance of this fragment
     *
     * @return A new instance of fragment ValidationNCFragment.
     */
    public static ValidationNCFragment newInstance(ArrayList<TypeRecordViewBean> typeRecordViewBeans, boolean clearFilters) {
        ValidationNCFragment fragment = new ValidationNCFragment();
        // Example: newInstance(null, true) returns a fragment with no arguments, so the true flag
        // is dropped and session filters are not cleared.
        if (typeRecordViewBeans != null && !typeRecordViewBeans.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TYPE_RECORD_BEANS", typeRecordViewBeans);
            bundle.putBoolean("CAN_CLEAR_FILTERS", clearFilters);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    protected int getItemLayoutId() {
        return R.layout.listitem_validation_nc;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_finished_records;
    }

    @Override
    protected String getSubtitleFragment() {
        return null;
    }

    @Override
    protected String getTitleFragment() {
        return null;
    }

    @Override
    protected boolean isInsideFragment() {
        return false;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected void reloadOnResume() throws PlatformException {
        // On return from a record, re-reads the selected record from the database and copies its
        // current treatment state into the row. The selected position must lie in [0, item count),
        // so an empty list or no selection skips the refresh.
        if (this.mRecyclerView.getAdapter() != null) {
            int position = ((ValidationNcRecordsAdapter) this.mRecyclerView.getAdapter()).getSelectedPosition();
            if (position >= 0 && this.mRecyclerView.getAdapter().getItemCount() > 0 && position < this.mRecyclerView.getAdapter().getItemCount()) {
                NCRecordViewBean ncRecordViewBean = ((ValidationNcRecordsAdapter) this.mRecyclerView.getAdapter()).getItem(position);
                if (ncRecordViewBean != null) {
                    ncRecordViewBean.setNcInterneState(RecordDAO.getInstance().findById(ncRecordViewBean.getIdOnTablet()).getNcInterne().getTreatmentState());
                    ((ValidationNcRecordsAdapter) this.mRecyclerView.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected Long getCountTotalElements() throws PlatformException {
        // Counts with the same query condition the loads use, so the total matches the filtered
        // list.
        return RecordDAO.getInstance().countByStatesAndProcessusAndProfile(this.getQueryConditionRecord(), true);
    }

    @Override
    public EnumRecordState[] getStates() {
        if (this.mIsMinorCompliance == null) {
            return EnumRecordState.getFailureToValidateStates();
        } else {
            if (this.mIsMinorCompliance) {
                return EnumRecordState.getFailureMinorToValidateStates();
            } else {
                return EnumRecordState.getFailureMajorToValidateStates();
            }
        }

    }

    @Override
    protected void cancelAsyncTask() {
        // Cancels only a task that exists and is not already cancelled.
        if (this.mAsyncTask != null && !this.mAsyncTask.isCancelled()) {
            this.mAsyncTask.cancel(true);
        }
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // launch asyncTask
        this.mAsyncTask = new LoadRecordsNCOnScrollAsyncTask(this.mAdapter, this.mEmptyTextView, new OnValidationRecordsHandler(this),
                this.getQueryConditionRecord());
        this.mAsyncTask.execute();
        // Records the offset this search started from.
        this.mLastSearchOffset = this.mOffset;
    }

    @Override
    public void displayByDate(boolean isCloseDate) {
        Context context = getContext();
        if (context != null) {
            // Saves the chosen date mode as a user preference for this fragment class, so
            // initUserPreferences restores it next time.
            UserPreferenceHelper.saveUserPreferences(context, isCloseDate, ValidationNCFragment.class);
        }

        this.mIsCloseDate = isCloseDate;
        try {
            // Reloading is needed because the date mode is part of the query condition; a failure
            // is only logged.
            this.reinitAdapter();
        } catch (PlatformException e) {
            this.mLogger.error("Error during reload adapter after change sort on date creation/end records.", e);
        }
    }

    @Override
    public void displayByConformity(EezyRecordFilterBarView.EnumRadioGroup group) {
        // BUTTON_1 sets false, which getStates turns into the major states, and BUTTON_2 sets true
        // for the minor ones. With no default branch, any other value leaves the filter as it is
        // but still reloads.
        switch (group) {
            case ALL:
                this.mIsMinorCompliance = null;
                break;
            case BUTTON_1:
                this.mIsMinorCompliance = false;
                break;
            case BUTTON_2:
                this.mIsMinorCompliance = true;
                break;
        }
        try {
            this.reinitAdapter();
        } catch (PlatformException e) {
            this.mLogger.error("Error during reload adapter after change sort on conformity (all/c/nc).", e);
        }
    }

    @Override
    public void openFilterFragment() {
        FragmentManager fm = getFragmentManager();
        FilterRecordDialog dialog = new FilterRecordDialog();
        // Request code 22 identifies this fragment as the dialog's target, and the result arrives
        // in onActivityResult.
        dialog.setTargetFragment(this, 22);
        dialog.putTypeRecordBeans(this.mTypeRecordBeans);

        dialog.show(fm, "FilterRecordDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // close dialog
        getFragmentManager().popBackStackImmediate();
        try {
            this.reinitAdapter();
        } catch (PlatformException e) {
            this.mLogger.error("Error during reload adapter after add filters from Filter Dialog.", e);
        }
        super.onActivityResult(requestCode, resultCode, null);
    }

    public void putFilters() {
        try {
            this.reinitAdapter();
        } catch (PlatformException e) {
            this.mLogger.error("Error during reload adapter after add filters from Filter Dialog.", e);
        }
        // Reads the session filters without a null check, so it must be called only once filters
        // are set.
        this.mEezyRecordFilterBarView.putFilterAmount(SessionApplication.getInstance().getRecordFiltersBean().getFilterAmount());
    }

    private View.OnClickListener mValidationNCListener = v -> {
        // Loops over a copy of the selected ids so that removing each id from the adapter's
        // selection inside the loop cannot disturb the iteration.
        List<Integer> recordsIdsValidated = ((ValidationNcRecordsAdapter) this.mRecyclerView.getAdapter()).getRecordsValidated();
        if (recordsIdsValidated != null && recordsIdsValidated.size() > 0) {
            for (Integer idRecord : Lists.newArrayList(recordsIdsValidated)) {
                try {
                    // Each record is marked updated and its state changed. A PlatformException is
                    // logged and the loop moves on to the next id, so one failure does not block
                    // the rest.
                    Record record = RecordDAO.getInstance().findById(idRecord);
                    record.setUpdated(true);
                    RecordHelper.changeStateRecord(record, null, null);

                    // remove object in the list of object to display
                    this.mRecordViewBeans.remove(idRecord);
                    ((ValidationNcRecordsAdapter) this.mRecyclerView.getAdapter()).removeRecordsValidated(idRecord);
                } catch (PlatformException e) {
                    this.mLogger.error("can not store the record", e);
                }
            }
            try {
                // Reloads once after all ids are processed, so validated records drop out of the
                // list.
                this.reinitAdapter();
            } catch (PlatformException e) {
                this.mLogger.error("Error while reinitAdapter", e);
            }
        } else {
            // With no record selected, nothing is changed and a toast tells the user.
            Toast.makeText(this.getActivity(), this.getString(R.string.no_validation_nc_selected), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void refreshRecordValue(RecordViewBean recordViewBean) {
        // Only stores the bean; no reload happens here.
        mRecordViewBean = recordViewBean;
    }

    /**
     * A static class with a weak reference, so a pending load message does not keep a closed
     * fragment in memory.
     */
    private static class OnValidationRecordsHandler extends Handler {
        protected final WeakReference<ValidationNCFragment> mFragment;

        OnValidationRecordsHandler(ValidationNCFragment fragment) {
            this.mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ValidationNCFragment fragment = mFragment.get();
            // the fragment may have been collected while loading
            if (fragment == null) {
                return;
            }

            // msg.obj must be a Long. A null value keeps the current offset, and loading is
            // allowed again in both cases.
            Long lastSearchOffset = (Long) msg.obj;
            if (lastSearchOffset != null) {
                fragment.setOffset(lastSearchOffset);
            }
            fragment.setLoadElements(true);
        }
    }
}
