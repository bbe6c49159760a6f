/*
 * Maps a filter entity to a flat bean and back. fill copies the label, description and client
 * code, and keeps the owning filter list only as its id. update applies the same fields to the
 * entity that the inherited update returns, and resolves the list id through FilterListDAO. A fill
 * followed by update therefore re-reads the list from the DAO instead of reusing the object.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.filter;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.filter.FilterListDAO;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

/**
 * Filter bean
 */
public class FilterBean extends AbstractAuditedBean<Filter> {

	private String label;

	private String description;

	private Long filterList;

	private String codeClient;

	@Override
	public void fill(Filter data) throws PlatformException {
		super.fill(data);
		label = data.getLabel();
		description = data.getDescription();
		codeClient = data.getCodeClient();
		// A filter without a filter list makes this throw NullPointerException.
		filterList = data.getFilterList().getId();
	}

	@Override
	public Filter update(Filter data) throws PlatformException {
		Filter entity = super.update(data);
		entity.setLabel(label);
		entity.setDescription(description);
		entity.setCodeClient(codeClient);
		// The looked-up list replaces the entity's current one, and no null check is made on the
		// id or on the result.
		entity.setFilterList(FilterListDAO.getInstance().findById(filterList));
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
