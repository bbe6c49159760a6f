/*
 * Loads one page of instances for a type control through TypeControlHelper, filtered by search
 * text, the type control's element list and a list of data types. It then appends the page
 * straight to the adapter on the UI thread. Unlike the view-bean tasks, the handler message
 * carries only the page and its size, so the next offset stays inside this task. The result may be
 * null, when the helper returns null or the load throws, and reloadAdapter treats that as the end
 * of paging.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.List;

public class LoadInstancesOnScrollAsyncTask extends AsyncTask<Void, Void, List<Instance>> {

	private static final Logger mLogger = Logger.getLogger(LoadInstancesOnScrollAsyncTask.class);

	private Handler handler = null;

	/**
	 * Passed unchanged to the helper on each load.
	 */
	private List<Long> mDataTypesToDisplayInList = null;

	protected TypeControl mTypeControl;

	private Long offset;

	protected String mTextSearch;

	private EezyTraceAdapter mAdapter;

	public LoadInstancesOnScrollAsyncTask(TypeControl typeControl, Long offset, String mTextSearch,
			EezyTraceAdapter mAdapter, List<Long> mDataTypesToDisplayInList) {
		super();
		this.mTypeControl = typeControl;
		this.offset = offset;
		this.mTextSearch = mTextSearch;
		this.mAdapter = mAdapter;
		this.mDataTypesToDisplayInList = mDataTypesToDisplayInList;
	}

	@Override
	protected List<Instance> doInBackground(Void... params) {
		// Starts null, so a PlatformException leaves the result null rather than empty.
		List<Instance> instances = null;
		try {
			QueryCondition queryCondition = new QueryCondition();
			queryCondition.setOffset(offset);
			queryCondition.setLimit(Constants.LOAD_LIMIT);
			queryCondition.setLabel(mTextSearch);
			// mTypeControl must not be null, since its element list is read here to scope the
			// query.
			queryCondition.setElementList(mTypeControl.getElementList());
			instances = TypeControlHelper.getListInstancesOffsetLimitFilter(mTypeControl, null, queryCondition,
					mDataTypesToDisplayInList);
		} catch (PlatformException e) {
			mLogger.error("error load data", e);
		}
		return instances;
	}

	@Override
	protected void onPostExecute(final List<Instance> aVoid) {
		super.onPostExecute(aVoid);
		reloadAdapter(aVoid);
	}

	/**
	 * Update the adapter after a pagination.
	 * 
	 * @param instances
	 *            New instances to add to the adapter.
	 */
	private synchronized void reloadAdapter(List<Instance> instances) {
		// Only a non-empty page reaches the adapter and moves the offset on by LOAD_LIMIT. A null
		// or empty page sets -1 and leaves the adapter unchanged.
		if (instances != null && !instances.isEmpty()) {
			mAdapter.addAll(instances);
			offset = offset + Constants.LOAD_LIMIT;
		} else {
			offset = -1l;
		}
		if (handler != null) {
			Message msg = new Message();
			msg.obj = instances;
			// A null page is reported as count 0. arg2 is left unset, so the message does not
			// carry the offset.
			msg.arg1 = instances != null ? instances.size() : 0;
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
