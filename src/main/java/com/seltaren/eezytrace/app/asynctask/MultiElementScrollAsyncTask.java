/*
 * Loads one page of elements for a multi-element type control and appends it to a
 * MultiElementsAdapter. The worker thread queries TypeControlHelper at the current offset with
 * Constants.LOAD_LIMIT rows, always sorted by edited date. During the load it registers the
 * entries of the caller-supplied list mElements, not the fetched page, in the caller's map with a
 * null RecordViewBean. onPostExecute appends the page, advances the offset by LOAD_LIMIT or sets
 * it to -1 when the page is empty, then posts the offset and page size to the handler.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.multi.MultiElementsAdapter;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiElementScrollAsyncTask extends AsyncTask<Void, Void, List<AbstractAuditedDataComponentEntity>> {

	private List<AbstractAuditedDataComponentEntity> mElements = new ArrayList<>();
	private HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementsRecordsMap;
    private static final Logger mLogger = Logger.getLogger(MultiElementScrollAsyncTask.class);
    private Long offset;
	private Handler handler=null;
	private MultiElementsAdapter mAdapter;
	private Filter mFilter;
	private TypeControl mTypeControl;
	
	
	/**
	 * The list and map are stored as references, so changes made to the map here are visible to
	 * the caller.
	 */
	public MultiElementScrollAsyncTask(TypeControl pTypeControl, List<AbstractAuditedDataComponentEntity> pElements,HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> pElementsRecordsMap,Long offset,MultiElementsAdapter pTypeRecordAdapter, Filter mFilter) {
		super();
		this.mTypeControl = pTypeControl;
		this.mElements = pElements;
		this.offset = offset;
		this.mElementsRecordsMap = pElementsRecordsMap;
        this.mAdapter = pTypeRecordAdapter;
		this.mFilter = mFilter;
	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}
	

	@Override
	protected List<AbstractAuditedDataComponentEntity> doInBackground(Void... params) {
        // Starts empty so a PlatformException still yields an empty list and paging stops.
        List<AbstractAuditedDataComponentEntity> list = new ArrayList<>();
		try {


            QueryCondition queryCondition = new QueryCondition();
            List<Filter> mFilterList = null;

            if (this.mFilter != null) {
                mFilterList = new ArrayList<Filter>();
                mFilterList.add(this.mFilter);

            }
            queryCondition.setFilters(mFilterList);
            queryCondition.setOffset(offset);
            queryCondition.setLimit(Constants.LOAD_LIMIT);
            // Sorting by edited date applies to every format here, unlike the format check in the
            // "New" variant.
            queryCondition.setSortByEditedDate(true);

            list = TypeControlHelper.getListElementsOffsetLimitFilter(mTypeControl, null, queryCondition);
			// Walks the caller's list; keys already present keep their RecordViewBean, and new
			// ones are added with null.
			for(AbstractAuditedDataComponentEntity element: mElements){
				if(!mElementsRecordsMap.isEmpty()){
					if(!mElementsRecordsMap.containsKey(element)){
						mElementsRecordsMap.put(element, null);
					}
				}else{
					mElementsRecordsMap.put(element, null);
				}
			}
		} catch (PlatformException e) {
			mLogger.error("error load data", e);
		} 
		return list; 
	}

	@Override
	protected void onPostExecute(List<AbstractAuditedDataComponentEntity> result) {
		super.onPostExecute(result);
        if(result!=null && !result.isEmpty()){
        	// The adapter grows by appending, so pages stay in query order.
        	mAdapter.addAll(result);
        	// Example: offset 0 becomes LOAD_LIMIT for the next scroll request.
        	offset+=Constants.LOAD_LIMIT;
        }else {
        	// -1 tells the receiver that no further page exists.
        	offset=-1L;
        }
        if(handler!=null){
        	Message msg = new Message();
        	// obj holds the Long offset and arg1 the number of elements in this page.
        	msg.obj = offset;
        	msg.arg1=result.size();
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
