/*
 * Maps a Filter's label, description, client code and owning filter list between the entity and
 * the bean. fill reads all four, taking the list as its id. update writes back only the label,
 * description and codeClient, so the bean cannot reassign a filter to another list.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.filter;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.filter.Filter;

public class FilterParamBean extends AbstractAuditedUpdateParamBean<Filter> {

	private String label;
	
	private String description;
	
	private Long filterList;
	
	private String codeClient;

	@Override
	public void fill(Filter entity) {
		super.fill(entity);
		this.label = entity.getLabel();
		this.description = entity.getDescription();
		this.codeClient = entity.getCodeClient();
		// The filter must have a filter list, because its id is read without a null check.
		this.filterList = entity.getFilterList().getId();
	}
	
	public Filter update(Filter entity)	throws PlatformException {
		// Values, nulls included, are applied to the object super.update returns.
		entity = super.update(entity);
		entity.setLabel(this.label);
		entity.setDescription(this.description);
		entity.setCodeClient(this.codeClient);
		return entity;
	}
	
	@Override
	protected Filter newInstance() throws PlatformException {
		return new Filter();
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

	public Long getFilterList() {
		return filterList;
	}

	public void setFilterList(Long filterList) {
		this.filterList = filterList;
	}

	public String getCodeClient() {
		return codeClient;
	}

	public void setCodeClient(String codeClient) {
		this.codeClient = codeClient;
	}
	
	
}
