/*
 * Fetches one page of filters for a filter and filter list from FilterDAO in the background. The
 * page size is fixed at Constants.LOAD_LIMIT, and no setter changes it. On the UI thread,
 * reloadAdapter advances the offset or sets it to -1. It then posts the page, its size in arg1 and
 * the new offset in arg2 to the handler if one is set.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;

import java.util.ArrayList;
import java.util.List;

/**
 * LoadFiltersOnScrollAsyncTask.
 */
public class LoadFiltersOnScrollAsyncTask extends AsyncTask<Void, Void, List<Filter>> {

	private static final Logger mLogger = Logger.getLogger(LoadFiltersOnScrollAsyncTask.class);

	private Handler handler = null;

	private Long offset;

	private Filter mFilter;

	private FilterList mFilterList;

	private EezyTraceAdapter mAdapter;

	public LoadFiltersOnScrollAsyncTask(Long offset, Filter filter, FilterList mFilterList, EezyTraceAdapter mAdapter) {
		super();
		// Unlike the sibling tasks, the offset is stored as given, with no -1 default for null.
		this.offset = offset;
		this.mFilter = filter;
		this.mFilterList = mFilterList;
		this.mAdapter = mAdapter;
	}

	@Override
	protected List<Filter> doInBackground(Void... params) {
		// This empty list is what gets returned when the DAO throws, as the exception is only
		// logged.
		List<Filter> filters = new ArrayList<Filter>();
		try {
			QueryCondition queryCondition = new QueryCondition();
			queryCondition.setOffset(offset);
			queryCondition.setLimit(Constants.LOAD_LIMIT);
			filters = FilterDAO.getInstance().findAllOffsetLimit(mFilter, mFilterList, queryCondition);
		} catch (PlatformException e) {
			mLogger.error("error load data", e);
		}
		return filters;
	}

	@Override
	protected void onPostExecute(final List<Filter> aVoid) {
		super.onPostExecute(aVoid);
		reloadAdapter(aVoid);
	}

	/**
	 * Update the pagination offset after a load and notify the handler.
	 * 
	 * @param filters
	 *            Loaded filters.
	 */
	private synchronized void reloadAdapter(List<Filter> filters) {
		// Example: offset 40 and a non-empty page give 40 plus LOAD_LIMIT. An empty page gives -1,
		// the same end marker the sibling tasks write.
		if (filters != null && !filters.isEmpty()) {
			offset = offset + Constants.LOAD_LIMIT;
		} else {
			offset = -1l;
		}
		if (handler != null) {
			Message msg = new Message();
			msg.obj = filters;
			msg.arg1 = filters.size();
			// The new offset is narrowed to int, so the caller can start the next task from arg2.
			msg.arg2 = offset.intValue();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Return the handler notified at the end of each load.
	 * 
	 * @return Handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Set the handler notified at the end of each load.
	 * 
	 * @param handler
	 *            to set
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
