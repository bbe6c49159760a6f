/*
 * Fetches one page of records in the background and streams each one, as a subclass-built bean,
 * into the list adapter on the UI thread. It then moves the offset forward and reports the new
 * offset and the row count to an optional Handler. Subclasses supply the bean conversion and the
 * tablet restriction used in the query. The handler and the empty-state label must be set before
 * execute, because they are read only while the task runs.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.beans.AbstractRecordBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeFilter;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.record.Record;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractLoadRecordsOnScrollAsyncTask<T extends AbstractRecordBean> extends AsyncTask<Void, T, List<Record>> {
    private static final Logger mLogger = Logger.getLogger(AbstractLoadRecordsOnScrollAsyncTask.class);
    /**
     * This is the row where the next page starts. It is set to -1 once a page comes back empty.
     */
    private Long offset;
    private EezyTraceAdapter mAdapter;
    private EnumTypeFilter typeFilter;
    private Date startDate;
    private Date stopDate;
    private Handler handler = null;
    private EnumRecordState[] states;
    private TextView mNoItem;

    public AbstractLoadRecordsOnScrollAsyncTask(EezyTraceAdapter adapter, Long offset, EnumTypeFilter typeFilter, Date startDate, Date stopDate, EnumRecordState[] states) {
        super();
        this.mAdapter = adapter;
        this.offset = offset;
        this.typeFilter = typeFilter;
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.states = states;

    }

    /**
     * The empty label is shown only if the adapter has no rows at start. The first published bean
     * hides it again.
     */
    protected void onPreExecute() {
        if (mNoItem != null && mAdapter.isEmpty()) {
            mNoItem.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected List<Record> doInBackground(Void... none) {
        List<Record> data = new ArrayList<Record>();
        try {
            Profile profile = SessionApplication.getInstance().getProfile();
            Section section = SessionApplication.getInstance().getSection();
            // Asks for at most LOAD_LIMIT records, starting at offset. They are filtered by the
            // session's process, profile and section, by type, by date range, by tablet
            // restriction and by state.
            data = RecordDAO.getInstance().findByStatesAndProcessusAndProfileOffsetLimit(SessionApplication.getInstance().getProcessusId(), profile.getId(), section, offset, Constants.LOAD_LIMIT, typeFilter,  startDate, stopDate, getTabletRestrictionId(), states);

            if (data != null && !data.isEmpty()) {
                for (Record r : data) {
                    // Each record is turned into a bean here on the worker thread. publishProgress
                    // hands it to onProgressUpdate on the UI thread.
                    publishProgress(getRecordBean(r));
                }
            }
        } catch (PlatformException e) {
            // When the query fails, data stays the empty list, so the offset becomes -1 and no
            // more loading is signalled.
            mLogger.error("error load data", e);
        }

        return data;
    }

    /**
     * Runs on the background thread, once for each fetched record.
     */
    protected abstract T getRecordBean(Record r);

    protected abstract Long getTabletRestrictionId();

    @Override
    protected void onPostExecute(List<Record> result) {
        reloadAdapter(result);
    }

    @Override
    protected void onProgressUpdate(T... data) {
        if (mNoItem != null) {
            mNoItem.setVisibility(View.GONE);
        }
        // Each publishProgress call carries exactly one bean, so only the first element is read.
        mAdapter.add(data[0]);
    }

    /**
     * When the page is not empty, the offset grows by LOAD_LIMIT; with limit L, offset 0 becomes
     * L. An empty page sets it to -1. The message carries the new offset in obj and the fetched
     * count in arg1.
     */
    private synchronized void reloadAdapter(List<Record> result) {
        if (!result.isEmpty()) {
            offset = offset + Constants.LOAD_LIMIT;
        } else {
            offset = -1L;
        }
        if (handler != null) {
            Message msg = new Message();
            msg.obj = offset;
            msg.arg1 = result.size();
            handler.sendMessage(msg);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setNoItem(TextView noItem) {
        this.mNoItem = noItem;
    }
}
