/*
 * Moves an alert notification entity to and from a form with two plain strings and the owning
 * alert parameter, held as its Long id. fill copies the values out after the audited parent's
 * fill. update copies them back after the parent's update and resolves the id through the alert
 * parameter DAO. The strings are copied both ways as they are, nulls included, while the relation
 * is written only when its id is set.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.alerts;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class AlertNotificationsBean extends AbstractAuditedBean<AlertNotifications> {

    //Properties
    private String codeType;
    private String parameters;

    //Relations
    private Long alertParam;

    @Override
    public void fill(AlertNotifications alertNotifications) throws PlatformException {
        super.fill(alertNotifications);
        if (alertNotifications.getAlertParam() != null)
            this.alertParam = alertNotifications.getAlertParam().getId();
        this.codeType = alertNotifications.getCodeType();
        this.parameters = alertNotifications.getParameters();
    }

    @Override
    public AlertNotifications update(AlertNotifications alertNotifications) throws PlatformException {
        alertNotifications = super.update(alertNotifications);
        // A null id keeps the entity's current alert parameter, so this bean can never detach it
        // through update.
        if (this.alertParam != null)
            alertNotifications.setAlertParam(AlertParamDAO.getInstance().findById(this.alertParam));
        alertNotifications.setCodeType(this.codeType);
        alertNotifications.setParameters(this.parameters);
        return alertNotifications;
    }

    /**
     * Returns a fresh, empty entity of the concrete type for the generic parent.
     */
    @Override
    protected AlertNotifications newInstance() throws PlatformException {
        return new AlertNotifications();
    }

    //RELATIONS
    public Long getAlertParam() {
        return alertParam;
    }

    public void setAlertParam(Long alertParam) {
        this.alertParam = alertParam;
    }

    //PROPERTIES
    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
