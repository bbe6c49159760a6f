/*
 * Loads one page of opened traditional (TRADITIONNEL) product tracking records matching a filter
 * string in the background and appends them to a MultiNewAdapter. doInBackground asks the DAO for
 * Constants.LOAD_LIMIT records from the current offset. onPostExecute then moves the offset
 * forward by that same amount, or to -1 when the page is empty. Finally it messages the handler,
 * if setHandler was called beforehand.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.multi.MultiNewAdapter;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the next page of opened traditional product tracking records for an endless-scroll list.
 */
public class ProductTrackingNewScrollAsyncTask extends AsyncTask<Void, Void, List<ProductTrackingRecord>> {
	private static final Logger mLogger = Logger.getLogger(ProductTrackingNewScrollAsyncTask.class);
	/**
	 * Start position of the page to load; becomes -1 once a page comes back empty.
	 */
	private Long offset;
	private String mFilter_str;
	private MultiNewAdapter mAdapter;
	private Handler handler = null;

	/**
	 * @param handler
	 *            the handler to set
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * @return the handler
	 */
	public Handler getHandler() {
		return handler;
	}

	public ProductTrackingNewScrollAsyncTask(Long offset, String filter, MultiNewAdapter multiAdapter) {
		super();
		this.offset = offset;
		this.mAdapter = multiAdapter;
		this.mFilter_str = filter;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected List<ProductTrackingRecord> doInBackground(Void... params) {
		List<ProductTrackingRecord> prs = new ArrayList<ProductTrackingRecord>();
		try {
			// A PlatformException is logged and prs stays the empty list, which onPostExecute
			// handles as the end of the data.
			prs = ProductTrackingRecordDAO.getInstance().findOpenedOffsetLimitFormOldProduct(mFilter_str, offset, Constants.LOAD_LIMIT, EnumProductTrackingType.TRADITIONNEL);
		} catch (PlatformException e) {
			mLogger.error("error load data", e);
		}
		return prs;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(List<ProductTrackingRecord> result) {
		super.onPostExecute(result);

		if (result != null && !result.isEmpty()) {
			mAdapter.addAll(result);
			// Example: offset 20 with a non-empty page becomes 20 + LOAD_LIMIT, the start of the
			// next request.
			offset += Constants.LOAD_LIMIT;
		} else {
			offset = -1L;
		}
		if (handler != null) {
			// obj holds the new offset or -1, arg1 the size of the page just added.
			Message msg = new Message();
			msg.obj = offset;
			msg.arg1 = result.size();
			handler.sendMessage(msg);
		}
	}
}
