package com.seltaren.eezytrace.app.asynctask.record;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceRecyclerViewAdapter;
import com.seltaren.eezytrace.beans.viewbeans.data.record.AbstractDisplayRecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Load records for the search and update the view each time a record has been found in the database.
 * @param <T> Type of {@link com.seltaren.eezytrace.beans.viewbeans.data.record.AbstractDisplayRecordViewBean}.
 */
abstract class AbstractLoadRecordsOnScrollAsyncTask <T extends AbstractDisplayRecordViewBean> extends AsyncTask<Void, T, List<T>> {


    //---------------------------------------------------------------------------------------
    // Variables.
    //---------------------------------------------------------------------------------------

    private static final Logger mLogger = Logger.getLogger(AbstractLoadRecordsOnScrollAsyncTask.class);

    /** Weak reference to the no item text view. */
    private final WeakReference<TextView> mNoItemTextView;

    /** Query Condition needed to retrieve the desired records. */
    protected QueryConditionRecord mQueryConditionRecord;

    /** Corresponding adapter */
    private EezyTraceRecyclerViewAdapter mAdapter;

    /** Handler for increment */
    private Handler handler;

    /** Offset */
    private Long offset;

    /** Need to search for children records too */
    private final Boolean needToSearchForChildrenRecords;

    //---------------------------------------------------------------------------------------
    // Constructor.
    //---------------------------------------------------------------------------------------

    /**
     * Constructor.
     * @param adapter Update records adapter.
     * @param textView The no item found text.
     * @param handler handler for increment
     */
    AbstractLoadRecordsOnScrollAsyncTask( final EezyTraceRecyclerViewAdapter adapter, final TextView textView,
             final Handler handler, final QueryConditionRecord queryConditionRecord,
             final Boolean needToSearchForChildrenRecords) {
        this.mAdapter = adapter;
        this.mNoItemTextView = new WeakReference<>(textView);
        this.handler = handler;
        this.mQueryConditionRecord = queryConditionRecord;
        // The starting offset is copied once; later pages advance this copy, not the query
        // condition itself.
        this.offset = queryConditionRecord.getOffset();
        this.needToSearchForChildrenRecords = needToSearchForChildrenRecords;
    }

    //---------------------------------------------------------------------------------------
    // Overridden Methods.
    //---------------------------------------------------------------------------------------

    @Override
    protected void onPreExecute() {
        // The loading text only shows when nothing is listed yet, so loading a further page while
        // scrolling keeps the current rows visible.
        if (mAdapter.isEmpty() && mNoItemTextView.get() != null) {
            mNoItemTextView.get().setText(R.string.loading_message);
            mNoItemTextView.get().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected List<T> doInBackground(Void... params) {
        final List<T> records = new ArrayList<>();
        List<Record> newRecords = null;
        // A database error is only logged, so the task goes on with no records and ends as if the
        // search found nothing.
        try {
            newRecords = RecordDAO.getInstance()
                    .findByStatesAndProcessusAndProfileOffsetLimit(this.mQueryConditionRecord, this.needToSearchForChildrenRecords);
        } catch (DatabaseException e) {
            mLogger.error("Error during search records in database.", e);
        }
        if(newRecords != null && !newRecords.isEmpty()) {
            for (Record record : newRecords) {
                // Cancellation is checked before and after the transformation, so a bean built
                // after cancel is never published or kept.
                if(!this.isCancelled()) {
                    // Transform and return record view bean:
                    T recordViewBean = this.transformToRecordViewBean(record);
                    if(!this.isCancelled()) {
                        this.publishProgress(recordViewBean);
                        records.add(recordViewBean);
                    }
                }
            }
        }
        return records;
    }

    @Override
    protected void onProgressUpdate(T... recordViewBeans) {
        // A bean published before cancel can still arrive here afterwards; this check stops it
        // reaching the adapter.
        if(!this.isCancelled()) {
            if (mNoItemTextView.get() != null) {
                mNoItemTextView.get().setVisibility(View.GONE);
            }
            // Each publishProgress call passes exactly one bean, so only the first element is
            // read.
            mAdapter.add(recordViewBeans[0]);
        }
    }


    @Override
    protected void onPostExecute(List<T> records) {
        // The task has the last word :
        if(!this.isCancelled()) {
            // This runs only when not cancelled, so a cancelled task never moves the offset or
            // signals the handler.
            this.reloadAdapter(records);
            if (mNoItemTextView.get() != null) {
                mNoItemTextView.get().setVisibility(View.GONE);
                mNoItemTextView.get().setText(R.string.no_record_text);
            }
        }
    }

    //---------------------------------------------------------------------------------------
    // Utils Methods.
    //---------------------------------------------------------------------------------------

    /**
     * Reload the adapter from a new set of record beans.
     * @param records The new set of records.
     */
    private synchronized void reloadAdapter(List<T> records) {
        // Any non-empty page advances the offset by a full LOAD_LIMIT even if fewer rows came
        // back; for example 0 becomes LOAD_LIMIT. An empty page sets -1.
        if (!records.isEmpty()) {
            this.offset += Constants.LOAD_LIMIT;
        } else {
            this.offset = -1L;
        }
        if(this.handler != null) {
            Message msg = new Message();
            // The message carries the new offset in obj and the number of loaded records in arg1,
            // so the receiver can tell an empty page apart from the last partial one.
            msg.obj = this.offset;
            msg.arg1 = records.size();
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Abstract transformation to perform based on type (T).
     * @param record The record to transform.
     * @return The corresponding view bean for the given record.
     */
    protected abstract T transformToRecordViewBean(Record record);
}
