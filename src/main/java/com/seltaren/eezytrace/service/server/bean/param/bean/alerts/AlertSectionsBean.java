/*
 * Moves an alert-to-section link, with its own inhibit flag, between an entity and a form that
 * holds the section and the alert parameter as Long ids. fill reads both ids straight off the
 * entity's relations, so both must be set. After the audited parent's update, update always
 * replaces both relations with whatever the DAOs return for the stored ids. isInhibitUpdated
 * compares the flag with an entity and must run before update, which copies the flag over.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.alerts;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.models.alerts.AlertSections;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class AlertSectionsBean extends AbstractAuditedBean<AlertSections> {

    //Properties
    private boolean inhibit;

    //Relations
    private Long section;
    private Long alertParam;

    @Override
    public void fill(AlertSections alertSections) throws PlatformException {
        super.fill(alertSections);
        this.section = alertSections.getSection().getId();
        this.inhibit = alertSections.isInhibit();
        this.alertParam = alertSections.getAlertParam().getId();
    }

    @Override
    public AlertSections update(AlertSections alertSections) throws PlatformException {
        alertSections = super.update(alertSections);
        // There is no null guard here, unlike in the notification beans, so every update sets both
        // relations from the ids.
        alertSections.setSection(SectionDAO.getInstance().findById(this.section));
        alertSections.setInhibit(this.inhibit);
        alertSections.setAlertParam(AlertParamDAO.getInstance().findById(this.alertParam));
        return alertSections;
    }

    @Override
    protected AlertSections newInstance() throws PlatformException {
        return new AlertSections();
    }

    /**
     * Once update has run on the same entity, this always returns false.
     */
    public boolean isInhibitUpdated(AlertSections alertSections) {
        return alertSections.isInhibit() != this.inhibit;
    }

    public Long getAlertParam() {
        return alertParam;
    }

    public void setAlertParam(Long alertParam) {
        this.alertParam = alertParam;
    }

    //RELATIONS
    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    //PROPERTIES
    public boolean isInhibit() {
        return inhibit;
    }

    public void setInhibit(boolean inhibit) {
        this.inhibit = inhibit;
    }
}
