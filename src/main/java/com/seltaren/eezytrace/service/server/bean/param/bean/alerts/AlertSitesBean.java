/*
 * Moves an alert-to-site link, with its own inhibit flag, between an entity and a form that holds
 * the site and the alert parameter as Long ids. fill dereferences both relations directly, so the
 * entity must have both. After the audited parent's update, update always resets both relations
 * from the ids through the DAOs. The inhibit comparison only says something when made before
 * update.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.alerts;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.alerts.AlertSites;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class AlertSitesBean extends AbstractAuditedBean<AlertSites> {

    //Properties
    private boolean inhibit;

    //Relations
    private Long site;
    private Long alertParam;

    @Override
    public void fill(AlertSites alertSites) throws PlatformException {
        super.fill(alertSites);
        this.site = alertSites.getSite().getId();
        this.inhibit = alertSites.isInhibit();
        this.alertParam = alertSites.getAlertParam().getId();
    }

    @Override
    public AlertSites update(AlertSites alertSites) throws PlatformException {
        alertSites = super.update(alertSites);
        // Both relations are replaced on every call, so a bean used here needs both ids set.
        alertSites.setSite(SiteDAO.getInstance().findById(this.site));
        alertSites.setInhibit(this.inhibit);
        alertSites.setAlertParam(AlertParamDAO.getInstance().findById(this.alertParam));
        return alertSites;
    }

    @Override
    protected AlertSites newInstance() throws PlatformException {
        return new AlertSites();
    }

    /**
     * Compare before calling update; afterwards the entity holds this bean's flag and the result
     * is always false.
     */
    public boolean isInhibitUpdated(AlertSites alertSites) {
        return alertSites.isInhibit() != this.inhibit;
    }

    //RELATIONS
    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
    }

    public Long getAlertParam() {
        return alertParam;
    }

    public void setAlertParam(Long alertParam) {
        this.alertParam = alertParam;
    }

    //PROPERTIES
    public boolean isInhibit() {
        return inhibit;
    }

    public void setInhibit(boolean inhibit) {
        this.inhibit = inhibit;
    }
}
