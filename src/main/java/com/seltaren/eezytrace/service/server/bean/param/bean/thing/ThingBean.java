/*
 * Supplies a fresh Thing to the audited product bean base, which handles the rest of the mapping.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.thing;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataProductBean;

public class ThingBean extends AbstractAuditedDataProductBean<Thing> {

	@Override
	protected Thing newInstance() throws PlatformException {
		return new Thing();
	}
}
