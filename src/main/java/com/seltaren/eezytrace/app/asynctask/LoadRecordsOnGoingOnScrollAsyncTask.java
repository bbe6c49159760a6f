/*
 * Loads records page by page for scrolling lists, restricted to the tablet held in the application
 * session. The paging is inherited from AbstractLoadRecordsOnScrollAsyncTask. The class differs
 * from the NC variant only in its bean type: each Record is converted into a RecordOnGoingBean
 * through BeanHelper.
 */
package com.seltaren.eezytrace.app.asynctask;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.beans.RecordOnGoingBean;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeFilter;
import com.seltaren.eezytrace.helper.BeanHelper;
import com.seltaren.eezytrace.models.record.Record;

import java.util.Date;

/**
 * Class used to get records for the current tablet
 * 
 */
public class LoadRecordsOnGoingOnScrollAsyncTask extends AbstractLoadRecordsOnScrollAsyncTask<RecordOnGoingBean> {

	public LoadRecordsOnGoingOnScrollAsyncTask(EezyTraceAdapter recordAdapter, long lastId, EnumTypeFilter filter, Date startDate, Date stopDate, EnumRecordState[] states) {
		super(recordAdapter, lastId, filter, startDate, stopDate, states);
	}

	@Override
	protected Long getTabletRestrictionId() {
		// The id is taken from the session's tablet at call time rather than stored when the task
		// is built.
		return SessionApplication.getInstance().getTablet().getId();
	}

	@Override
	protected RecordOnGoingBean getRecordBean(Record record) {
		// BeanHelper converts the Record into the on-going bean type expected by this list's
		// adapter.
		return BeanHelper.toBean(record, RecordOnGoingBean.class);
	}
}
