/*
 * Maps an anomaly reason to and from its transferable form. fill flattens the type and client to
 * their ids. update resolves them through TypeAnomalyReasonDAO and ClientDAO after the base has
 * set the active flag. Plain fields are copied as they are. The ids are looked up in the local
 * database when update runs, so only rows stored by then can be found.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.anomalyReason;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeAnomalyReasonDAO;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

/**
 * Mirrors an anomaly reason; its type and client travel as ids.
 */
public class AnomalyReasonBean extends AbstractAuditedBean<AnomalyReason> {
    private String label;
    private String code;
    private String description;
    /**
     * A primitive, so a bean whose ranking was never set writes 0 to the entity.
     */
    private int ranking;
    /**
     * The type id is an Integer while the client id is a Long, following the id types read from
     * the two entities in fill.
     */
    private Integer type;
    private Long client;

    @Override
    public void fill(AnomalyReason anomalyReason) throws PlatformException {
        super.fill(anomalyReason);
        this.label = anomalyReason.getLabel();
        this.code = anomalyReason.getCode();
        this.description = anomalyReason.getDescription();
        this.ranking = anomalyReason.getRanking();
        this.type = anomalyReason.getType() != null ? anomalyReason.getType().getId() : null;
        this.client = anomalyReason.getClient() != null ? anomalyReason.getClient().getId() : null;
    }

    @Override
    public AnomalyReason update(AnomalyReason anomalyReason) throws PlatformException {
        // The rest of the method works on the entity returned by super.update.
        anomalyReason = super.update(anomalyReason);
        anomalyReason.setLabel(label);
        anomalyReason.setCode(code);
        anomalyReason.setDescription(description);
        anomalyReason.setRanking(ranking);
        // A null type id clears the entity's type.
        anomalyReason.setType(type != null ? TypeAnomalyReasonDAO.getInstance().findById(type) : null);
        // Unlike the type, a null client id keeps the entity's current client, so a client cannot
        // be removed through this bean.
        if (client != null) {
            anomalyReason.setClient(ClientDAO.getInstance().findById(client));
        }
        return anomalyReason;
    }

    @Override
    protected AnomalyReason newInstance() throws PlatformException {
        return new AnomalyReason();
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

    public Long getClient() {
        return client;
    }

    public void setClient(Long client) {
        this.client = client;
    }
}
