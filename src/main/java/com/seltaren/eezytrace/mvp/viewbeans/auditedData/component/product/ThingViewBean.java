/*
 * Binds the shared product fields to a Thing entity. fill and update defer to the parent, and
 * newInstance gives create a blank Thing.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product;

import com.seltaren.eezytrace.models.thing.Thing;

public class ThingViewBean extends AbstractViewAuditedDataProductBean<Thing> {

    public ThingViewBean(Thing obj) {
        super(obj);
    }

    @Override
    protected Thing newInstance() {
        return new Thing();
    }

    @Override
    public void fill(Thing obj) {
        super.fill(obj);
    }

    @Override
    public Thing update(Thing obj) {
        return super.update(obj);
    }

}
