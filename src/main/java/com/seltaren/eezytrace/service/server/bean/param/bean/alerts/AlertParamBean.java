/*
 * Mirrors an alert parameter's schedule and settings in a form of strings, boxed shorts and a
 * flag, and tells callers which scheduling fields differ from a stored entity. Severity and
 * frequency travel as enum constant names: fill stores name() and update turns them back with
 * valueOf. The isXUpdated checks compare the entity's current values with the bean's. They give a
 * useful answer only before update, which overwrites those fields with the bean's values and makes
 * them compare equal.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.alerts;

import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertsFrequency;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;
import com.google.common.base.Objects;

public class AlertParamBean extends AbstractAuditedBean<AlertParam> {

    //Properties
    private boolean inhibit;
    private String codeType;
    private String severity;
    private String frequency;
    private Short minutes;
    private Short hour;
    private Short dayNumberOfWeek;
    private Short dayNumberOfMonth;
    private String parameters;
    private String notificationMessage;

    @Override
    public void fill(AlertParam alertParam) throws PlatformException {
        super.fill(alertParam);
        this.inhibit = alertParam.isInhibit();
        this.codeType = alertParam.getCodeType();
        // Null enums on the entity leave the bean's strings as they were, so a reused bean may
        // still hold older names.
        if (alertParam.getSeverity() != null)
            this.severity = alertParam.getSeverity().name();
        if (alertParam.getFrequency() != null)
            this.frequency = alertParam.getFrequency().name();
        this.minutes = alertParam.getMinutes();
        this.hour = alertParam.getHour();
        this.dayNumberOfWeek = alertParam.getDayNumberOfWeek();
        this.dayNumberOfMonth = alertParam.getDayNumberOfMonth();
        this.parameters = alertParam.getParameters();
        this.notificationMessage = alertParam.getNotificationMessage();
    }

    @Override
    public AlertParam update(AlertParam alertParam) throws PlatformException {
        alertParam = super.update(alertParam);
        alertParam.setInhibit(this.inhibit);
        alertParam.setCodeType(this.codeType);
        // A null name keeps the entity's existing enum. A name that matches no constant makes
        // valueOf throw IllegalArgumentException, after the parent update, inhibit and codeType
        // have already been written.
        if (this.severity != null)
            alertParam.setSeverity(EnumSeverity.valueOf(this.severity));
        if (this.frequency != null)
            alertParam.setFrequency(EnumAlertsFrequency.valueOf(this.frequency));
        // Unlike the enums, these schedule fields and the strings below are copied even when null,
        // which clears the entity's value.
        alertParam.setMinutes(this.minutes);
        alertParam.setHour(this.hour);
        alertParam.setDayNumberOfWeek(this.dayNumberOfWeek);
        alertParam.setDayNumberOfMonth(this.dayNumberOfMonth);
        alertParam.setParameters(this.parameters);
        alertParam.setNotificationMessage(this.notificationMessage);
        return alertParam;
    }

    /**
     * Requires the entity to have a frequency, since name() is called on it directly; that name is
     * compared with the bean's string.
     */
    public boolean isFrequencyUpdated(AlertParam alertParam) {
        return !Objects.equal(alertParam.getFrequency().name(), this.frequency);
    }

    public boolean isDayOfMonthUpdated(AlertParam alertParam) {
        return !Objects.equal(alertParam.getDayNumberOfMonth(), this.dayNumberOfMonth);
    }

    public boolean isDayOfWeekUpdated(AlertParam alertParam) {
        return !Objects.equal(alertParam.getDayNumberOfWeek(), this.dayNumberOfWeek);
    }

    /**
     * Guava's Objects.equal compares the boxed shorts by value and counts two nulls as equal.
     * Entity hour 8 with bean hour 8 gives false, and entity hour 8 with bean hour null gives
     * true.
     */
    public boolean isHoursUpdated(AlertParam alertParam) {
        return !Objects.equal(alertParam.getHour(), this.hour);
    }


    public boolean isMinutesUpdated(AlertParam alertParam) {
        return !Objects.equal(alertParam.getMinutes(), this.minutes);
    }

    /**
     * Both values are primitive booleans, so a direct comparison is enough here.
     */
    public boolean isInhibitUpdated(AlertParam alertParam) {
        return alertParam.isInhibit() != this.inhibit;
    }

    /**
     * Returns a fresh, empty entity of the concrete type for the generic parent.
     */
    @Override
    protected AlertParam newInstance() throws PlatformException {
        return new AlertParam();
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public Short getMinutes() {
        return minutes;
    }

    public void setMinutes(Short minutes) {
        this.minutes = minutes;
    }

    public Short getHour() {
        return hour;
    }

    public void setHour(Short hour) {
        this.hour = hour;
    }

    public Short getDayNumberOfWeek() {
        return dayNumberOfWeek;
    }

    public void setDayNumberOfWeek(Short dayNumberOfWeek) {
        this.dayNumberOfWeek = dayNumberOfWeek;
    }

    public Short getDayNumberOfMonth() {
        return dayNumberOfMonth;
    }

    public void setDayNumberOfMonth(Short dayNumberOfMonth) {
        this.dayNumberOfMonth = dayNumberOfMonth;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public boolean isInhibit() {
        return inhibit;
    }

    public void setInhibit(boolean inhibit) {
        this.inhibit = inhibit;
    }
}
