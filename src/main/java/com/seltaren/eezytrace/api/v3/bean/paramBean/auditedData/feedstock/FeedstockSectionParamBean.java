/*
 * Flattens a feedstock-to-section link into the ids of its section and feedstock. In fill, the
 * parent copies the audited fields first, then both ids are read from the entity.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;

public class FeedstockSectionParamBean extends AbstractAuditedDataParamBean<FeedstockSection> {

    private Long section;

    private Long feedstock;

    @Override
    public void fill(FeedstockSection entity) {
        super.fill(entity);
        // Both the section and the feedstock must be set on the entity, or a getter is called on
        // null and fill throws NullPointerException.
        this.section = entity.getSection().getId();
        this.feedstock = (long) entity.getFeedstock().getId().intValue();
    }

    /**
     * Returns a FeedstockSection built with the no-argument constructor. update is not overridden,
     * so setSection and setFeedstock change only this bean.
     */
    @Override
    protected FeedstockSection newInstance() throws PlatformException {
        return new FeedstockSection();
    }

    /**
     * @return the section
     */
    public Long getSection() {
        return section;
    }

    /**
     * @param section the section to set
     */
    public void setSection(Long section) {
        this.section = section;
    }

    /**
     * @return the feedstock
     */
    public Long getFeedstock() {
        return feedstock;
    }

    /**
     * @param feedstock the feedstock to set
     */
    public void setFeedstock(Long feedstock) {
        this.feedstock = feedstock;
    }

}
