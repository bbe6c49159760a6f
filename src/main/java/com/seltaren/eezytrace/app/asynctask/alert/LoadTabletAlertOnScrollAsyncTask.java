/*
 * Fetches one page of tablet alerts, sorted by edited date and starting at the current offset, and
 * appends it to the adapter on the UI thread. It then advances the offset by the page size, or
 * sets it to -1 when no rows came back. A handler, if set before the task finishes, receives the
 * new offset and the number of rows loaded.
 */
package com.seltaren.eezytrace.app.asynctask.alert;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alert.TabletAlert;

import java.util.List;

/**
 * Loads the next page of tablet alerts into the adapter while scrolling.
 */
public class LoadTabletAlertOnScrollAsyncTask extends AsyncTask<Void, Void, List<TabletAlert>> {

    /** The logger. */
    private static final Logger mLogger = Logger.getLogger(LoadTabletAlertOnScrollAsyncTask.class);

    /**
     * Holds -1 once an empty or failed page has been loaded.
     */
    private Long offset;

    private EezyTraceAdapter mAdapter;

    private Handler handler = null;

    public LoadTabletAlertOnScrollAsyncTask(Long offset, EezyTraceAdapter adapter) {
        this.offset = offset;
        this.mAdapter = adapter;
    }

    @Override
    protected List<TabletAlert> doInBackground(Void... params) {
        List<TabletAlert> result = null;
        try {
            QueryCondition cond = new QueryCondition();
            cond.setOffset(offset);
            cond.setLimit(Constants.ALERTS_LOAD_LIMIT);
            cond.setSortByEditedDate(true);

            result = TabletAlertDAO.getInstance().find(cond);

        } catch (PlatformException e) {
            // A failed query leaves the result null, which reloadAdapter treats as the end of the
            // data.
            mLogger.error("error load data", e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<TabletAlert> result) {

        super.onPostExecute(result);
        reloadAdapter(result);
    }

    private synchronized void reloadAdapter(List<TabletAlert> data) {
        if (data != null && !data.isEmpty()) {
            mAdapter.addAll(data);
            // The offset moves by the full limit even for a short page; with a limit of 20, an
            // offset of 40 becomes 60.
            offset = offset + Constants.ALERTS_LOAD_LIMIT;
        } else {
            // No more data to load.
            offset = -1L;
        }
        if (handler != null) {
            Message msg = new Message();
            // obj carries the Long offset and arg1 the row count, which is 0 for a null result.
            msg.obj = offset;
            msg.arg1 = data != null ? data.size() : 0;
            handler.sendMessage(msg);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
