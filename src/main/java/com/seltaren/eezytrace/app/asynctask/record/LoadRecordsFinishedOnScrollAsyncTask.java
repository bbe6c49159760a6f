/*
 * Loads finished records page by page for the scrolling list, reusing the shared loading task and
 * adding only how a Record becomes a FinishedRecordViewBean. The constructor forwards true as the
 * children-record search flag to the DAO query and passes the condition's end-date setting to the
 * adapter.
 */
package com.seltaren.eezytrace.app.asynctask.record;

import android.os.Handler;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.app.adapter.records.FinishedRecordsAdapter;
import com.seltaren.eezytrace.beans.viewbeans.data.record.FinishedRecordViewBean;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.models.record.Record;

/**
 * Asynchronous task used to Load the Finished records when scrolling on finished fragment.
 */
public class LoadRecordsFinishedOnScrollAsyncTask extends AbstractLoadRecordsOnScrollAsyncTask<FinishedRecordViewBean> {

    public LoadRecordsFinishedOnScrollAsyncTask(
            final FinishedRecordsAdapter adapter,
            final TextView textView,
            final Handler msgHandler,
            final QueryConditionRecord queryCond) {
        super(adapter, textView, msgHandler, queryCond, true);
        // Runs in the constructor, before execute, so the adapter has the end-date setting before
        // any bean is added.
        adapter.setEndDate(queryCond.isEndDate());
    }

    @Override
    protected FinishedRecordViewBean transformToRecordViewBean(Record record) {
        // Called from doInBackground for each found record, so the bean copy runs off the UI
        // thread.
        return BeanHelper.toBean(record, FinishedRecordViewBean.class);
    }
}
