/*
 * Moves a corrective action between an entity and a flat bean holding its client id and label.
 * fill copies both out after the base fill; update applies the base update and then writes the
 * label onto its result.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.ActionCorrective;

public class ActionCorrectiveParamBean extends AbstractAuditedUpdateParamBean<ActionCorrective>{

    private Long client;
    private String label;

    @Override
    protected ActionCorrective newInstance() throws PlatformException {
        return new ActionCorrective();
    }

    @Override
    public void fill(ActionCorrective actionCorrective) {
        super.fill(actionCorrective);
        this.label = actionCorrective.getLabel();
        // The entity must have a client, because its id is read without a null check.
        this.client = actionCorrective.getClient().getId();
    }

    @Override
    public ActionCorrective update(ActionCorrective actionCorrective) throws PlatformException {
        ActionCorrective result = super.update(actionCorrective);
        // Setting the label after super.update means this value replaces anything the base update
        // may have written to the label.
        result.setLabel(this.label);
        return result;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getClient() {
        return client;
    }

    public void setClient(Long client) {
        this.client = client;
    }

}
