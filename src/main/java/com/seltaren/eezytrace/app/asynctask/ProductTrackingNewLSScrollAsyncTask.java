/*
 * Fetches one page of self-service (LIBRE_SERVICE) product tracking records off the UI thread and
 * appends them to a MultiNewAdapter on the UI thread. The query is narrowed by a filter string,
 * element list, type record and record filter. doInBackground asks the DAO for records from the
 * current offset. onPostExecute then advances the offset, or sets it to -1 when nothing came back,
 * and refreshes the adapter. If setHandler was called before the task finishes, it also reports
 * the new offset and page size to that handler.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.multi.MultiNewAdapter;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordFilter;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the next page of self-service product tracking records for an endless-scroll list.
 */
public class ProductTrackingNewLSScrollAsyncTask extends AsyncTask<Void, Void, List<ProductTrackingRecord>> {
	
	/**
	 * Position of the first record to request; after a page loads it is the value reported to the
	 * handler, with -1 meaning no further records.
	 */
	private Long offset;
	private String mFilter_str;
	final private ElementList mElementList;
	final private EnumElementList mEnumElementList;
	final private TypeRecord mTypeRecord;
	final private EnumProductTrackingRecordFilter mEnumProductTrackingRecordFilter;
	private MultiNewAdapter mAdapter;
	/**
	 * Optional receiver of the paging result; it gets a message only if set before onPostExecute
	 * runs.
	 */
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

	public ProductTrackingNewLSScrollAsyncTask(Long offset, String filter, ElementList elementList, EnumElementList enumElementList, TypeRecord typeRecord,
			MultiNewAdapter multiAdapter, EnumProductTrackingRecordFilter enumProductTrackingFilter) {

		this.offset = offset;
		this.mAdapter = multiAdapter;
		this.mFilter_str = filter;
		this.mElementList = elementList;
		this.mEnumElementList = enumElementList;
		this.mTypeRecord = typeRecord;
		this.mEnumProductTrackingRecordFilter = enumProductTrackingFilter;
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
			// On SQLException or IOException the stack trace is printed and prs stays the empty
			// list, so onPostExecute treats the failure like an empty page.
			prs = ProductTrackingRecordDAO.getInstance().findAllProductTrackingWithFiltersOffsetLimit(mFilter_str, EnumProductTrackingType.LIBRE_SERVICE,
					mElementList, mTypeRecord, mEnumElementList, offset, Constants.LIMIT , mEnumProductTrackingRecordFilter);
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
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
		if (!isCancelled()) {
			if (result != null && !result.isEmpty()) {
				mAdapter.addAll(result);
				// Example: starting at offset 0 with a non-empty page, the next offset becomes 0 +
				// Constants.LOAD_LIMIT.
				offset += Constants.LOAD_LIMIT;
			} else {
				offset = -1L;
			}
			mAdapter.notifyDataSetChanged();
			if (handler != null) {
				// obj carries the updated offset (or -1) and arg1 the number of records in this
				// page, so the caller can decide whether to request another page.
				Message msg = new Message();
				msg.obj = offset;
				msg.arg1 = result.size();
				handler.sendMessage(msg);
			}
		}
	}
}
