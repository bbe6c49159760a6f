/*
 * Carries the link between a section and an anomaly reason as two plain ids instead of nested
 * objects. fill copies both ids out of an entity after the base fill, update returns whatever the
 * base update returns, and newInstance supplies a fresh entity when the base class needs one.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.anomalyReason;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReasonSection;

public class AnomalyReasonSectionParamBean extends AbstractAuditedUpdateParamBean<AnomalyReasonSection>{

    private Long section;
    private Long anomalyReason;

    @Override
    protected AnomalyReasonSection newInstance() throws PlatformException {
        return new AnomalyReasonSection();
    }

    @Override
    public void fill(AnomalyReasonSection entity) {
        super.fill(entity);
        // The entity must already have both its section and its anomaly reason set, since each
        // getter result is dereferenced without a null check.
        this.section = entity.getSection().getId();
        this.anomalyReason = entity.getAnomalyReason().getId();
    }

    @Override
    public AnomalyReasonSection update(AnomalyReasonSection entity) throws PlatformException {
        return super.update(entity);
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public Long getAnomalyReason() {
        return anomalyReason;
    }

    public void setAnomalyReason(Long anomalyReason) {
        this.anomalyReason = anomalyReason;
    }
}
