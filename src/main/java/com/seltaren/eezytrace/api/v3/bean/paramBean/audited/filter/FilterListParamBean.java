/*
 * Copies a FilterList's label and description into the bean with fill. update copies them back
 * onto whatever the inherited update returns.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.filter;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.filter.FilterList;

public class FilterListParamBean extends AbstractAuditedUpdateParamBean<FilterList> {

	private String label;
	
	private String description;

	@Override
	public void fill(FilterList entity) {
		super.fill(entity);
		this.label = entity.getLabel();
		this.description = entity.getDescription();
	}
	
	public FilterList update(FilterList entity)	throws PlatformException {
		entity = super.update(entity);
		// Both values are written unconditionally, so a null in the request clears the stored
		// label or description.
		entity.setLabel(this.label);
		entity.setDescription(this.description);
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
