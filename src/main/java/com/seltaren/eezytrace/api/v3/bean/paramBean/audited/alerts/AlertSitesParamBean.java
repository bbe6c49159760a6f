package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertSites;

/**
 * 
 * Bean to Get Sites alert info
 */
public class AlertSitesParamBean extends AbstractAuditedUpdateParamBean<AlertSites> {

    private Long site;

    private Long alertParam;
    
    private boolean inhibit;

    /**
     * Site and alert parameter links must both be present, as their ids are read without a null
     * check.
     */
    @Override
    public void fill(final AlertSites target) {
        super.fill(target);

        this.site = target.getSite().getId();
        this.inhibit = target.isInhibit();
        this.alertParam= target.getAlertParam().getId();
    }

    /**
     * Only the inhibit flag is written back; site and alert parameter ids stay as they are on the
     * entity.
     */
    @Override
    public AlertSites update(final AlertSites target) throws PlatformException {
        AlertSites entity = super.update(target);
        entity.setInhibit(this.inhibit);
        return entity;
    }

    @Override
    protected AlertSites newInstance() throws PlatformException {
        return new AlertSites();
    }

    /**
     * Reports a change only while the entity still holds its old flag, so it must run before
     * update.
     */
    public boolean isInhibitUpdated(AlertSites entity){
    	return entity.isInhibit() != inhibit;
	}

    /**
     * Getter for site
     * @return site id
     */
    public Long getSite() {
        return site;
    }
    /**
     * Setter for site
     * @param value site id
     */
    public void setSite(Long value) {
        this.site = value;
    }
    /**
     * Getter for alert parameter
     * @return alert parameter id
     */
    public Long getAlertParam() {
        return alertParam;
    }
    /**
     * Setter for alert parameter
     * @param value alert parameter id
     */
    public void setAlertParam(Long value) {
        this.alertParam = value;
    }
    /**
     * Getter for parameter method to determine if inhibit is true or false
     * @return boolean
     */
    public boolean isInhibit() {
        return inhibit;
    }
    /**
     * Setter method to set inhibit
     * @param value set inhibit boolean
     */
    public void setInhibit(boolean value) {
        this.inhibit = value;
    }

}
