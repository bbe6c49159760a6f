/*
 * Carries an anomaly-reason-to-section link as two Long ids. fill reads the ids from the entity's
 * relations, which must both be present. After the audited parent's update, update resets both
 * relations from the ids through the DAOs' loadById, with no null check on either side.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.anomalyReason;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReasonSection;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class AnomalyReasonSectionBean extends AbstractAuditedBean<AnomalyReasonSection> {

    //Relations
    private Long section;
    private Long anomalyReason;

    @Override
    public void fill(AnomalyReasonSection anomalyReasonSection) throws PlatformException {
        super.fill(anomalyReasonSection);
        this.section = anomalyReasonSection.getSection().getId();
        this.anomalyReason = anomalyReasonSection.getAnomalyReason().getId();
    }

    @Override
    public AnomalyReasonSection update(AnomalyReasonSection anomalyReasonSection) throws PlatformException {
        anomalyReasonSection = super.update(anomalyReasonSection);
        // Both relations are always replaced, so a bean used for an update needs both ids set; the
        // anomaly reason is resolved before the section.
        anomalyReasonSection.setAnomalyReason(AnomalyReasonDAO.getInstance().loadById(this.anomalyReason));
        anomalyReasonSection.setSection(SectionDAO.getInstance().loadById(this.section));
        return anomalyReasonSection;
    }

    /**
     * Returns a fresh, empty entity of the concrete type for the generic parent.
     */
    @Override
    protected AnomalyReasonSection newInstance() throws PlatformException {
        return new AnomalyReasonSection();
    }

    //  RELATIONS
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
