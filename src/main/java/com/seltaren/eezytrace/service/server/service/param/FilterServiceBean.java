/*
 * Writes the filter part of a sync payload into the local database in a fixed order: filter lists,
 * then filters, then filter conditions. Each bean is matched against an existing row by its plain
 * id through the matching DAO. A hit is updated from the bean, and a miss creates a new entity.
 * Both results go through createOrUpdate. The whole call is skipped when the inherited data
 * composite is null.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.filter.FilterConditionDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterListDAO;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterCondition;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.filter.FilterBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.filter.FilterConditionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.filter.FilterListBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.FilterCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

/**
 * Service for synchronizing Filter data
 *
 */
public class FilterServiceBean extends AbstractParamServiceBean<FilterCompositeBean> {

    /**
     * Stores the composite and the sync payload in the base class for use by save().
     */
    public FilterServiceBean(FilterCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    /**
     * A null or empty list skips only its own loop; the other two lists are still processed.
     */
    @Override
    public void save() throws PlatformException {
        if (data != null) {

            //Save filterLists
            if (data.getFilterLists() != null && !data.getFilterLists().isEmpty()) {
                for (FilterListBean filterListBean : data.getFilterLists()) {
                    // Lookup uses getId(), not a server identifier, so the bean's id must equal
                    // the local primary key for an update to happen.
                    FilterList filterList = FilterListDAO.getInstance().findById(filterListBean.getId());
                    if (filterList == null) {
                        filterList = filterListBean.create();
                    } else {
                        filterList = filterListBean.update(filterList);
                    }
                    // New and updated lists both pass through createOrUpdate.
                    FilterListDAO.getInstance().createOrUpdate(filterList);
                }
            }

            //Save filters
            if (data.getFilters() != null && !data.getFilters().isEmpty()) {
                for (FilterBean filterBean : data.getFilters()) {
                    // A filter is matched by id with no fallback, so an unknown id always creates
                    // a new filter.
                    Filter filter = FilterDAO.getInstance().findById(filterBean.getId());
                    if (filter == null) {
                        filter = filterBean.create();
                    } else {
                        filter = filterBean.update(filter);
                    }
                    FilterDAO.getInstance().createOrUpdate(filter);
                }
            }

            //Save filterConditions
            if (data.getFilterConditions() != null && !data.getFilterConditions().isEmpty()) {
                for (FilterConditionBean filterConditionBean : data.getFilterConditions()) {
                    // Conditions follow the same id-or-create rule. They are written last, after
                    // the lists and filters from the same payload.
                    FilterCondition filterCondition = FilterConditionDAO.getInstance().findById(filterConditionBean.getId());
                    if (filterCondition == null) {
                        filterCondition = filterConditionBean.create();
                    } else {
                        filterCondition = filterConditionBean.update(filterCondition);
                    }
                    FilterConditionDAO.getInstance().createOrUpdate(filterCondition);
                }
            }
        }
    }
}
