/*
 * Gives the audited view-bean base its Filter model type, creating a fresh Filter whenever
 * newInstance is asked for one.
 */
package com.seltaren.eezytrace.mvp.viewbeans.filter;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.filter.Filter;

public class FilterViewBean extends AbstractViewAuditedBean<Filter> {
    @Override
    protected Filter newInstance() {
        return new Filter();
    }

}
