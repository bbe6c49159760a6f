/*
 * Extends the feedstock view bean with the feedstock's type and its section collection. fill reads
 * them after the shared product fields, and update writes them back onto the entity the parent
 * chain returns.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product;

import com.seltaren.eezytrace.common.enums.EnumTypeFeedstock;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;

import java.util.Collection;

public class FeedstockDetailledViewBean extends FeedstockViewBean {

    private Collection<FeedstockSection> feedstockSections;
    private EnumTypeFeedstock type;

    public FeedstockDetailledViewBean(Feedstock obj) {
        super(obj);
    }

    @Override
    protected Feedstock newInstance() {
        return new Feedstock();
    }

    @Override
    public void fill(Feedstock obj) {
        super.fill(obj);
        this.type = obj.getType();
        // The field holds the reference the getter returned, so update hands that same collection
        // back to the entity.
        this.feedstockSections = obj.getFeedstockSections();
    }

    @Override
    public Feedstock update(Feedstock obj) {
        Feedstock feedstock = super.update(obj);
        feedstock.setFeedstockSections(feedstockSections);
        feedstock.setType(type);
        return feedstock;
    }

}
