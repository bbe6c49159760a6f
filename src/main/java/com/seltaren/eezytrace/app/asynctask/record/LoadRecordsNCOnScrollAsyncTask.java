/*
 * Loads to-validate (NC) records page by page for the scrolling list, reusing the shared loading
 * task and adding only how a Record becomes an NCRecordViewBean. The constructor forwards true as
 * the children-record search flag to the DAO query and passes the condition's end-date setting to
 * the adapter.
 */
package com.seltaren.eezytrace.app.asynctask.record;

import android.os.Handler;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.app.adapter.records.ValidationNcRecordsAdapter;
import com.seltaren.eezytrace.beans.viewbeans.data.record.NCRecordViewBean;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.models.record.Record;

/**
 * Asynchronous task used to Load the To Validate records when scrolling on to validate fragment (NC Records).
 */
public class LoadRecordsNCOnScrollAsyncTask extends AbstractLoadRecordsOnScrollAsyncTask<NCRecordViewBean> {

    public LoadRecordsNCOnScrollAsyncTask(
            final ValidationNcRecordsAdapter adapter,
            final TextView textView,
            final Handler msgHandler,
            final QueryConditionRecord queryCond) {
        super(adapter, textView, msgHandler, queryCond, true);
        // Runs in the constructor, so the adapter gets the end-date setting before the first bean
        // arrives through onProgressUpdate.
        adapter.setEndDate(queryCond.isEndDate());
    }

    @Override
    protected NCRecordViewBean transformToRecordViewBean(Record record) {
        // Called on the background thread for each found record, before the bean is published.
        return BeanHelper.toBean(record, NCRecordViewBean.class);
    }
}
