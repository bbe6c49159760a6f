/*
 * Carries the link between an alert event and a user, together with its acknowledgment date,
 * between the AlertEventUser entity and a flat form. In that form the event, site, section, tablet
 * and user are held as numeric ids. fill reads those ids off the entity's related objects. update
 * then resolves them through the DAO singletons and sets them, along with the date, on the entity
 * it was given. newInstance hands the parent class a blank AlertEventUser.
 */
package com.seltaren.eezytrace.service.server.bean.data.alerts;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class AlertEventUserBean extends AbstractDataBean<AlertEventUser> {

    /**
     * The foreign key to the AlertEvent
     */
    private Long alertEvent;
    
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
     * The foreign key to the User
     */
    private Long user;
    
    /**
     * The date the user acknowledge the alert.
     */
    private java.util.Date acknowledgeDate;

    @Override
    public void fill(AlertEventUser entity) throws PlatformException {
        super.fill(entity);
        
        AlertEvent ae = entity.getAlertEvent();
        if (ae != null) {
            // The event is recorded by its idOnServer, while the other references use getId.
            // update passes this stored value to AlertEventDAO.findById.
            this.alertEvent = ae.getIdOnServer();
        }
        // As with the event, a null related object leaves the matching id field untouched rather
        // than resetting it to null.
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
        
        User u = entity.getUser();
        if (u != null) {
            this.user = u.getId();
        }
        this.acknowledgeDate = entity.getAcknowledgeDate();
    }

    @Override
    public AlertEventUser update(AlertEventUser entity) throws PlatformException {
        // The parent's update runs on the argument, and the references below are then set on that
        // same argument, which is also what this method returns.
        super.update(entity);
    
        // Event and section are resolved only when their ids are set; site, tablet and user are
        // looked up and assigned on every call.
        if (alertEvent != null) {
            entity.setAlertEvent(AlertEventDAO.getInstance().findById(alertEvent));
        }
        
        entity.setSite(SiteDAO.getInstance().findById(site));
        
        if (section != null) {
            entity.setSection(SectionDAO.getInstance().findById(section));
        }
        
        entity.setTablet(TabletDAO.getInstance().findById(tablet));
        
        entity.setUser(UserDAO.getInstance().findById(user));
        
        // The acknowledgment date is copied as is, so a null date in the bean clears it on the
        // entity.
        entity.setAcknowledgeDate(this.acknowledgeDate);
        return entity;
    }

    @Override
    protected AlertEventUser newInstance() throws PlatformException {
        return new AlertEventUser();
    }

    public Long getAlertEvent() {
        return alertEvent;
    }

    public void setAlertEvent(Long alertEvent) {
        this.alertEvent = alertEvent;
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

    public Long getUser() {
        return user;
    }

    public void setUser(Long user) {
        this.user = user;
    }

    public Date getAcknowledgeDate() {
        return acknowledgeDate;
    }

    public void setAcknowledgeDate(Date acknowledgeDate) {
        this.acknowledgeDate = acknowledgeDate;
    }
}
