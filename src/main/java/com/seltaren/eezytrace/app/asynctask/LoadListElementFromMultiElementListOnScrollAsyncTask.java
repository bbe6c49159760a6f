/*
 * Loads one page of view beans drawn from two element lists in the background. doInBackground
 * builds a QueryCondition from the offset, limit, sort flag and search text. It passes that
 * condition to TypeControlHelper with both lists, their filter lists, the raw flag and the
 * feedstock count. setLimit and setSortByDate are read there, so they only count when called
 * before execute. On the UI thread, reloadAdapter advances the offset or sets it to -1, then sends
 * the beans, their count and the new offset to the handler if one is set.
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
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads element view beans from the feedstock and meals element lists, page by page.
 */
public class LoadListElementFromMultiElementListOnScrollAsyncTask extends
		AsyncTask<Void, Void, List<? extends AbstractViewAuditedDataComponentBean>> {

	private static final Logger mLogger = Logger.getLogger(LoadListElementFromMultiElementListOnScrollAsyncTask.class);

	private TypeControl mTypeControl;

	private Handler handler = null;

	/**
	 * Page size. If setLimit sets it to null, each load ends paging with offset -1.
	 */
	private Long limit = Constants.LOAD_LIMIT;

	private boolean isSortByDate;

	private Long offset;

	private String mTextSearch;

	private FilterList mFeedstockFilterList;

	private FilterList mMealsFilterList;

	private ElementList mElementListFeedstock;

	/**
	 * Passed unchanged to the helper along with the feedstock list and its filter list.
	 */
	private boolean mIsFeedstockRaw;

	private ElementList mElementListMeals;

	/**
	 * Fixed for the task's lifetime and passed to the helper on each load with the query
	 * condition.
	 */
	private final long mCountOfFeedstocks;

	public LoadListElementFromMultiElementListOnScrollAsyncTask(TypeControl typeControl, Long offset, String textSearch,
			ElementList elementListFeedstock, FilterList feedstockFilterList, boolean isFeedstockRaw,
			ElementList elementListMeals, FilterList mealsFilterList, long countOfFeedstocks) {
		super();
		this.mTypeControl = typeControl;
		// A null offset becomes -1, the value reloadAdapter also writes once no page is left.
		this.offset = offset == null ? -1l : offset;
		this.mTextSearch = textSearch;
		this.mFeedstockFilterList = feedstockFilterList;
		this.mMealsFilterList = mealsFilterList;
		this.mElementListFeedstock = elementListFeedstock;
		this.mIsFeedstockRaw = isFeedstockRaw;
		this.mElementListMeals = elementListMeals;
		this.mCountOfFeedstocks = countOfFeedstocks;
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
		// Returned as is if the helper throws, since the exception is only logged.
		List<? extends AbstractViewAuditedDataComponentBean> elements = new ArrayList<AbstractViewAuditedDataComponentBean>();
		try {
			QueryCondition queryCondition = new QueryCondition();
			queryCondition.setOffset(offset);
			queryCondition.setLimit(limit);
			queryCondition.setSortByEditedDate(isSortByDate);
			queryCondition.setLabel(mTextSearch);

			elements = TypeControlHelper.getListElementViewBeansFromMultiElementListOffsetLimitFilter(mTypeControl,
					null, mElementListFeedstock, mFeedstockFilterList, mIsFeedstockRaw, mElementListMeals,
					mMealsFilterList, queryCondition, mCountOfFeedstocks);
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
		// Example: offset 20, limit 20 and a non-empty page give 40, even when fewer than 20 beans
		// came back. An empty page gives -1.
		if (limit != null && !elements.isEmpty()) {
			offset = offset + limit;
		} else {
			offset = -1l;
		}
		if (handler != null) {
			Message msg = new Message();
			msg.obj = elements;
			// arg2 holds the new offset narrowed to int, and arg1 holds the number of beans in
			// this page.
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
