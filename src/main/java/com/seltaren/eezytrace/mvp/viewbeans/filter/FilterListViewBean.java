/*
 * Wraps a FilterList model for the view, builds one FilterViewBean per model filter, and answers
 * which of them are active. fill must run before the getters: until it has run with a non-empty
 * filter list, the wrapper list stays null and both getters report nothing active.
 */
package com.seltaren.eezytrace.mvp.viewbeans.filter;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;

import java.util.ArrayList;
import java.util.List;

public class FilterListViewBean extends AbstractViewAuditedBean<FilterList> {

    private List<FilterViewBean> mFilterViewBeans;

    @Override
    protected FilterList newInstance(){
        return new FilterList();
    }

    @Override
    public void fill(FilterList model) {
        super.fill(model);
        // fill list of filter view beans
        if(model.getFilters() != null  && !model.getFilters().isEmpty()){
            mFilterViewBeans = new ArrayList<>();
            for(Filter filter : model.getFilters()){
                FilterViewBean vb = new FilterViewBean();
                vb.fill(filter);
                mFilterViewBeans.add(vb);
            }
        }
    }

    /**
     *
     * @return the list of active filters
     */
    public List<FilterViewBean> getActiveFilterViewBeans() {
        // if empty create an empty list and return it
        List<FilterViewBean> filters = new ArrayList<>();
        // Returns a new list on each call, never null, in the same order as the model's filters.
        if (mFilterViewBeans == null || mFilterViewBeans.isEmpty()) return filters;
        for (FilterViewBean filter : mFilterViewBeans) {
            if (filter.isActive()) {
                filters.add(filter);
            }
        }
        return filters;
    }

    /**
     *
     * @return the first selected filter in the active filter list
     */
    public FilterViewBean getFirstFilterViewBean(){
        // Returns null when no filter is active, otherwise the first active one in model order.
        List<FilterViewBean> activeFilterViewBeans = getActiveFilterViewBeans();
        if(activeFilterViewBeans == null || activeFilterViewBeans.isEmpty()) return null;
        return getActiveFilterViewBeans().get(0);
    }



}
