/*
 * Loads one page of opened LIBRE_SERVICE product tracking records off the main thread and appends
 * it to a list adapter for paged scrolling. A page starts at offset and holds up to
 * Constants.LOAD_LIMIT rows. onPostExecute advances offset by that limit, or sets it to -1 when
 * the page is empty, and reports the value to an optional Handler so the caller can ask for the
 * next page or stop.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.ArrayList;
import java.util.List;

public class NewProductTrackingScrollAsyncTask extends AsyncTask<Void, Void, List<ProductTrackingRecord>> {

	private static final Logger mLogger = Logger.getLogger(NewProductTrackingScrollAsyncTask.class);
	
	/**
	 * Start row of the page to load; after onPostExecute it holds the next start row, or -1 when
	 * no more rows are expected.
	 */
	private Long offset;

	private ArrayAdapter mAdapter;
	
	private String mFilter_str;
	
	private final TypeRecord typeRecord;
	
	private final EnumElementList enumElementList;
	
	private ElementList elementList;
	
	private final boolean active;
	
	private final boolean broken;
	
	private Handler handler = null;
	
	public NewProductTrackingScrollAsyncTask(Long offset, String filter, ArrayAdapter adapter, ElementList elementList, TypeRecord typeRecord, EnumElementList enumElementList, boolean active, boolean broken) {
		this.offset = offset;
		this.mAdapter = adapter;
		this.mFilter_str = filter;
		this.elementList = elementList;
		this.typeRecord = typeRecord;
		this.enumElementList = enumElementList;
		this.active = active;
		this.broken = broken;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected List<ProductTrackingRecord> doInBackground(Void... arg0) {
		
		List<ProductTrackingRecord> mProductTrackingRecordListTemp = new ArrayList<ProductTrackingRecord>();

		try {
			mProductTrackingRecordListTemp = ProductTrackingRecordDAO.getInstance().findOpenedOffsetLimit(mFilter_str, EnumProductTrackingType.LIBRE_SERVICE, elementList, typeRecord, enumElementList, offset, Constants.LOAD_LIMIT);
			
		} catch (PlatformException e) {
			// The error is logged and the empty list is returned, which onPostExecute treats as
			// the end of the data.
			mLogger.error("error load data", e);
		}
		return mProductTrackingRecordListTemp;
	}

	@Override
	protected void onPostExecute(List<ProductTrackingRecord> mProductTrackingRecordResultList) {
		super.onPostExecute(mProductTrackingRecordResultList);
		if (mProductTrackingRecordResultList != null && ! mProductTrackingRecordResultList.isEmpty()) {
			mAdapter.addAll(mProductTrackingRecordResultList);
			mAdapter.notifyDataSetChanged();
			// Example: offset 0 becomes 0 + LOAD_LIMIT; even a short page advances, and the next,
			// empty load then sets -1.
			offset = offset + Constants.LOAD_LIMIT;
		} else {
			offset = -1l;
		}
		
		if (handler != null) {
			Message response = new Message();
			// arg2 is the only field set; offset is narrowed to int, with -1 meaning no further
			// pages.
			response.arg2 = offset.intValue();
			handler.sendMessage(response);
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
