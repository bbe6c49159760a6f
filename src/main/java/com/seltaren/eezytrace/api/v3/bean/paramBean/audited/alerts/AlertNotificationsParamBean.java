package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;

/**
 * 
 * Bean used to store Alert notification parameter details
 */
public class AlertNotificationsParamBean extends AbstractAuditedUpdateParamBean<AlertNotifications> {

    private Long alertParam;
    
    private String codeType;
    
    private String parameters;

    /**
     * The alert parameter link may be null, in which case alertParam keeps its previous value.
     */
    @Override
    public void fill(final AlertNotifications target) {
        super.fill(target);
        if(target.getAlertParam() != null){
            this.alertParam = target.getAlertParam().getId();
        }
        this.codeType = target.getCodeType();
        this.parameters = target.getParameters();

    }

    /**
     * Only the code type and parameters are copied back; the alert parameter id is not applied, so
     * the link stays unchanged.
     */
    @Override
    public AlertNotifications update(AlertNotifications target) throws PlatformException {
        target = super.update(target);
        // Both values are set even when null, clearing whatever the entity held.
        target.setCodeType(this.codeType);
        target.setParameters(this.parameters);
        return target;
    }

    @Override
    protected AlertNotifications newInstance() throws PlatformException {
        return new AlertNotifications();
    }
    /**
     * Getter for the alert parameter of the notification
     * @return AlertParam id
     */
    public Long getAlertParam() {
        return alertParam;
    }
    /**
     * Setter for the alert parameter notification
     * @param value AlertParam id
     */
    public void setAlertParam(Long value) {
        this.alertParam = value;
    }
    /**
     * Getter for the codetype 
     * @return String codetype of the notification
     */
    public String getCodeType() {
        return codeType;
    }
    /**
     * Setter for the codetype
     * @param value String codetype of the notification
     */
    public void setCodeType(String value) {
        this.codeType = value;
    }
    /**
     * Getter for the notification parameters
     * @return String notification parameters
     */
    public String getParameters() {
        return parameters;
    }
    /**
     * Setter for the parameters
     * @param value String notification parameters
     */
    public void setParameters(String value) {
        this.parameters = value;
    }
}
