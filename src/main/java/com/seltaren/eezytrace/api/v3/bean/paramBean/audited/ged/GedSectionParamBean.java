/*
 * Plain holder with no entity mapping of its own, read by whatever converts the node that contains
 * it. When never set, section stays null and active stays false, because active is a primitive.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ged;

/**
 * A section a document-management node is shown in, as sent within its node: the section id and
 * whether the link is active.
 */
public class GedSectionParamBean {

    private Long section;
    private boolean active;

    public GedSectionParamBean() {
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
