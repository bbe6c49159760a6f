/*
 * Loads finished records page by page for scrolling lists, with no tablet restriction. The shared
 * loading is inherited from AbstractLoadRecordsOnScrollAsyncTask. This class supplies two things
 * to it: a null tablet id, and a conversion of each Record into a RecordFinishedBean through
 * BeanHelper.
 */
package com.seltaren.eezytrace.app.asynctask;

import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.beans.RecordFinishedBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeFilter;
import com.seltaren.eezytrace.helper.BeanHelper;
import com.seltaren.eezytrace.models.record.Record;

import java.util.Date;

/**
 * Class used to get finished records, without restriction to the current tablet
 * 
 */
public class LoadRecordsFinishedOnScrollAsyncTask extends AbstractLoadRecordsOnScrollAsyncTask<RecordFinishedBean> {

	public LoadRecordsFinishedOnScrollAsyncTask(EezyTraceAdapter recordAdapter, long lastId, EnumTypeFilter filter, Date startDate, Date stopDate, EnumRecordState[] states) {
		super(recordAdapter, lastId, filter, startDate, stopDate, states);
	}

	@Override
	protected Long getTabletRestrictionId() {
		// Returns null instead of a tablet id. The on-going and NC variants, by contrast, return
		// the session tablet's id here.
		return null;
	}

	@Override
	protected RecordFinishedBean getRecordBean(Record record) {
		// Each Record becomes a RecordFinishedBean, so the list adapter receives finished-record
		// beans.
		return BeanHelper.toBean(record, RecordFinishedBean.class);
	}
}
