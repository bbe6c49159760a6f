/*
 * Binds the shared product fields to a Residual entity. fill and update defer entirely to the
 * parent, and newInstance gives create its blank Residual.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product;

import com.seltaren.eezytrace.models.residual.Residual;

public class ResidualViewBean extends AbstractViewAuditedDataProductBean<Residual> {

    public ResidualViewBean(Residual obj) {
        super(obj);
    }

    @Override
    protected Residual newInstance() {
        return new Residual();
    }

    @Override
    public void fill(Residual obj) {
        super.fill(obj);
    }

    @Override
    public Residual update(Residual obj) {
        return super.update(obj);
    }

}
