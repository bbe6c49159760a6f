/*
 * Loads one page of records for a type control in the background and hands it to a Handler on the
 * UI thread. The constructor captures the type control, start offset, search text, optional filter
 * and client code length, and reads the current section from the application session. setLimit,
 * setSortByDate and setHandler must be called before execute to affect the run. The worker thread
 * builds a QueryCondition in getListElementsOffsetLimit and queries TypeControlHelper.
 * onPostExecute then moves the offset forward by the limit, or to -1 when the page is empty, and
 * posts the records, their count and the next offset.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

public class LoadTypeRecordsOnScrollAsyncTask extends AsyncTask<Void, Void, List<? extends AbstractAuditedDataComponentEntity>> {

    private static final Logger mLogger = Logger.getLogger(LoadTypeRecordsOnScrollAsyncTask.class);

    protected EezyTraceAdapter mAdapter;
    protected Handler handler = null;
    protected Section mSection;
    protected Long offset;
    /**
     * Page size, defaulting to Constants.LOAD_LIMIT; if setLimit passes null, reloadAdapter treats
     * every page as the last one.
     */
    protected Long limit = Constants.LOAD_LIMIT;
    protected String mTextSearch;
    protected Filter mFilter;
    protected TypeControl mTypeControl;
    protected boolean isSortByDate;
    /**
     * Optional; when null, no client code length is set on the query.
     */
    private Integer mCodeClientLengthCondition;

    public LoadTypeRecordsOnScrollAsyncTask(TypeControl pTypeControl, Long offset, String mTextSearch, EezyTraceAdapter pTypeRecordAdapter, Filter mFilter, Integer mCodeClientLengthCondition) {
        super();
        this.mTypeControl = pTypeControl;
        // -1 is used when the caller passes null, and it is also the value reloadAdapter uses to
        // mark that no further page exists.
        this.offset = -1L;
        if (offset != null) {
            this.offset = offset;
        }
        // The section is read once here, so a section change after the task is built is not seen
        // by this query.
        this.mSection = SessionApplication.getInstance().getSection();
        this.mAdapter = pTypeRecordAdapter;
        this.mTextSearch = mTextSearch;
        this.mFilter = mFilter;
        this.mCodeClientLengthCondition = mCodeClientLengthCondition;
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected List<? extends AbstractAuditedDataComponentEntity> doInBackground(Void... params) {
        // Stays null when the helper throws PlatformException; reloadAdapter then sets offset to
        // -1 and reports a count of 0.
        List<? extends AbstractAuditedDataComponentEntity> list = null;
        try {

            QueryCondition queryCondition = new QueryCondition();
            queryCondition.setOffset(offset);
            queryCondition.setLimit(limit);

            // Runs on the worker thread; the returned list reaches onPostExecute as its result.
            list = getListElementsOffsetLimit();
        } catch (PlatformException e) {
            mLogger.error("error load data", e);
        }
        return list;
    }

    /**
     * Public, so it can also be called synchronously outside the task; it builds the query only
     * from the fields set on this instance.
     */
    public List<? extends AbstractAuditedDataComponentEntity> getListElementsOffsetLimit() throws PlatformException {
        QueryCondition queryCondition = new QueryCondition();
        List<Filter> mFilterList = null;

        // The single filter is wrapped in a one-element list; with no filter the list stays null
        // rather than empty.
        if (this.mFilter != null) {
            mFilterList = new ArrayList<>();
            mFilterList.add(this.mFilter);
        }

        queryCondition.setFilters(mFilterList);

        queryCondition.setOffset(offset);
        queryCondition.setLimit(limit);
        // False unless setSortByDate(true) was called before the task ran.
        queryCondition.setSortByEditedDate(isSortByDate);
        queryCondition.setLabel(mTextSearch);
        queryCondition.setSection(mSection);
        // Only a non-null length is applied, so the query condition keeps its own default
        // otherwise.
        if (this.mCodeClientLengthCondition != null) {
            queryCondition.setCodeClientLength(this.mCodeClientLengthCondition);
        }
        return TypeControlHelper.getListElementsOffsetLimitFilter(mTypeControl, null, queryCondition);
    }


    @Override
    protected void onPostExecute(List<? extends AbstractAuditedDataComponentEntity> result) {
        super.onPostExecute(result);
        // Runs on the UI thread once doInBackground returns.
        reloadAdapter(result);
    }

    /**
     * Example: offset 0 with limit LOAD_LIMIT and a non-empty page gives offset LOAD_LIMIT, the
     * start for the next scroll task; a null or empty page gives -1.
     */
    private synchronized void reloadAdapter(List<? extends AbstractAuditedDataComponentEntity> result) {
        if (limit != null && result != null && !result.isEmpty()) {
            offset += limit;
        } else {
            offset = -1L;
        }

        if (handler != null) {
            Message msg = new Message();
            msg.obj = result;
            // arg2 is an int, so the Long offset is narrowed with intValue.
            msg.arg2 = offset.intValue();
            // Count is 0 when the load failed and result is null.
            msg.arg1 = result == null ? 0 : result.size();
            handler.sendMessage(msg);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSortByDate(boolean sortByDate) {
        this.isSortByDate = sortByDate;
    }
}
