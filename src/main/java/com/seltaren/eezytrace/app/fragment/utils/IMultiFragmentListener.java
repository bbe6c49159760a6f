/*
 * Callback contract that hands back either an insertion-ordered element-to-record map or a plain
 * list of elements.
 */
package com.seltaren.eezytrace.app.fragment.utils;

import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

import java.util.LinkedHashMap;
import java.util.List;

public interface IMultiFragmentListener {
	public void onReturnMap(LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> elementRecords);
	public void onReturnList(List<?> elementList);
}
