/*
 * Loads ongoing records page by page for the scrolling list, reusing the shared loading task and
 * adding only how a Record becomes an OnGoingRecordViewBean. Unlike the finished and NC tasks, it
 * does not set an end-date flag on its adapter.
 */
package com.seltaren.eezytrace.app.asynctask.record;

import android.os.Handler;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.app.adapter.records.OnGoingRecordsAdapter;
import com.seltaren.eezytrace.beans.viewbeans.data.record.OnGoingRecordViewBean;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.models.record.Record;

/**
 * Asynchronous task used to Load the Ongoing records when scrolling on ongoing fragment.
 */
public class LoadRecordsOnGoingOnScrollAsyncTask extends AbstractLoadRecordsOnScrollAsyncTask<OnGoingRecordViewBean> {

    public LoadRecordsOnGoingOnScrollAsyncTask(
            final OnGoingRecordsAdapter adapter, final TextView textView,
            final Handler msgHandler, final QueryConditionRecord queryCond) {
        // Passes null, not true or false, as the children-record flag, and the shared task
        // forwards it to the DAO query unchanged.
        super(adapter, textView, msgHandler, queryCond, null);
    }

    @Override
    protected OnGoingRecordViewBean transformToRecordViewBean(Record record) {
        // Called on the background thread for each record before it is published to the adapter.
        return BeanHelper.toBean(record, OnGoingRecordViewBean.class);
    }
}
