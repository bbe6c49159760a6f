/*
 * Loads one page of elements for a multi-element type control and merges it into collections owned
 * by the caller. The worker thread queries TypeControlHelper at the current offset with
 * Constants.LOAD_LIMIT rows, sorting by edited date only for the LS_MULTI and LS_DEREFERENCE
 * formats. Each fetched element is added to the caller's set and registered in the caller's map
 * with a null RecordViewBean, so these shared objects change off the UI thread. onPostExecute
 * appends the page to the adapter, marks it as the adapter's new temporary elements, advances the
 * offset or sets it to -1, and posts the offset and page size.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.multi.MultiElementsNewAdapter;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiElementNewScrollAsyncTask extends AsyncTask<Void, Void, List<AbstractAuditedDataComponentEntity>> {

	private Set<AbstractAuditedDataComponentEntity> mElements = new HashSet<>();
	private HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementsRecordsMap;
    private static final Logger mLogger = Logger.getLogger(MultiElementNewScrollAsyncTask.class);
    private Long offset;
	private Handler handler=null;
	private MultiElementsNewAdapter mAdapter;
	private Filter mFilter;
	private TypeControl mTypeControl;
	
	
	/**
	 * The set and map are the caller's own objects, so every addition below is visible to the
	 * caller.
	 */
	public MultiElementNewScrollAsyncTask(TypeControl pTypeControl, Set<AbstractAuditedDataComponentEntity> pElements,HashMap<AbstractAuditedDataComponentEntity, RecordViewBean> pElementsRecordsMap,Long offset,MultiElementsNewAdapter pTypeRecordAdapter, Filter mFilter) {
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
        // Starts empty so a PlatformException still returns an empty list, which ends paging in
        // onPostExecute.
        List<AbstractAuditedDataComponentEntity> list = new ArrayList<AbstractAuditedDataComponentEntity>();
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
			// compareTo returning 0 means the same enum constant; other formats keep the query's
			// default ordering.
			if (mTypeControl.getFormat().compareTo(EnumFormat.LS_MULTI) == 0 || mTypeControl.getFormat().compareTo(EnumFormat.LS_DEREFERENCE) == 0) {
				queryCondition.setSortByEditedDate(true);
			}
            list = TypeControlHelper.getListElementsOffsetLimitFilter(mTypeControl, null, queryCondition);
			// A HashSet ignores elements that are already present according to equals and
			// hashCode.
			mElements.addAll(list);
			for(AbstractAuditedDataComponentEntity element: list){
				// Either branch adds elements that are not keys yet; an existing key keeps its
				// RecordViewBean instead of being reset to null.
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
			mAdapter.addAll(result);
			// The adapter gets this page as its new temporary elements, or null below when nothing
			// more was loaded.
			mAdapter.setNewTempElements(result);
			// Example: offset 0 becomes LOAD_LIMIT, which the next scroll task uses as its start.
			offset+=Constants.LOAD_LIMIT;
		}else {
			mAdapter.setNewTempElements(null);
			offset=-1L;
		}

        if(handler!=null){
        	Message msg = new Message();
        	// obj carries the Long offset, -1 once no page was returned.
        	msg.obj = offset;
        	// arg1 is the number of elements in this page.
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
