/*
 * Handles site types, which extend the plain base bean rather than the audited one and keep their
 * own Integer id. create builds a SiteType carrying the bean's id and then runs update, which sets
 * only the label. The id is therefore fixed at creation and never rewritten by update. equals and
 * hashCode depend on the id alone.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.SiteType;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

public class SiteTypeBean extends AbstractBean<SiteType> {
    private Integer id;
    private String label;

    @Override
    public void fill(SiteType siteType) {
        this.id = siteType.getId();
        this.label = siteType.getLabel();
    }

    @Override
    public SiteType create() throws PlatformException {
        SiteType siteType = new SiteType();
        siteType.setId(this.id);
        return update(siteType);
    }

    @Override
    public SiteType update(SiteType siteType) throws PlatformException {
        siteType.setLabel(this.label);
        return siteType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SiteTypeBean that = (SiteTypeBean) o;
        // Two beans are equal when both ids are null or the ids are equal. For example, ids 3 and
        // 3 match whatever their labels, while 3 and null do not.
        return !(id != null ? !id.equals(that.id) : that.id != null);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashing consistent with equals treating all beans
        // with a null id as equal.
        return id != null ? id.hashCode() : 0;
    }
}
