/*
 * Keeps filter lists, filters and filter conditions together as three private lists that begin
 * empty and are shared with callers, since getters return the stored list and setters keep the
 * given one.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.filter.FilterBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.filter.FilterConditionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.filter.FilterListBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class FilterCompositeBean extends AbstractCompositeBean {

	private List<FilterListBean> filterLists = new ArrayList<FilterListBean>();

	private List<FilterBean> filters = new ArrayList<FilterBean>();

	private List<FilterConditionBean> filterConditions = new ArrayList<FilterConditionBean>();

	/**
	 * Never null on a new bean because the field starts as an empty ArrayList; only
	 * setFilterLists(null) changes that.
	 */
	public List<FilterListBean> getFilterLists() {
		return filterLists;
	}

	public void setFilterLists(List<FilterListBean> filterLists) {
		this.filterLists = filterLists;
	}

	public List<FilterBean> getFilters() {
		return filters;
	}

	public void setFilters(List<FilterBean> filters) {
		this.filters = filters;
	}

	public List<FilterConditionBean> getFilterConditions() {
		return filterConditions;
	}

	public void setFilterConditions(List<FilterConditionBean> filterConditions) {
		this.filterConditions = filterConditions;
	}

}
