/*
 * Loads one page of view beans for a type control through TypeControlHelper, optionally narrowed
 * to one filter and to a client code length, and reports it to a handler on the UI thread.
 * doInBackground assembles the QueryCondition from the offset, limit, sort flag and search text.
 * setLimit and setSortByDate are read there, so they only count when called before execute.
 * reloadAdapter then advances the offset by the limit or sets it to -1, and sends the beans, their
 * count and the new offset.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.List;

public class LoadListViewBeansOnScrollAsyncTask extends AsyncTask<Void, Void, List<? extends AbstractViewAuditedDataComponentBean>> {

	private static final Logger mLogger = Logger.getLogger(LoadListViewBeansOnScrollAsyncTask.class);

	private TypeControl mTypeControl;

	private Handler handler = null;

	private Long limit = Constants.LOAD_LIMIT;

	private boolean isSortByDate;

	private Long offset;

	private String mTextSearch;

	private Filter mFilter;

	private Integer mCodeClientLengthCondition;

	public LoadListViewBeansOnScrollAsyncTask(TypeControl mTypeControl, Long offset, String mTextSearch,
			Filter mFilter, Integer mCodeClientLengthCondition) {
		super();
		this.mTypeControl = mTypeControl;
		// A null offset becomes -1, the value reloadAdapter writes once paging ends.
		this.offset = offset == null ? -1l : offset;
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
	protected List<? extends AbstractViewAuditedDataComponentBean> doInBackground(Void... params) {
		List<? extends AbstractViewAuditedDataComponentBean> elements = new ArrayList<AbstractViewAuditedDataComponentBean>();
		try {
			QueryCondition queryCondition = new QueryCondition();

			List<Filter> filters;

			// A single filter is wrapped in a one-element list. Without one, the condition
			// receives null rather than an empty list.
			if (mFilter != null) {
				filters = new ArrayList<Filter>();
				filters.add(mFilter);
			} else {
				filters = null;
			}
			queryCondition.setFilters(filters);
			queryCondition.setOffset(offset);
			queryCondition.setLimit(limit);
			queryCondition.setSortByEditedDate(isSortByDate);
			queryCondition.setLabel(mTextSearch);

			// Only applied when given, so a null length never overwrites the condition's own
			// setting.
			if (mCodeClientLengthCondition != null)
				queryCondition.setCodeClientLength(mCodeClientLengthCondition);
			// The helper's list replaces the empty default. If the helper throws, the empty list
			// is returned instead.
			elements = TypeControlHelper.getListElementViewBeansOffsetLimitFilter(mTypeControl, null, queryCondition);
		} catch (PlatformException e) {
			mLogger.error("error load data", e);
		}
		return elements;
	}

	@Override
	protected void onPostExecute(final List<? extends AbstractViewAuditedDataComponentBean> aVoid) {
		super.onPostExecute(aVoid);
		reloadAdapter(aVoid);
	}

	/**
	 * Update the pagination offset after a load and notify the handler.
	 * 
	 * @param elements
	 *            Loaded element view beans.
	 */
	private synchronized void reloadAdapter(List<? extends AbstractViewAuditedDataComponentBean> elements) {
		// Example: offset 0, limit 20 and any non-empty page give 20. An empty page gives -1, so a
		// short last page is followed by one more, empty, load before paging stops.
		if (limit != null && !elements.isEmpty()) {
			offset = offset + limit;
		} else {
			offset = -1l;
		}
		if (handler != null) {
			Message msg = new Message();
			msg.obj = elements;
			// arg2 carries the new offset narrowed to int, and arg1 carries the page size.
			msg.arg2 = offset.intValue();
			msg.arg1 = elements.size();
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

	/**
	 * Sort by date.
	 * 
	 * @param sortByDate
	 *            sortByDate
	 */
	public void setSortByDate(boolean sortByDate) {
		this.isSortByDate = sortByDate;
	}

}
