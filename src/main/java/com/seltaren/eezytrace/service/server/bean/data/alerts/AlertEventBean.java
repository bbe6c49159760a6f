/*
 * Carries an alert event between its entity and a flat form. In that form the related alert
 * parameter, site, section and tablet are held only by their numeric ids, and the acknowledgment
 * mode by its enum constant name. fill copies an entity's state into the bean, reading the id off
 * each related object. update writes the bean back: it takes the target entity from the parent's
 * update, then turns each id into a loaded object through the matching DAO singleton. Between
 * these two steps the plain getters and setters let the bean be read or populated field by field.
 */
package com.seltaren.eezytrace.service.server.bean.data.alerts;

import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class AlertEventBean extends AbstractDataBean<AlertEvent> {

    /**
     * The foreign key to the AlertParam
     */
    private Long alertParam;
    
    /**
     * The foreign key to the Site
     */
    private Long site;
    
    /**
     * The foreign key to the Section
     */
    private Long section;
    
    /**
     * The foreign key to the Tablet
     */
    private Long tablet;

    /**
     * The alert is active
     */
    private boolean active;
    
    /**
     * The result of the alert
     */
    private String result;
    
    /**
     * The alert message
     */
    private String message;

    /**
     * The date that the alert expires
     */
    private java.util.Date expiryDate;

    /**
     * The acknowledgment mode
     */
    private String acknowledgeMod;

    /**
     * The date that the alert begins to run
     */
    private java.util.Date startDate;

    /**
     * The reported date/time of creation by tablet app
     */
    private java.util.Date createdAtTablet;
    
    /**
     * The reported date/time of updating by tablet app
     */    
    private java.util.Date updatedAtTablet;
    
    /**
     * Has the event been deleted
     */
    private Boolean isDeleted;    

    @Override
    public void fill(AlertEvent entity) throws PlatformException {
        // The parent's fill runs first, then the event-specific fields below are copied on top of
        // what it set.
        super.fill(entity);
        
        AlertParam ap = entity.getAlertParam();
        // Each related object is read only when present. When it is null, the matching id field is
        // left as it was rather than cleared, so a bean filled a second time can keep the id from
        // the earlier entity.
        if (ap != null) {
            this.alertParam = ap.getId();
        }

        Site s = entity.getSite();
        if (s != null) {
            this.site = s.getId();
        }
        
        Section se = entity.getSection();
        if (se != null) {
            this.section = se.getId();
        }
        
        Tablet t = entity.getTablet();
        if (t != null) {
            this.tablet = t.getId();
        }
        
        this.active = entity.isActive();
        this.result = entity.getResult();
        this.message = entity.getMessage();
        this.expiryDate = entity.getExpiryDate();
        // The acknowledgment mode is held as its enum constant name; an event with no mode
        // leaves it null.
        this.acknowledgeMod = entity.getAcknowledgeMod() != null ? entity.getAcknowledgeMod().name() : null;
        this.startDate = entity.getStartDate();
        this.createdAtTablet = entity.getCreatedAtTablet();
        this.updatedAtTablet = entity.getUpdatedAtTablet();
        this.isDeleted = entity.isDeleted();
    }

    @Override
    public AlertEvent update(AlertEvent entity) throws PlatformException {
        // The entity to write into comes from the parent's update, and every setter below acts on
        // that returned object rather than on the argument.
        AlertEvent created = super.update(entity);
    
        // The alert parameter and section are looked up only when their ids are set, so a null id
        // leaves the entity's existing reference in place. Site and tablet below are looked up and
        // assigned on every call, whatever their ids hold.
        if (alertParam != null) {
            created.setAlertParam(AlertParamDAO.getInstance().findById(alertParam));
        }
        
        created.setSite(SiteDAO.getInstance().findById(site));
        
        if (section != null) {
            created.setSection(SectionDAO.getInstance().findById(section));
        }
        
        created.setTablet(TabletDAO.getInstance().findById(tablet));
        
        created.setActive(this.active);
        created.setResult(this.result);
        created.setMessage(this.message);
        created.setExpiryDate(this.expiryDate);
        // valueOf turns the stored name back into its constant, so a name taken by fill
        // round-trips to the same mode. A string that names no constant makes valueOf throw
        // IllegalArgumentException, and a null name clears the mode.
        created.setAcknowledgeMod(this.acknowledgeMod != null ? EnumAlertsAcknowledgeMod.valueOf(this.acknowledgeMod) : null);
        created.setStartDate(this.startDate);
        created.setCreatedAtTablet(createdAtTablet);
        created.setUpdatedAtTablet(updatedAtTablet);
        created.setDeleted(this.isDeleted);
        return created;
    }

    @Override
    protected AlertEvent newInstance() throws PlatformException {
        // Returns a fresh, empty AlertEvent for the parent class's use.
        return new AlertEvent();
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

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public Long getTablet() {
        return tablet;
    }

    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAcknowledgeMod() {
        return acknowledgeMod;
    }

    public void setAcknowledgeMod(String acknowledgeMod) {
        this.acknowledgeMod = acknowledgeMod;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getCreatedAtTablet() {
        return createdAtTablet;
    }

    public void setCreatedAtTablet(Date createdAtTablet) {
        this.createdAtTablet = createdAtTablet;
    }

    public Date getUpdatedAtTablet() {
        return updatedAtTablet;
    }

    public void setUpdatedAtTablet(Date updatedAtTablet) {
        this.updatedAtTablet = updatedAtTablet;
    }

    /**
     * The flag is a Boolean, so it reads null when nothing has been filled or set.
     */
    public Boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
