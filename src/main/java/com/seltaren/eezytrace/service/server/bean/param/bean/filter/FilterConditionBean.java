/*
 * Converts a filter condition between its entity and a bean of strings. The target column and
 * comparison enums travel as their constant names, and the parent filter travels as its id. fill
 * copies only non-null values, and update applies only non-null fields. An absent value therefore
 * leaves the entity's current value in place instead of clearing it.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.filter;

import com.seltaren.eezytrace.common.enums.EnumCompare;
import com.seltaren.eezytrace.common.enums.EnumTargetColumn;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.models.filter.FilterCondition;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class FilterConditionBean extends AbstractAuditedBean<FilterCondition> {

	private Long filter;

	private String targetColumn;

	private String compare;

	private String filterValue;

	@Override
	public void fill(FilterCondition data) throws PlatformException {
		super.fill(data);
		// Unlike the three optional fields, the parent filter is required: a condition without one
		// throws NullPointerException here.
		filter = data.getFilter().getId();

		if (data.getTargetColumn() != null) {
			targetColumn = data.getTargetColumn().name();
		}

		if (data.getCompare() != null) {
			compare = data.getCompare().name();
		}

		if (data.getFilterValue() != null) {
			filterValue = data.getFilterValue();
		}
	};

	@Override
	public FilterCondition update(FilterCondition entity) throws PlatformException {
		FilterCondition super_entity = super.update(entity);
		// The parent filter is set from the stored id every time, with no null check like the
		// fields below.
		super_entity.setFilter(FilterDAO.getInstance().findById(filter));

		if (targetColumn != null) {
			// A name that matches no EnumTargetColumn constant makes valueOf throw
			// IllegalArgumentException, and the same holds for compare below.
			super_entity.setTargetColumn(EnumTargetColumn.valueOf(targetColumn));
		}

		if (compare != null) {
			super_entity.setCompare(EnumCompare.valueOf(compare));
		}

		if (filterValue != null) {
			super_entity.setFilterValue(filterValue);
		}

		return super_entity;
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
