package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertSections;

/**
 * 
 * Bean to get individual section for an alert
 */
public class AlertSectionsParamBean extends AbstractAuditedUpdateParamBean<AlertSections> {

    private Long alertParam;
    
    private Long section;
    
    private boolean inhibit;
    
    /**
     * Section and alert parameter are both required on the entity; a null link fails with
     * NullPointerException.
     */
    @Override
    public void fill(final AlertSections target) {
        super.fill(target);
        this.section = target.getSection().getId();
        this.inhibit = target.isInhibit();
        this.alertParam= target.getAlertParam().getId();
    }

    /**
     * Only the inhibit flag can change; the section and alert parameter ids are not written back.
     */
    @Override
    public AlertSections update(final AlertSections target) throws PlatformException {
        AlertSections entity = super.update(target);
        entity.setInhibit(this.inhibit);
        return entity;
    }

    @Override
    protected AlertSections newInstance() throws PlatformException {
        return new AlertSections();
    }
    /**
     * Compare against the entity before calling update, which would make the flags equal.
     */
    public boolean isInhibitUpdated(AlertSections entity){
    	return entity.isInhibit() != inhibit;
	}
    /**
     * Getter for AlertParam
     * @return AlertParam id
     */
    public Long getAlertParam() {
        return alertParam;
    }
    /**
     * Setter for AlertParam
     * @param value AlerParam id
     */
    public void setAlertParam(Long value) {
        this.alertParam = value;
    }
    /**
     * Getter for Section 
     * @return Section id
     */
    public Long getSection() {
        return section;
    }
    /**
     * Setter for Section 
     * @param value Section id
     */
    public void setSection(Long value) {
        this.section = value;
    }
    /**
     * Getter for Inhibit value
     * @return true or flase
     */
    public boolean isInhibit() {
        return inhibit;
    }
    /**
     * Setter for Inhibit
     * @param value inhibit value
     */
    public void setInhibit(boolean value) {
        this.inhibit = value;
    }

}
