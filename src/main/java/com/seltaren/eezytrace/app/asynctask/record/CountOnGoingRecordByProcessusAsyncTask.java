/*
 * Counts ongoing records per processus on a background thread and pushes each per-processus result
 * to the list's ProcessusAdapter as soon as it is published, then writes the sum of all counts
 * into a total text view. The query condition is built from the session's processus, optional
 * section, profile, tablet and the ongoing record states, and the counts come from RecordDAO for
 * the processus beans given to the constructor. Both views are held through weak references, so
 * each UI step first checks that the view still exists.
 */
package com.seltaren.eezytrace.app.asynctask.record;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ProcessusAdapter;
import com.seltaren.eezytrace.beans.OngoingByProcessusBean;
import com.seltaren.eezytrace.beans.ProcessusBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.viewbeans.UserViewBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Asynchronous task used to count the nb on going records for each processus.
 */
public class CountOnGoingRecordByProcessusAsyncTask extends AsyncTask<Void, OngoingByProcessusBean, Long> {

    /**
     * Only read on the UI thread in onProgressUpdate; get() returns null once the list is gone,
     * and updates are then dropped.
     */
    private final WeakReference<RecyclerView> mRecyclerView;

    /**
     * Receives the grand total in onPostExecute and is made visible only there.
     */
    private final WeakReference<TextView> mTotalCountTextView;

    private static final Logger mLogger = Logger.getLogger(CountOnGoingRecordByProcessusAsyncTask.class);

    /** Current viewed processus beans */
    private List<ProcessusBean> mProcessusBeans;

    public CountOnGoingRecordByProcessusAsyncTask(
            final RecyclerView recyclerView,
            final TextView totalCountTextView,
            final List<ProcessusBean> processusBeans) {

        this.mRecyclerView = new WeakReference<>(recyclerView);
        this.mTotalCountTextView = new WeakReference<>(totalCountTextView);
        this.mProcessusBeans = processusBeans;
    }

    @Nullable
    @Override
    protected Long doInBackground(Void... params) {
        // Starting at 0 means a DatabaseException still returns 0, not null, so the total view
        // then shows "0".
        Long total = 0L;
        try {
            final UserViewBean user = SessionApplication.getInstance().getUserViewBean();
            // Without a session user the task returns null, and onPostExecute leaves the total
            // view untouched.
            if(user == null) {
                return null;
            }
            // The section id is passed as null when the session has no section.
            QueryConditionRecord queryConditionRecord = new QueryConditionRecord(
                    SessionApplication.getInstance().getProcessusId(),
                    SessionApplication.getInstance().getSection() != null ? SessionApplication.getInstance().getSection().getId() : null,
                    SessionApplication.getInstance().getProfile().getId(),
                    SessionApplication.getInstance().getTablet().getId(),
                    EnumRecordState.getOnGoingStates());
            final List<OngoingByProcessusBean> recordsOnGoing =
                    RecordDAO.getInstance().countByStatesAndProcessusAndProfile(
                            this.mProcessusBeans, queryConditionRecord);

            // A null or empty result publishes nothing and keeps the total at 0.
            if(recordsOnGoing != null && !recordsOnGoing.isEmpty()) {
                for (OngoingByProcessusBean record : recordsOnGoing) {
                    // Each bean is published on its own, so the list updates row by row while the
                    // loop sums; counts of 3 and 5 give a total of 8.
                    this.publishProgress(record);
                    total += record.getCountOngoing();
                }
            }
        } catch (DatabaseException e) {
            mLogger.error("Error during count OnGoing record group by processus.", e);
        }
        return total;
    }

    @Override
    protected void onProgressUpdate(OngoingByProcessusBean... values) {
        super.onProgressUpdate(values);
        // Only the first element is read because publishProgress is always called with a single
        // bean.
        final OngoingByProcessusBean record = values[0];
        RecyclerView recyclerView = this.mRecyclerView.get();

        // There is a list:
        if(recyclerView != null && record != null) {
            // Processus Adapter:
            if (recyclerView.getAdapter() instanceof  ProcessusAdapter) {
                // The instanceof check is false for a null adapter, so this cast only runs on a
                // real ProcessusAdapter.
                ProcessusAdapter processusAdapter = (ProcessusAdapter) recyclerView.getAdapter();
                processusAdapter.updateDataInView(recyclerView, record);
            }
        }
    }

    @Override
    protected void onPostExecute(Long total) {
        super.onPostExecute(total);

        // A cancelled task or a null total (no user) leaves the text view as it was.
        if(!this.isCancelled() && total != null) {
            final TextView textView = this.mTotalCountTextView.get();
            // Update the view:
            if(textView != null) {
                textView.setText(String.valueOf(total));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
}
