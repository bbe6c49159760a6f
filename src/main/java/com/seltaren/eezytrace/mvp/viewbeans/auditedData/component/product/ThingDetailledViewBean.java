/*
 * Adds a thing's section collection to the thing view bean, copying it out in fill and back in
 * update. As a result, create also produces a new Thing carrying these sections.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product;

import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;

import java.util.Collection;

public class ThingDetailledViewBean extends ThingViewBean {

    private Collection<ThingSection> thingSections;

    public ThingDetailledViewBean(Thing obj) {
        super(obj);
    }

    @Override
    protected Thing newInstance() {
        return new Thing();
    }

    @Override
    public void fill(Thing obj) {
        super.fill(obj);
        this.thingSections = obj.getThingSections();
    }

    @Override
    public Thing update(Thing obj) {
        Thing thing = super.update(obj);
        thing.setThingSections(thingSections);
        return thing;
    }

}
