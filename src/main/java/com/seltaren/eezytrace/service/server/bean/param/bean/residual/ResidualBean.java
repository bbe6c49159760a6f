/*
 * Supplies a fresh Residual to the audited product bean base; all other mapping comes from that
 * base class.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.residual;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataProductBean;

public class ResidualBean extends AbstractAuditedDataProductBean<Residual> {

	@Override
	protected Residual newInstance() throws PlatformException {
		return new Residual();
	}
}
