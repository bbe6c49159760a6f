package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertsFrequency;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.google.common.base.Objects;

/**
 * 
 * Bean used to create request parameters for an alert
 */
public class AlertParamParamBean extends AbstractAuditedUpdateParamBean<AlertParam> {

    private boolean inhibit;
    
    private String codeType;
    
    private String severity;
    
    private String frequency;
    
    private Short minutes;

    private Short  hour;
    
    private String notificationMessage;
    
    private Short dayNumberOfWeek;
    
    private Short dayNumberOfMonth;
    
    private String parameters;
    
    
	/**
	 * Severity and frequency are optional; when null on the entity their fields keep their
	 * previous values rather than being reset.
	 */
	@Override
	public void fill(AlertParam target) {
		super.fill(target);
		inhibit = target.isInhibit();
		codeType = target.getCodeType();
		if(target.getSeverity() != null){
		    severity = target.getSeverity().name();
		}
		if(target.getFrequency() != null){
		    frequency = target.getFrequency().name();
		}
		minutes = target.getMinutes();
		hour = target.getHour();
		dayNumberOfWeek = target.getDayNumberOfWeek();
		dayNumberOfMonth = target.getDayNumberOfMonth();
		parameters = target.getParameters();
		notificationMessage = target.getNotificationMessage();

	}
	
	/**
	 * Null severity or frequency leaves the entity's current value untouched, while the schedule
	 * fields, parameters and message are always overwritten, even with null.
	 */
	@Override
    public AlertParam update(AlertParam target) throws PlatformException {
	    target = super.update(target);
	    target.setInhibit(inhibit);
	    target.setCodeType(codeType);
	    if(severity != null){
	        // valueOf throws IllegalArgumentException if the text is not an exact constant name.
	        target.setSeverity(EnumSeverity.valueOf(severity));
	    }
	    if(frequency != null){
	        target.setFrequency(EnumAlertsFrequency.valueOf(frequency));
	    }
	    target.setMinutes(minutes);
	    target.setHour(hour);
	    target.setDayNumberOfWeek(dayNumberOfWeek);
	    target.setDayNumberOfMonth(dayNumberOfMonth);
	    target.setParameters(parameters);
	    target.setNotificationMessage(notificationMessage);
	    return target;
	}
	@Override
	protected AlertParam  newInstance() throws PlatformException {
		return new AlertParam();
	}
	
	/**
	 * Compares by enum name, so a null frequency on both sides counts as unchanged; a null bean
	 * value against a set entity value counts as updated even though update would keep the old
	 * one.
	 */
	public boolean isFrequencyUpdated(AlertParam entity){
	    String entityFrequency = entity.getFrequency() == null ? null : entity.getFrequency().name();
	    return !Objects.equal(entityFrequency, frequency);
	}
	
	/**
	 * Null-safe comparison of boxed values: null against null is equal, null against 5 is a
	 * change.
	 */
	public boolean isDayOfMonthUpdated(AlertParam entity){
	    return !Objects.equal(entity.getDayNumberOfMonth(), dayNumberOfMonth);
	}
	
	public boolean isDayOfWeekUpdated(AlertParam entity){
	    return !Objects.equal(entity.getDayNumberOfWeek(), dayNumberOfWeek);
	}
	
	public boolean isHoursUpdated(AlertParam entity){
	    return !Objects.equal(entity.getHour(), hour);
	}
	
	public boolean isMinutesUpdated(AlertParam entity){
        return !Objects.equal(entity.getMinutes(), minutes);
    }
	
	/**
	 * Call before update, since update copies the flag and the two would then always match.
	 */
	public boolean isInhibitUpdated(AlertParam entity){
    	return entity.isInhibit() != inhibit;
	}
	
	/**
	 * Getter for inhibit
	 * @return inhibit as boolean
	 */
	public boolean isInhibit() {
		return inhibit;
	}
	/**
	 * Setter for inhibit
	 * @param inhibit boolean inhibit flag
	 */
	public void setInhibit(boolean inhibit) {
		this.inhibit = inhibit;
	}
	/**
	 * Getter for the alertcode 
	 * @return alert codetype
	 */
	public String getCodeType() {
		return codeType;
	}
	/**
	 * Setter for the codetype
	 * @param codeType string to set alert
	 */
	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}
	/**
	 * Getter for the severity
	 * @return severity type
	 */
	public String getSeverity() {
		return severity;
	}
	/**
	 * Setter for the alert severity level
	 * @param severity string used to get alert severity level
	 */
	public void setSeverity(String severity) {
		this.severity = severity;
	}
	/**
	 * Getter for the frequency
	 * @return string used to set frequency type
	 */
	public String getFrequency() {
		return frequency;
	}
	/**
	 * Setter for the frequency
	 * @param frequency string used to set frequency
	 */
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	/**
	 * Getter for the minutes
	 * @return short value of the minutes
	 */
	public Short getMinutes() {
		return minutes;
	}
	/**
	 * Setter for minutes
	 * @param minutes short value used to set minutes
	 */
	public void setMinutes(Short minutes) {
		this.minutes = minutes;
	}
	/**
	 * Getter for the hours
	 * @return short value of the hours
	 */
	public Short getHour() {
		return hour;
	}
	/**
	 * Setter for the hours
	 * @param hour short value used to set hours
	 */
	public void setHour(Short hour) {
		this.hour = hour;
	}
	/**
	 * Getter for day number of the week 
	 * @return short value for day number of week
	 */
	public Short getDayNumberOfWeek() {
		return dayNumberOfWeek;
	}
	/**
	 * Setter for day number of the week
	 * @param dayNumberOfWeek short value used to set day number of week
	 */
	public void setDayNumberOfWeek(Short dayNumberOfWeek) {
		this.dayNumberOfWeek = dayNumberOfWeek;
	}
	/**
	 * Getter for day number of the month
	 * @return short value day number of the month
	 */
	public Short getDayNumberOfMonth() {
		return dayNumberOfMonth;
	}
	/**
	 * Setter for day number of the month
	 * @param dayNumberOfMonth short value to set day number of month
	 */
	public void setDayNumberOfMonth(Short dayNumberOfMonth) {
		this.dayNumberOfMonth = dayNumberOfMonth;
	}
	/**
	 * Getter for alert parameters
	 * @return string for alert parameter
	 */
	public String getParameters() {
		return parameters;
	}
	/**
	 * Setter for alert parameter
	 * @param parameters string used to set parameters for alert
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
	/**
	 * Getter for notification message
	 * @return string for notification 
	 */
	public String getNotificationMessage() {
		return notificationMessage;
	}
	/**
	 * Setter for notification message
	 * @param notificationMessage string used to set messsage of notification
	 */
	public void setNotificationMessage(String notificationMessage) {
		this.notificationMessage = notificationMessage;
	}

}
