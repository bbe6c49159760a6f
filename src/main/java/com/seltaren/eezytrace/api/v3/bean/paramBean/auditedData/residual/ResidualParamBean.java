/*
 * Binds Residual entities to the inherited audited-data product bean; its only own behavior is
 * returning a fresh Residual whenever the inherited logic calls newInstance.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataProductParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.residual.Residual;

public class ResidualParamBean extends AbstractAuditedDataProductParamBean<Residual> {
    @Override
    protected Residual newInstance() throws PlatformException {
        return new Residual();
    }
}
