package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alert.Alert;

import java.util.Date;

/**
 * 
 * Bean used to get alert parameters sent in the request
 */
public class AlertParamBean extends AbstractAuditedUpdateParamBean<Alert> {
	
   
    private String label;
    
    private String description;
    
    private String severity;
    
    private Date dateSent;
    
    private Long client;
     
	/**
	 * Copies the entity's values into this bean; the alert must have a severity and a client,
	 * since both are dereferenced without a null check.
	 */
	@Override
	public void fill(Alert target) {
		super.fill(target);
		label = target.getLabel();
		description=target.getDescription();
		// Severity is held as the enum constant's name so it can travel as plain text.
		severity=target.getSeverity().name();
		dateSent = target.getDateSent();
		client = target.getClient().getId();
		
		
	}
	
	@Override
	public Alert update(Alert target) throws PlatformException{
		target = super.update(target);
		target.setLabel(label);
		target.setDescription(description);
		// valueOf throws IllegalArgumentException for an unknown name and NullPointerException
		// when severity is null.
		target.setSeverity(EnumSeverity.valueOf(severity));
		target.setDateSent(dateSent);
		return target;
	}
	/**
	 * Creates new alert
	 * @return an alert object
	 */
	@Override
	protected Alert newInstance() throws PlatformException{
		return new Alert();
	}

	/**
	 * Getter for the alert label
	 * @return alert label as String
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * Setter for the alert label
	 * @param label String set as label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Getter for the alert description
	 * @return alert description as String
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * Setter for the alert description
	 * @param description Alert description as String
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Getter for the severity
	 * @return Severity as String
	 */
	public String getSeverity() {
		return severity;
	}
	/**
	 * Setter for Severity
	 * @param severity as String
	 */
	public void setSeverity(String severity) {
		this.severity = severity;
	}
	/**
	 * Getter for Date sent
	 * @return Date alert was sent
	 */
	public Date getDateSent() {
		return dateSent;
	}
	/**
	 * Setter for Date sent
	 * @param dateSent date alert was sent
	 */
	public void setDateSent(Date dateSent) {
		this.dateSent = dateSent;
	}
	/**
	 * Getter for alert client
	 * @return client id
	 */
	public Long getClient() {
		return client;
	}
	/**
	 * Setter for alert client
	 * @param client client id
	 */
	public void setClient(Long client) {
		this.client = client;
	}

}
