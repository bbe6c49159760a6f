/*
 * Carries three independent lists over AbstractEnvelopBean: filter list, filter and filter
 * condition param beans. The class only stores and returns them. It keeps no count or ordering of
 * its own and does not cross-check entries between the lists.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.filter.FilterConditionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.filter.FilterListParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.filter.FilterParamBean;

import java.util.ArrayList;
import java.util.List;

public class FilterEnvelopBean extends AbstractEnvelopBean {
    /**
     * Initialised to an empty list, so reading before any set never yields null. The setter
     * replaces the list without copying it, so later changes to the caller's list show up here
     * too.
     */
    private List<FilterListParamBean> filterListParamBeans = new ArrayList<FilterListParamBean>();
    private List<FilterParamBean> filterParamBeans = new ArrayList<FilterParamBean>();
    private List<FilterConditionParamBean> filterConditionParamBeans = new ArrayList<FilterConditionParamBean>();

    public List<FilterListParamBean> getFilterListParamBeans() {
        return filterListParamBeans;
    }

    public void setFilterListParamBeans(List<FilterListParamBean> filterListParamBeans) {
        this.filterListParamBeans = filterListParamBeans;
    }

    public List<FilterParamBean> getFilterParamBeans() {
        return filterParamBeans;
    }

    public void setFilterParamBeans(List<FilterParamBean> filterParamBeans) {
        this.filterParamBeans = filterParamBeans;
    }

    public List<FilterConditionParamBean> getFilterConditionParamBeans() {
        return filterConditionParamBeans;
    }

    public void setFilterConditionParamBeans(List<FilterConditionParamBean> filterConditionParamBeans) {
        this.filterConditionParamBeans = filterConditionParamBeans;
    }
}
