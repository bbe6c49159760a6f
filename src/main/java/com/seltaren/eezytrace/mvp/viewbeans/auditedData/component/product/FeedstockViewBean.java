/*
 * Binds the shared product fields to a Feedstock entity. fill and update add nothing to the
 * parent, and newInstance supplies the blank Feedstock that create fills.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product;

import com.seltaren.eezytrace.models.feedstock.Feedstock;

public class FeedstockViewBean extends AbstractViewAuditedDataProductBean<Feedstock> {

    public FeedstockViewBean(Feedstock obj) {
        super(obj);
    }

    @Override
    protected Feedstock newInstance() {
        return new Feedstock();
    }

    @Override
    public void fill(Feedstock obj) {
        super.fill(obj);
    }

    @Override
    public Feedstock update(Feedstock obj) {
        return super.update(obj);
    }

}
