/*
 * Links an alert notification to a profile, keeping each related record only as its Long id. fill
 * reads the ids off a loaded entity after the audited parent's fill runs. update writes the links
 * back after the parent's update, looking each id up through its DAO singleton. A relation that is
 * null on the entity leaves its id null, and a null id leaves the entity's relation as it was, so
 * this bean cannot clear either link.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.alerts;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertsNotificationDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.models.alerts.AlertNotificationProfiles;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class AlertNotificationProfilesBean extends AbstractAuditedBean<AlertNotificationProfiles> {

    //Relations
    private Long alertNotifications;
    private Long profile;

    @Override
    public void fill(AlertNotificationProfiles alertNotificationProfiles) throws PlatformException {
        super.fill(alertNotificationProfiles);
        if (alertNotificationProfiles.getNotification() != null)
            this.alertNotifications = alertNotificationProfiles.getNotification().getId();
        if (alertNotificationProfiles.getProfile() != null)
            this.profile = alertNotificationProfiles.getProfile().getId();
    }

    @Override
    public AlertNotificationProfiles update(AlertNotificationProfiles alertNotificationProfiles) throws PlatformException {
        // The parent's result is assigned back to the parameter so the relations are set on
        // whatever instance it returns.
        alertNotificationProfiles = super.update(alertNotificationProfiles);
        if (this.alertNotifications != null)
            alertNotificationProfiles.setNotification(AlertsNotificationDAO.getInstance().findById(this.alertNotifications));
        if (this.profile != null)
            alertNotificationProfiles.setProfile(ProfileDAO.getInstance().findById(this.profile));
        return alertNotificationProfiles;
    }

    /**
     * Returns a fresh, empty entity of the concrete type for the generic parent.
     */
    @Override
    protected AlertNotificationProfiles newInstance() throws PlatformException {
        return new AlertNotificationProfiles();
    }

    //RELATIONS
    public Long getAlertNotifications() {
        return alertNotifications;
    }

    public void setAlertNotifications(Long alertNotifications) {
        this.alertNotifications = alertNotifications;
    }

    public Long getProfile() {
        return profile;
    }

    public void setProfile(Long profile) {
        this.profile = profile;
    }
}
