/*
 * Binds Meals entities to the inherited audited-data product bean; its only own behavior is
 * returning a fresh Meals whenever the inherited logic calls newInstance.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataProductParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.meals.Meals;

public class MealsParamBean extends AbstractAuditedDataProductParamBean<Meals> {
    @Override
    protected Meals newInstance() throws PlatformException {
        return new Meals();
    }
}
