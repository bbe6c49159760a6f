/*
 * Exchanges a FilterCondition's parent filter id, target column, comparison and value with the
 * API. It guards every optional field against null in both directions, so update acts as a partial
 * update. A field left null in the request keeps the entity's current value. The filter id is
 * copied out but never written back.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.filter;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumCompare;
import com.seltaren.eezytrace.common.enums.EnumTargetColumn;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.filter.FilterCondition;

public class FilterConditionParamBean extends AbstractAuditedUpdateParamBean<FilterCondition> {

	private Long filter;
	
	private String targetColumn;
	
    private String compare;
	
    private String filterValue;
    
	@Override
	public void fill(FilterCondition entity) {
		super.fill(entity);
		// The condition must belong to a filter, because the filter's id is read without a check.
		this.filter = entity.getFilter().getId();		
		// When the entity lacks a value, the matching bean field keeps whatever it held before
		// rather than being set to null.
		if (entity.getTargetColumn() != null)
			this.targetColumn = entity.getTargetColumn().name();
		if (entity.getCompare() != null)
			this.compare = entity.getCompare().name();
		if (entity.getFilterValue() != null)
			this.filterValue = entity.getFilterValue();
	}
	
	@Override
	public FilterCondition update(FilterCondition entity)	throws PlatformException {
		entity = super.update(entity);
		// A non-null name that matches no EnumTargetColumn or EnumCompare constant makes valueOf
		// throw IllegalArgumentException.
		if (this.targetColumn != null)
			entity.setTargetColumn(EnumTargetColumn.valueOf(this.targetColumn));
		if (this.compare != null)
			entity.setCompare(EnumCompare.valueOf(this.compare));
		if (this.filterValue != null)
			entity.setFilterValue(this.filterValue);
		return entity;
	}
	
	@Override
	protected FilterCondition newInstance() throws PlatformException {
		return new FilterCondition();
	}

	public Long getFilter() {
		return filter;
	}

	public void setFilter(Long filter) {
		this.filter = filter;
	}

	public String getTargetColumn() {
		return targetColumn;
	}

	public void setTargetColumn(String targetColumn) {
		this.targetColumn = targetColumn;
	}

	public String getCompare() {
		return compare;
	}

	public void setCompare(String compare) {
		this.compare = compare;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

}
