/*
 * Applies the envelope's create, update and delete actions to filter lists, then filters, then
 * filter conditions, so a new child can be linked to a parent saved earlier in the same call. For
 * each bean the entity is looked up by the bean's server id. Create and update either build it
 * with the bean's create or refresh it with update, while delete only marks a found entity
 * inactive. Saved lists and filters are kept by local id in filterListMap and filterMap, and those
 * maps are checked before the database when a new filter or condition is linked.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.FilterEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.filter.FilterConditionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.filter.FilterListParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.filter.FilterParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.filter.FilterConditionDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterListDAO;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterCondition;
import com.seltaren.eezytrace.models.filter.FilterList;

import java.util.HashMap;
import java.util.Map;

public class FilterEnvelopService extends AbstractParamBeanService<FilterEnvelopBean> {

    /**
     * Filters saved in this call, keyed by getId(); a new condition looks its filter up here
     * before going to the database.
     */
    private Map<Long, Filter> filterMap;

    /**
     * Lists saved in this call, keyed by getId(); a new filter looks its list up here first, and
     * getFilterListMap hands the map to other services.
     */
    private Map<Long, FilterList> filterListMap;

    public FilterEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop initOrUpdate) {
        super(initOrUpdateService, initOrUpdate.getFilterEnvelopBean());
        filterMap = new HashMap<>();
        filterListMap = new HashMap<>();

    }


    @Override
    public void save() throws PlatformException {

        if (data != null) {
            if (data.getFilterListParamBeans() != null && !data.getFilterListParamBeans().isEmpty()) {

                FilterList filterList;

                for (FilterListParamBean filterListParamBean : data.getFilterListParamBeans()) {

                    filterList = FilterListDAO.getInstance().findById(filterListParamBean.getIdOnServer());

                    // CREATE and UPDATE share one branch: a missing entity is created and a found
                    // one updated, so an UPDATE for an unknown id still creates it.
                    if(filterListParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) ==0
                            || filterListParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) ==0){
                        if(filterList == null){
                            filterList = filterListParamBean.create();
                        }else{
                            filterList = filterListParamBean.update(filterList);
                        }
                    }else if(filterListParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) ==0){
                        // A DELETE for an id with no stored list leaves filterList null, so
                        // nothing is saved or mapped.
                        if(filterList != null){
                            filterList.setActive(false);
                        }
                    }

                    // For any other action the found list is written back unchanged; a null is
                    // skipped.
                    if(filterList != null) {
                        FilterListDAO.getInstance().createOrUpdate(filterList);


                        this.filterListMap.put(filterList.getId(), filterList);
                    }
                }

            }

            if (data.getFilterParamBeans() != null && !data.getFilterParamBeans().isEmpty()) {

                Filter filter;
                FilterList filterList;
                for (FilterParamBean filterParamBean : data.getFilterParamBeans()) {

                    filter = FilterDAO.getInstance().findById(filterParamBean.getIdOnServer());

                    if(filterParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) ==0
                            || filterParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) ==0){
                        if(filter == null){
                            filter = filterParamBean.create();

                            // Only a newly created filter gets its list set here; in the update
                            // branch that link is left to the bean's update.
                            filterList = filterListMap.get(filterParamBean.getFilterList());

                            if(filterList == null){
                                // If neither the map nor the database has the list, the filter is
                                // linked to null.
                                filterList = FilterListDAO.getInstance().findById(filterParamBean.getFilterList());
                            }

                            filter.setFilterList(filterList);

                        }else{
                            filter = filterParamBean.update(filter);
                        }
                    }else if(filterParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) ==0){
                        if(filter != null){
                            filter.setActive(false);
                        }
                    }

                    if(filter != null) {
                        FilterDAO.getInstance().createOrUpdate(filter);

                        this.filterMap.put(filter.getId(), filter);
                    }
                }

            }

            // Conditions come last because they point at filters; they are saved but not kept in
            // any map.
            if (data.getFilterConditionParamBeans() != null && !data.getFilterConditionParamBeans().isEmpty()) {

                FilterCondition filterCondition;
                Filter filter;
                for (FilterConditionParamBean filterConditionParamBean : data.getFilterConditionParamBeans()) {


                    filterCondition = FilterConditionDAO.getInstance().findById(filterConditionParamBean.getIdOnServer());

                    if(filterConditionParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) ==0
                            || filterConditionParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) ==0){

                        if(filterCondition == null){
                            filterCondition = filterConditionParamBean.create();

                            // Same map-then-database lookup as for filters; an unknown filter id
                            // leaves the condition linked to null.
                            filter = filterMap.get(filterConditionParamBean.getFilter());

                            if(filter == null){
                                filter = FilterDAO.getInstance().findById(filterConditionParamBean.getFilter());
                            }

                            filterCondition.setFilter(filter);
                        }else {
                            filterCondition = filterConditionParamBean.update(filterCondition);
                        }


                    }else if(filterConditionParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) ==0){
                        if(filterCondition != null){
                            filterCondition.setActive(false);
                        }
                    }
                    if(filterCondition != null) {
                        FilterConditionDAO.getInstance().createOrUpdate(filterCondition);

                    }
                }

            }

        }

    }

    public Map<Long, FilterList> getFilterListMap() {
        return filterListMap;
    }
}
