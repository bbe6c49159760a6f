/*
 * Moves an anomaly reason between its entity and the server form through the audited base class.
 * fill reads the label, code, description, ranking and the type's id. update writes back the four
 * plain values and leaves the entity's type as it is.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.anomalyReason;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;

/**
 * An anomaly reason; its type is carried as an id, linked by the envelope service.
 */
public class AnomalyReasonParamBean extends AbstractAuditedUpdateParamBean<AnomalyReason> {

    private String label;
    private String code;
    private String description;
    /**
     * An int, so it reads 0 when never set.
     */
    private int ranking;
    private Integer type;

    @Override
    protected AnomalyReason newInstance() throws PlatformException {
        // Supplies a new AnomalyReason to the generic base class.
        return new AnomalyReason();
    }

    @Override
    public void fill(AnomalyReason entity) {
        super.fill(entity);
        this.label = entity.getLabel();
        this.code = entity.getCode();
        this.description = entity.getDescription();
        this.ranking = entity.getRanking();
        // A reason without a type sends null.
        this.type = entity.getType() != null ? entity.getType().getId() : null;
    }

    @Override
    public AnomalyReason update(AnomalyReason entity) throws PlatformException {
        // The base class supplies the entity the values are written onto.
        AnomalyReason anomalyReason = super.update(entity);
        // Each value overwrites the entity's, nulls included.
        anomalyReason.setLabel(this.label);
        anomalyReason.setCode(this.code);
        anomalyReason.setDescription(this.description);
        // The type id is not applied here.
        anomalyReason.setRanking(this.ranking);
        return anomalyReason;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
