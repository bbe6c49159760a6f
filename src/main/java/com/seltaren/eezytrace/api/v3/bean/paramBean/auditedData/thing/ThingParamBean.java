/*
 * Binds Thing to the product-level audited-data parameter bean; its only code is the factory that
 * gives the base class an empty Thing to fill.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataProductParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.thing.Thing;

public class ThingParamBean extends AbstractAuditedDataProductParamBean<Thing>{

	
	@Override
	protected  Thing newInstance() throws PlatformException {
		return new Thing();
	}
	
}
