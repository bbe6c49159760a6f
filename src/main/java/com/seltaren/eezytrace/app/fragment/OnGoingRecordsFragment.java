/*
 * Lists records still in progress, using a fixed state set from getOnGoingStates and the current
 * tablet's id. startAsyncTaskToLoadElements runs a LoadRecordsOnGoingOnScrollAsyncTask, and
 * OnGoingRecordsHandler passes the returned offset back. On resume, the row last selected is
 * checked against the database and dropped once its record is no longer in progress. Returning
 * from another activity refreshes and reloads the list after a delay, and the adapter's count
 * timers are stopped on pause.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.RecordsOnGoingAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.asynctask.AbstractLoadRecordsOnScrollAsyncTask;
import com.seltaren.eezytrace.app.asynctask.LoadRecordsOnGoingOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceRecordsListFragment;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.RecordOnGoingBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.Record;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OnGoingRecordsFragment extends EezyTraceRecordsListFragment implements RecordsOnGoingAdapter.OnItemClickedListener {
    AbstractLoadRecordsOnScrollAsyncTask<RecordOnGoingBean> asyncTask;
    /**
     * Set by createListAdapter each time the adapter is built.
     */
    RecordsOnGoingAdapter adapter;

    @Override
    protected void initTitleHeaderBar() {
        super.initTitleHeaderBar();
    }

    @Override
    protected String getTitleNameWithProcessus() throws PlatformException {
        return UIHelper.getProcessusLabel(SessionApplication.getInstance().getProcessusId()) + " - " + getString(R.string.value_on_going);

    }

    @Override
    protected String getTitleNameWithoutProcessus() {
        return getString(R.string.title_on_going_records);
    }

    @Override
    protected Long getTabletRestrictionId() {
        // Returns the id of currentTablet as the restriction id, where the finished list returns
        // null.
        return currentTablet.getId();
    }


    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.eezyRed);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The instanceof check guards the cast, so the count timers are stopped only when the list
        // holds a RecordsOnGoingAdapter.
        if (getListAdapter() instanceof RecordsOnGoingAdapter) {
            ((RecordsOnGoingAdapter) getListAdapter()).killAllCountTimer();
        }
    }

    @Override
    protected void reloadOnResume() throws PlatformException {
        if (getListAdapter() != null) {
            // A negative selected position means no row is selected, and nothing is checked.
            int selectedPos = ((RecordsOnGoingAdapter) getListAdapter()).getSelectedPosition();
            if (selectedPos >= 0) {
                RecordOnGoingBean rec = ((RecordsOnGoingAdapter) getListAdapter()).getItem(selectedPos);
                if (rec != null) {
                    // The row's record is re-read by its tablet id. If isOnGoing is now false,
                    // only that row is removed, without reloading the list.
                    Record recUpdate = RecordDAO.getInstance().findById(rec.getIdOnTablet());
                    if (!recUpdate.isOnGoing()) {
                        ((RecordsOnGoingAdapter) getListAdapter()).removeViewItem(rec);
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_on_going_records;
    }

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected EezyTraceAdapter createListAdapter() throws PlatformException {
        // Same construction as the finished list, but with the swipeable item layout, and the
        // adapter is also kept in the adapter field.
        if (mListRecords == null) {
            mListRecords = new ArrayList<>();
        }
        adapter = new RecordsOnGoingAdapter(getActivity(), getItemLayoutId(), (List) mListRecords, getListView());
        adapter.setOnItemClickedListener(this);
        return adapter;
    }

    protected int getItemLayoutId() {
        return R.layout.listitem_record_swipe;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    public EnumRecordState[] getStates() {
        return EnumRecordState.getOnGoingStates();
    }

    @Override
    protected boolean isInsideFragment() {
        return false;
    }

    @Override
    public void onItemClicked(Record record) {
        // A record with no type at all is also refused, with the same toast and the same logged
        // exception as a type without controls.
        if (record.getTypeRecord() == null || record.getTypeRecord().getTypeControls() == null || record.getTypeRecord().getTypeControls().size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.error_login_tab_record), Toast.LENGTH_LONG).show();
            try {
                throw new PlatformException(50, getString(R.string.error_login_tab_record));
            } catch (PlatformException e) {
                mLogger.error("null type record", e);
            }
        } else {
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
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // Each call replaces asyncTask with a new task over the current offset, filter, dates and
        // states, run on the thread pool executor.
        asyncTask = new LoadRecordsOnGoingOnScrollAsyncTask(mAdapter, mOffset, mTypeFilter, mStartDate, mEndDate, getStates());
        mNoItemText.setText(R.string.loading_message);
        asyncTask.setNoItem(mNoItemText);
        asyncTask.setHandler(new OnGoingRecordsFragment.OnGoingRecordsHandler(this));
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping the fragment cancels a load that has not finished.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The back stack is popped only for request code 0 with a cancelled result.
        if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
            getFragmentManager().popBackStackImmediate();
        }

        // Reload the list after a short delay so that record changes are shown
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is bound to the looper of the thread that called onActivityResult,
                // so after 500 ms refreshList and loadElements run there. A PlatformException is
                // only logged, since onActivityResult has already returned and nothing above can
                // catch it.
                try {
                    refreshList();
                    loadElements();
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error while refreshing adapter of onGoing records");
                }
            }
        }, 500);
    }

    /**
     * Same role as the finished list's handler: it holds the fragment through a weak reference and
     * ignores messages once the fragment is collected.
     */
    protected static class OnGoingRecordsHandler extends Handler {
        protected final WeakReference<OnGoingRecordsFragment> mActivity;

        public OnGoingRecordsHandler(OnGoingRecordsFragment activity) {
            mActivity = new WeakReference<OnGoingRecordsFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // here update the views
            OnGoingRecordsFragment current = mActivity.get();
            if (current == null) {
                return;
            }
            // A null offset in msg.obj leaves the paging offset unchanged; otherwise the Long
            // replaces it.
            Long offset = (Long) msg.obj;

            if (offset != null) {
                current.setOffset(offset);
            }
            int size = msg.arg1;
            current.setLoadElements(true);
        }
    }
}
