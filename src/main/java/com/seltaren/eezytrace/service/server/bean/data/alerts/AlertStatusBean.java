/*
 * Carries an alert's run status, its last and next run times, between the AlertStatus entity and a
 * flat form that holds the alert parameter, site and tablet as numeric ids. fill reads the ids and
 * dates from the entity. update resolves the ids through the DAO singletons and writes them, with
 * the dates, onto the entity returned by the parent's update.
 */
package com.seltaren.eezytrace.service.server.bean.data.alerts;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class AlertStatusBean extends AbstractDataBean<AlertStatus> {

    /**
     * The foreign key to the AlertParam
     */
    private Long alertParam;

    /**
     * The foreign key to the Site
     */
    private Long site;
    

    /**
     * The foreign key to the Tablet
     */
    private Long tablet;
    
    /**
     * The date and time the alert ran last
     */
    private java.util.Date lastRun;

    /**
     * The date and time the alert is expected to run next
     */
    private java.util.Date nextRun;

    @Override
    public void fill(AlertStatus entity) throws PlatformException {
        super.fill(entity);
        
        // The alert parameter and site are read without a null check, so fill expects both to be
        // set; a status lacking either throws NullPointerException here or below.
        this.alertParam = entity.getAlertParam().getId();
        
        // Null run dates are skipped, leaving the bean's earlier values in place.
        if (entity.getLastRun() != null) {
            this.lastRun = entity.getLastRun();
        }
        if (entity.getNextRun() != null) {
            this.nextRun = entity.getNextRun();
        }
        this.site = entity.getSite().getId();
        
        if (entity.getTablet() != null) {
            this.tablet = entity.getTablet().getId();
        }
    }

    @Override
    public AlertStatus update(AlertStatus entity) throws PlatformException {
        AlertStatus status = super.update(entity);
    
        status.setAlertParam(AlertParamDAO.getInstance().findById(alertParam));
        
        // Run dates are written only when set, so a bean with a null date leaves the entity's
        // existing date unchanged; a date cannot be cleared through this bean.
        if (lastRun != null) {
            status.setLastRun(lastRun);
        }
        
        if (nextRun != null) {
            status.setNextRun(nextRun);
        }

        status.setSite(SiteDAO.getInstance().findById(site));
        
        // Only the tablet is optional: without an id, the entity keeps whatever tablet it already
        // had.
        if (tablet != null) {
            status.setTablet(TabletDAO.getInstance().findById(tablet));
        }
        
        return status;
    }

    @Override
    protected AlertStatus newInstance() throws PlatformException {
        return new AlertStatus();
    }

    public Long getAlertParam() {
        return alertParam;
    }

    public void setAlertParam(Long alertParam) {
        this.alertParam = alertParam;
    }

    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
    }

    public Long getTablet() {
        return tablet;
    }

    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

    public Date getLastRun() {
        return lastRun;
    }

    public void setLastRun(Date lastRun) {
        this.lastRun = lastRun;
    }

    public Date getNextRun() {
        return nextRun;
    }

    public void setNextRun(Date nextRun) {
        this.nextRun = nextRun;
    }
}
