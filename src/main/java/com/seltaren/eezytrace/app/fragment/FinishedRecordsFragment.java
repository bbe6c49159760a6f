/*
 * Lists finished records with a filter bar that narrows them to all, C or NC records, optionally
 * within a date range. The filter bar callbacks change mTypeFilter and call refreshListWithFilter.
 * getStates turns the current filter into the record states to load, also using whether the
 * session user may validate NC records. startAsyncTaskToLoadElements runs a
 * LoadRecordsFinishedOnScrollAsyncTask with the current offset, filter, dates and states, and
 * OnGoingRecordsHandler feeds the returned offset back into the fragment. Tapping a record opens
 * it in the checklist or the plain record view according to its format.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.activities.widget.EezyFilterBarLayout;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.RecordsFinishAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.asynctask.AbstractLoadRecordsOnScrollAsyncTask;
import com.seltaren.eezytrace.app.asynctask.LoadRecordsFinishedOnScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.CalendarRangeDialog;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceRecordsListFragment;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.RecordFinishedBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeFilter;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Record;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FinishedRecordsFragment extends EezyTraceRecordsListFragment implements RecordsFinishAdapter.OnItemClickedListener {
    /**
     * Load task currently running, if any. startAsyncTaskToLoadElements cancels it before starting
     * a replacement, and onStop cancels it while it is unfinished.
     */
    private AbstractLoadRecordsOnScrollAsyncTask<RecordFinishedBean> mAsyncTask;
    /**
     * Routes the filter bar buttons: all records, the first (C) and second (NC) type filters,
     * opening the date range dialog, and dropping the date filter.
     */
    private EezyFilterBarLayout.EezyFilterBarLayoutListener mListener = new EezyFilterBarLayout.EezyFilterBarLayoutListener() {
        @Override
        public void onAllButtonClicked() {
            filterHistoryAll();
        }

        @Override
        public void onOneButtonClicked() {
            filterHistoryC();
        }

        @Override
        public void onTwoButtonClicked() {
            filterHistoryNC();
        }

        @Override
        public void onDateButtonClicked() {
            FragmentManager fm = getFragmentManager();
            CalendarRangeDialog calendarDialog = new CalendarRangeDialog(FinishedRecordsFragment.this);
            calendarDialog.show(fm, "CalendarRangeDialog");
        }

        @Override
        public void onDateRemoveButtonClicked() {
            // Removing the date filter shows the date button again and hides the range display
            // before filterHistoryRemoveDate updates the filter.
            mFilterBarlayout.setFilterDateVisibility(View.VISIBLE);
            mFilterBarlayout.setFilterDateRangeVisibility(View.GONE);
            filterHistoryRemoveDate();
        }
    };


    @Override
    protected void initTitleHeaderBar() {
        super.initTitleHeaderBar();
        mFilterBarlayout = (EezyFilterBarLayout) mRootView.findViewById(R.id.filterBarLayout);
        // The two type buttons are labelled with the C and NC strings, and mListener receives
        // every button click.
        mFilterBarlayout.initEezyFilterBar(mListener, getString(R.string.filter_c), getString(R.string.filter_nc));
    }

    @Override
    protected String getTitleNameWithProcessus() throws PlatformException {
        // Prefixes the title with the label of the processus held by the session.
        return UIHelper.getProcessusLabel(SessionApplication.getInstance().getProcessusId()) + " - " + getString(R.string.title_finished_records);
    }

    @Override
    protected String getTitleNameWithoutProcessus() {
        return getString(R.string.title_finished_records);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.finished_button_background);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_finished_records;
    }

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected EezyTraceAdapter createListAdapter() throws PlatformException {
        // The adapter is built on mListRecords, which is created empty first if missing; the raw
        // List cast lets it pass as the adapter's item list.
        if (mListRecords == null) {
            mListRecords = new ArrayList<>();
        }

        RecordsFinishAdapter adapter = new RecordsFinishAdapter(getActivity(), getItemLayoutId(), (List) mListRecords, getListView());
        adapter.setOnItemClickedListener(this);

        return adapter;
    }

    protected int getItemLayoutId() {
        return R.layout.listitem_record;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected EnumRecordState[] getStates() {
        // An empty array remains the result for any filter value outside the six handled below.
        EnumRecordState[] states = new EnumRecordState[0];
        boolean isUserCanValidate = false;

        // If reading the session user fails, the error is logged and isUserCanValidate stays
        // false, so the plain finished state sets are used.
        try {
            User user = SessionApplication.getInstance().getUserLocal();

            if (user != null) {
                isUserCanValidate = RecordHelper.isUserCanValidateNC(user.getId());
            }
        } catch (Exception ex) {
            mLogger.error("No User in Session", new PlatformException(60, "No user in session", ex));
        }

        // Each date variant shares the states of its base filter, because the date bounds reach
        // the load task separately. Users allowed to validate NC records get the ALL and NC sets
        // without the to-validate states; for example, ALL with validation rights yields
        // getFinishedWithoutToValidateStates().
        switch (mTypeFilter) {
            case ALL:
            case ALL_DATE:
                states = (isUserCanValidate) ? EnumRecordState.getFinishedWithoutToValidateStates() : EnumRecordState.getFinishedStates();
                break;
            case C:
            case C_DATE:
                states = EnumRecordState.getFinishedOnSuccessStates();
                break;
            case NC:
            case NC_DATE:
                states = (isUserCanValidate) ? EnumRecordState.getFinishedOnFailureWithoutToValidateStates() : EnumRecordState.getFinishedOnFailureStates();
                break;
            default:
        }

        return states;
    }

    @Override
    public void onItemClicked(Record record) {
        // A record whose type has no controls is not opened. Instead a toast is shown, and a
        // PlatformException with code 50 is built, thrown and caught at once so that it is logged.
        if (record.getTypeRecord().getTypeControls() == null || record.getTypeRecord().getTypeControls().size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.error_login_tab_record), Toast.LENGTH_LONG).show();
            try {
                throw new PlatformException(50, getString(R.string.error_login_tab_record));
            } catch (PlatformException e) {
                mLogger.error("null type record", e);
            }
        } else {
            // Checklist-format types go through IntentHelper's checklist entry point; every other
            // format uses the plain record one.
            if (record.getTypeRecord().getFormat().compareTo(EnumTypeRecordFormat.CHECKLIST) == 0) {
                IntentHelper.getCheckListRecordIntentInExternView(getActivity());
            } else {
                IntentHelper.getRecordIntentInExternView(getActivity());
            }
        }
    }

    @Override
    protected String getTitleFragment() {
        return null;
    }

    @Override
    protected String getSubtitleFragment() {
        return null;
    }

    @Override
    protected boolean isInsideFragment() {
        return false;
    }

    @Override
    protected Long getTabletRestrictionId() {
        return null;
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // A task still running is cancelled first, so only the newest task keeps loading.
        if (mAsyncTask != null && !mAsyncTask.isCancelled()) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }

        // The task gets the adapter to fill, plus the paging offset, type filter, date bounds and
        // the states from getStates.
        mAsyncTask = new LoadRecordsFinishedOnScrollAsyncTask(mAdapter, mOffset, mTypeFilter, mStartDate, mEndDate, getStates());
        mNoItemText.setText(R.string.loading_message);
        mAsyncTask.setNoItem(mNoItemText);
        mAsyncTask.setHandler(new FinishedRecordsFragment.OnGoingRecordsHandler(this));
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen cancels an unfinished load, allowing its thread to be interrupted.
        if (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mAsyncTask.cancel(true);
        }
    }

    /**
     * Switch the list filter to C records, keeping the date filter if any
     */
    private void filterHistoryC() {
        try {
            // Starts true and is cleared when the filter is already C or C_DATE, or holds any
            // other unhandled value, so tapping the active button does not reload.
            boolean callRefreshList = true;

            // ALL and NC become C, and their date variants become C_DATE so the date range is
            // kept; for example, NC_DATE turns into C_DATE.
            switch (mTypeFilter) {
                case ALL:
                case NC:
                    mTypeFilter = EnumTypeFilter.C;
                    break;
                case ALL_DATE:
                case NC_DATE:
                    mTypeFilter = EnumTypeFilter.C_DATE;
                    break;
                default:
                    callRefreshList = false;
            }

            if (callRefreshList) {
                // The filter bar is disabled before the refresh starts.
                mFilterBarlayout.setFilterEnable(false);
                refreshListWithFilter(mFilterBarlayout);
            }
        } catch (PlatformException ex) {
            mLogger.error("Error during refresh list with filter from FinishedRecordsActivity", ex);
        }
    }

    /**
     * Mirror of filterHistoryC for NC: ALL and C become NC, ALL_DATE and C_DATE become NC_DATE,
     * and an NC or NC_DATE filter leaves the list as it is.
     */
    private void filterHistoryNC() {
        try {
            boolean callRefreshList = true;

            switch (mTypeFilter) {
                case ALL:
                case C:
                    mTypeFilter = EnumTypeFilter.NC;
                    break;
                case ALL_DATE:
                case C_DATE:
                    mTypeFilter = EnumTypeFilter.NC_DATE;
                    break;
                default:
                    callRefreshList = false;
            }

            if (callRefreshList) {
                mFilterBarlayout.setFilterEnable(false);
                refreshListWithFilter(mFilterBarlayout);
            }
        } catch (PlatformException ex) {
            mLogger.error("Error during refresh list with filter from FinishedRecordsActivity", ex);
        }
    }

    @Override
    protected void reloadOnResume() throws PlatformException {
        // Nothing to reload
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result pops the top back stack entry at once, whatever the request or
        // result code.
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Receives progress messages from the load task. The WeakReference lets the fragment be
     * collected while a message is pending, and a collected fragment turns the message into a
     * no-op.
     */
    protected static class OnGoingRecordsHandler extends Handler {
        protected final WeakReference<FinishedRecordsFragment> mActivity;

        public OnGoingRecordsHandler(FinishedRecordsFragment activity) {
            mActivity = new WeakReference<FinishedRecordsFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // here update the views
            FinishedRecordsFragment current = mActivity.get();
            if (current == null) {
                return;
            }
            // msg.obj carries the next paging offset as a Long; null leaves the current offset in
            // place.
            Long offset = (Long) msg.obj;

            if (offset != null) {
                current.setOffset(offset);
            }
            int size = msg.arg1;
            current.setLoadElements(true);
        }
    }
}
