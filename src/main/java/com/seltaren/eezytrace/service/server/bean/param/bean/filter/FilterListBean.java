/*
 * Copies a filter list's label and description into the bean in fill, and writes both back in
 * update with no null checks. A null label or description in the bean therefore clears the
 * entity's value.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.filter;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

/**
 * FilterList bean
 */
public class FilterListBean extends AbstractAuditedBean<FilterList>{

	private String label;
	private String description;

	@Override
	public void fill(FilterList data) throws PlatformException {
		super.fill(data);
		label = data.getLabel();
		description = data.getDescription();
	}

	@Override
	public FilterList update(FilterList data) throws PlatformException {
		// The fields are written on the instance returned by the inherited update, which is not
		// necessarily the data argument.
		FilterList entity = super.update(data);
		entity.setLabel(label);
		entity.setDescription(description);
		return entity;
	}

	@Override
	protected FilterList newInstance() throws PlatformException {
		return new FilterList();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
