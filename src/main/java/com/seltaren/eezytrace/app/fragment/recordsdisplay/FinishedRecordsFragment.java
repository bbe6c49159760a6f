/*
 * Lists finished records and offers a filter bar to switch between all, compliant and
 * non-compliant records and between ordering by creation or end date. Each filter change,
 * including changes made in the filter dialog, stores its choice in fields or session state and
 * then calls reinitAdapter. getStates and getQueryConditionRecord read that state to build the
 * query. Loading runs in LoadRecordsFinishedOnScrollAsyncTask, which reports back through
 * FinishedRecordsHandler, and the handler updates the offset and re-enables loading. Row callbacks
 * first put the chosen record into the session, then open the product tracking dialog or the
 * corrective actions screen.
 */
package com.seltaren.eezytrace.app.fragment.recordsdisplay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.widget.EezyRecordFilterBarView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.records.FinishedRecordsAdapter;
import com.seltaren.eezytrace.app.asynctask.record.LoadRecordsFinishedOnScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.FilterRecordDialog;
import com.seltaren.eezytrace.app.fragment.dialog.ProductTrackingDialogNewFragment;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.UserPreferenceHelper;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.recordfilters.RecordFiltersBean;
import com.seltaren.eezytrace.beans.sharedpreferences.UserPreferenceBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.FinishedRecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.OnGoingRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Record;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinishedRecordsFragment extends AbstractRecordsDisplayFragment<FinishedRecordViewBean, FinishedRecordsAdapter>
        implements EezyRecordFilterBarView.IListener, FinishedRecordsAdapter.ViewHolderListener {

    /* *********************************************************************** */
    /* ATTRIBUTS */
    /* *********************************************************************** */
    private LoadRecordsFinishedOnScrollAsyncTask mAsyncTask;
    /**
     * Record types taken from the fragment arguments and handed to the filter dialog; stays null
     * when newInstance received a null or empty list, because no arguments are set then.
     */
    private List<TypeRecordViewBean> mTypeRecordBeans;
    private EezyRecordFilterBarView mEezyRecordFilterBarView;

    /**
     * Tri-state conformity filter: null shows all, false only compliant, true only non-compliant;
     * getStates reads it and the adapter gets it as its NC mode.
     */
    private Boolean mIsNonCompliance = null;

    protected int getItemLayoutId() {
        return R.layout.listitem_record;
    }

    protected void initOnCreateView() throws PlatformException {
        super.initOnCreateView();
        mEezyRecordFilterBarView = (EezyRecordFilterBarView) mRootView.findViewById(R.id.records_widget_filterbar);
        mNoItemImageView = mRootView.findViewById(R.id.noItemImageView);
    }

    protected Long getCountTotalElements() throws PlatformException {
        // Counts with the same query condition used for loading, so the total follows the current
        // date mode, conformity states and session filters.
        return RecordDAO.getInstance().countByStatesAndProcessusAndProfile(getQueryConditionRecord(), true);
    }

    /* ************************************************************ */
    /** {@inheritDoc} */
    protected void cancelAsyncTask() {
        if (mAsyncTask != null && !mAsyncTask.isCancelled()) {
            mAsyncTask.cancel(true);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_finished_records;
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        // Gives the bar this fragment as listener plus three labels for the choices that
        // displayByConformity turns into null, false and true.
        mEezyRecordFilterBarView.init(this, R.string.filter_all, R.string.filter_c, R.string.filter_nc);

        if (getArguments() != null) {
            // The key must match the one written in newInstance; the cast is unchecked, so the
            // stored value has to be that list type.
            mTypeRecordBeans = (List<TypeRecordViewBean>) getArguments().getSerializable("TYPE_RECORD_BEANS");
        }
        /** reset the record filters */
        SessionApplication.getInstance().clearRecordFilters();

        // Runs after the session filters are cleared, so only the saved date-ordering preference
        // carries over from earlier use.
        initUserPreferences();

        // Item clicks go to the listener kept by the parent class; the adapter's own callbacks
        // arrive separately through this fragment as ViewHolderListener.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(onItemClickListener);
    }

    /**
     * Finds the stored preference entry of the session user; the first entry with a matching id
     * wins. Only a true flag changes anything: if user 7 has an entry with the flag set, the bar
     * shows end-date mode and mIsCloseDate becomes true, otherwise the default ordering stays.
     */
    private void initUserPreferences(){
        final Context context = getContext();
        final Long userId = SessionApplication.getInstance().getUserViewBean().getId();
        if (context != null && userId!= null){
            List<UserPreferenceBean> userPreferenceBeans = UserPreferenceHelper.getUserPreferenceBeans(context);
            if (userPreferenceBeans != null){
                boolean isCloseDate =false;
                for (UserPreferenceBean userPreferenceBean: userPreferenceBeans) {
                    if (userPreferenceBean.getUserId().equals(userId)){
                        isCloseDate = userPreferenceBean.isDisplayEndDateOnHistory();
                        break;
                    }
                }
                if (isCloseDate){
                    mEezyRecordFilterBarView.setDisplayRecordByEndDate();
                    mIsCloseDate = true;
                }
            }
        }
    }

    protected String getTitleBarName() {
        return getString(R.string.title_finished_records);
    }

    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.new_color_history);
    }

    /**
     * Arguments are attached only for a non-empty list, so callers passing null or an empty list
     * get a fragment without arguments.
     */
    public static FinishedRecordsFragment newInstance(ArrayList<TypeRecordViewBean> typeRecordBeans) {
        FinishedRecordsFragment fragment = new FinishedRecordsFragment();
        if (typeRecordBeans != null && !typeRecordBeans.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TYPE_RECORD_BEANS", typeRecordBeans);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    protected String getSubtitleFragment() {
        return null;
    }

    protected String getTitleFragment() {
        return null;
    }


    protected void reloadOnResume() {
        //do nothing
    }

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }


    protected boolean isInsideFragment() {
        return false;
    }

    protected boolean showFooterBar() {
        return true;
    }

    /**
     * Creates the backing list lazily and shares it with the adapter, passing this fragment as the
     * listener for child-record and NC clicks.
     */
    protected FinishedRecordsAdapter createListAdapter() throws PlatformException {
        if (mRecordViewBeans == null) {
            mRecordViewBeans = new ArrayList<>();
        }
        return new FinishedRecordsAdapter(getActivity(), getItemLayoutId(), mRecordViewBeans, this);
    }

    /* ************************************************************ */
    /** {@inheritDoc} */
    protected EnumRecordState[] getStates() {
        // Picks the state set from the conformity filter and the user's right to validate NC. For
        // example, with mIsNonCompliance true and a user who may validate, the
        // failure-without-to-validate states are returned. If reading the session user throws,
        // canUserValidateNc stays false and the sets for non-validating users are used.
        boolean canUserValidateNc = false;
        try {
            User user = SessionApplication.getInstance().getUserLocal();
            if (user != null) {
                canUserValidateNc = RecordHelper.isUserCanValidateNC(user.getId());
            }
        } catch (Exception e) {
            mLogger.error("No User in Session",new PlatformException(60, "No user in session", e));
        }
        if (mIsNonCompliance == null ) {
            if (canUserValidateNc) {
                return EnumRecordState.getFinishedWithoutToValidateStates();
            } else {
                return EnumRecordState.getFinishedStates();
            }
        } else if (mIsNonCompliance){
            if (canUserValidateNc) {
                return EnumRecordState.getFinishedOnFailureWithoutToValidateStates();
            } else {
                return EnumRecordState.getFinishedOnFailureStates();
            }
        }else{
            // The compliant-only case ignores the validation right and uses the same success
            // states for every user.
            return EnumRecordState.getFinishedOnSuccessStates();
        }
    }


    public void manageClicksButton() {
        // Nothing to do
    }

    @Override
    public void displayByDate(boolean isCloseDate) {
        Context context = getContext();
        if (context != null) {
            // The preference is saved under this fragment class, the same preference
            // initUserPreferences reads back on the next start.
            UserPreferenceHelper.saveUserPreferences(context, isCloseDate, FinishedRecordsFragment.class);
        }
        // Must be set before reinitAdapter, because getQueryConditionRecord reads mIsCloseDate
        // when the reload builds its query.
        mIsCloseDate = isCloseDate;
        try {
            reinitAdapter();
        } catch (PlatformException e) {
            mLogger.error("Error during reload adapter after change sort on date creation/end records." , e);
        }
    }

    @Override
    public void displayByConformity(EezyRecordFilterBarView.EnumRadioGroup groupId) {
        // Maps the radio choice to the tri-state field: ALL gives null, BUTTON_1 false, BUTTON_2
        // true.
        switch (groupId) {
            case ALL:
                mIsNonCompliance = null;
                break;
            case BUTTON_1:
                mIsNonCompliance= false;
                break;
            case BUTTON_2:
                mIsNonCompliance = true;
                break;
        }
        try {
            // The adapter switches mode before the reload so rows are drawn in the same mode that
            // selected them.
            mAdapter.setIsNCMode(mIsNonCompliance);
            reinitAdapter();
        }catch (PlatformException e) {
            mLogger.error("Error during reload adapter after change sort on conformity (all/c/nc)." , e);
        }
    }

    @Override
    public void openFilterFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FilterRecordDialog filterRecordFragment = new FilterRecordDialog();
        // Request code 22 routes the dialog's result to onActivityResult here.
        filterRecordFragment.setTargetFragment(FinishedRecordsFragment.this, 22);
        filterRecordFragment.putTypeRecordBeans(mTypeRecordBeans);
        filterRecordFragment.show(fragmentManager, "FilterRecordDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and data are not read; any result just pops the back stack
        // at once.
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Reloads with the filters kept in the session, then shows their count on the filter bar.
     */
    public void putFilters() {
        try {
            reinitAdapter();
        } catch (PlatformException e) {
            mLogger.error("Error during reload adapter after add filters from Filter Dialog." , e);
        }
        mEezyRecordFilterBarView.putFilterAmount(SessionApplication.getInstance().getRecordFiltersBean().getFilterAmount());
    }


    @Override
    public void onChildRecordClicked(OnGoingRecordViewBean dialogOnGoingRecord, RecordViewBean viewBean, EnumFormat childFormat) {
        // The session record is set before any branch, so the dialog or any later screen reads the
        // clicked record from there.
        SessionApplication.getInstance().setRecord(viewBean);

        // Only the two multi product-tracking formats open a dialog; temperature and every other
        // format do nothing beyond setting the session record.
        if (childFormat == EnumFormat.LS_MULTI || childFormat == EnumFormat.PRODUCT_TRACKING_MULTI) {
            try {
                // Looks up the product tracking record that closes this record by its tablet id;
                // when none exists no dialog is shown.
                ProductTrackingRecord productTrackingRecordClose = ProductTrackingRecordDAO.getInstance().findProductTrackingByRecordClose(viewBean.getIdOnTablet());
                if (productTrackingRecordClose != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("FragmentElement", productTrackingRecordClose);
                    // The same closing record is stored under two keys, each read by its own key.
                    bundle.putSerializable("INTENT_PRODUCT_TRACKING_CLOSED", productTrackingRecordClose);
                    bundle.putSerializable("RecordID", viewBean);
                    bundle.putBoolean("record_is_finished", viewBean.isFinished());
                    // control_dlv is added only when the first visible control and its max value
                    // are both present.
                    if (dialogOnGoingRecord.getFirstControlVisibleInHistoryBean() != null && dialogOnGoingRecord.getFirstControlVisibleInHistoryBean().getMaxValue() != null) {
                        bundle.putDouble("control_dlv", dialogOnGoingRecord.getFirstControlVisibleInHistoryBean().getMaxValue());
                    }
                    final ProductTrackingDialogNewFragment dialogFragment = new ProductTrackingDialogNewFragment();
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "ProductTrackingDialog");
                }
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while getting productTrackingRecord with record id =" + viewBean.getIdOnTablet());
            }
        } else if(childFormat == EnumFormat.TEMPERATURE_MULTI){
            // Nothing to do for temperature records
        }
    }

    @Override
    public void onConformityNCClicked(RecordViewBean viewBean) {
        SessionApplication.getInstance().setRecord(viewBean);

       // Major failures are checked first, so a record with both major and minor failed controls
       // opens the major level.
       if(viewBean.hasFailureMajorControls()) {
            IntentHelper.getActionCorrectives(getActivity(), EnumConformityLevel.NC_MAJOR.name());
        } else if(viewBean.hasFailureMinorControls()) {
            IntentHelper.getActionCorrectives(getActivity(), EnumConformityLevel.NC_MINOR.name());
        }

    }

    @Override
    public void onOpenMultiActionCorrectivesDialog(Integer recordIdOnTablet, Boolean isLotCloture) throws PlatformException {
        try {
            // Loads the record by tablet id, wraps it in a view bean for the session, then
            // delegates to the inherited multi-dialog method. DatabaseException is only logged,
            // while PlatformException reaches the caller.
            final Record record = RecordDAO.getInstance().findById(recordIdOnTablet);

            RecordViewBean recordViewBean=new RecordViewBean();
            recordViewBean.fill(record);

            SessionApplication.getInstance().setRecord(recordViewBean);
            getNCInterneAndDisplayMultiDialog(record, isLotCloture);
        } catch (DatabaseException e) {
            mLogger.error(getActivity(), "Error during selection record", e);
        }
    }

    /* ************************************************************ */
    /** {@inheritDoc} */
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // The task receives the query condition built now, so later filter changes need a new
        // task; the serial executor runs loads one after another.
        mAsyncTask = new LoadRecordsFinishedOnScrollAsyncTask(mAdapter, mEmptyTextView, new FinishedRecordsHandler(this),getQueryConditionRecord());
        mAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        // Remembers the offset this load was started for.
        mLastSearchOffset = mOffset;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike cancelAsyncTask, this checks the task status and cancels any task that has not
        // finished.
        if (mAsyncTask != null) {
            final AsyncTask.Status taskStatus = mAsyncTask.getStatus();
            if (taskStatus != AsyncTask.Status.FINISHED) {
                mAsyncTask.cancel(true);
            }
        }
    }

    @Override
    protected QueryConditionRecord getQueryConditionRecord() {
        // Extends the parent's condition with the date mode and child-state search. Filter bounds
        // are converted from LocalDateTime through Calendar to Date, and an unset bound stays
        // null. Without a session filter bean, no date range or type filter is applied.
        QueryConditionRecord queryConditionRecord = super.getQueryConditionRecord();
        queryConditionRecord.setEndDate(mIsCloseDate);
            queryConditionRecord.setSearchInChildrenState(true);
            RecordFiltersBean recordFilters = SessionApplication.getInstance().getRecordFiltersBean();
            if (recordFilters != null) {
                final Date start = recordFilters.getStartLocalDateTime() != null ? TimeHelper.convertLocalDateTimeToCalendar(recordFilters.getStartLocalDateTime()).getTime() : null;
                final Date stop = recordFilters.getStopLocalDateTime() != null ? TimeHelper.convertLocalDateTimeToCalendar(recordFilters.getStopLocalDateTime()).getTime() : null;
                queryConditionRecord.setFilters(start, stop, recordFilters.getTypeRecordIds());
            }
        return queryConditionRecord;
    }

    /* ********************************************************************** */
    /* CLASS MESSAGE HANDLER */
    /* ********************************************************************** */
    protected static class FinishedRecordsHandler extends Handler {

        /**
         * Weak reference, so queued messages do not keep a destroyed fragment in memory.
         */
        protected final WeakReference<FinishedRecordsFragment> mFragment;

        public FinishedRecordsHandler(FinishedRecordsFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            /* Retrieve objects */
            FinishedRecordsFragment fragment = mFragment.get();
            // Messages arriving after the fragment is gone are dropped.
            if (fragment == null) {
                return;
            }
            // The message object carries the next offset as a Long; null keeps the current offset.
            Long updateOffset = (Long) inputMessage.obj;
            if (updateOffset != null) {
                fragment.setOffset(updateOffset);
            }
            int messageId = inputMessage.arg1;
            // Re-enables loading so the next scroll can request more records.
            fragment.setLoadElements(true);
        }
    }
}
