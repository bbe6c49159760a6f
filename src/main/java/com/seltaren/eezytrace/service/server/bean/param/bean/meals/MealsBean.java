/*
 * Binds Meals to the audited data-product base bean with no fields of its own, supplying only an
 * empty Meals entity.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.meals;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataProductBean;

public class MealsBean extends AbstractAuditedDataProductBean<Meals> {
    @Override
    protected Meals newInstance() throws PlatformException {
        return new Meals();
    }
}
