/*
 * Maps one alert configuration row in alert_param through ORMLite annotations. Each row holds a
 * required type code, severity and frequency enums, nullable minute, hour, day-of-week and
 * day-of-month shorts, and free-text parameters and notification message. AlertSites and
 * AlertSections rows point back here through their alert_param_id foreign columns, which lets
 * ORMLite fill the matching collections. Accessors copy values with no checks, so callers must
 * keep the schedule values consistent.
 */
package com.seltaren.eezytrace.models.alerts;

import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertsFrequency;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = AlertParam.TABLE_NAME)
public class AlertParam extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "alert_param";

    /**
     * Several column names differ from the field names, e.g. codeType is stored in code_type and
     * dayNumberOfWeek in dow, so queries must use these constants rather than the field names.
     */
    public static final String ALERT_TYPE_COLUMN_NAME = "code_type";
    public static final String SEVERITY_COLUMN_NAME = "severity";
    public static final String FREQUENCY_COLUMN_NAME = "frequency";
    public static final String MINUTES_COLUMN_NAME = "minutes";
    public static final String HOUR_COLUMN_NAME = "hour";
    public static final String DAY_OF_WEEK_COLUMN_NAME = "dow";
    public static final String DAY_OF_MONTH_COLUMN_NAME = "dom";
    public static final String PARAMETERS_COLUMN_NAME = "parameters";
    public static final String NOTIFICATION_MESSAGE_COLUMN_NAME = "notification_message";
    public static final String INHIBIT_COLUMN_NAME = "inhibit";

    /**
     * ORMLite fills this from alert_sites rows whose alert_param_id matches this row's id. The
     * initial ArrayList only serves objects built in memory, and adding to it before a load writes
     * nothing to the database.
     */
    @ForeignCollectionField
    private Collection<AlertSites> alertSites = new ArrayList<AlertSites>();

    @ForeignCollectionField
    private Collection<AlertSections> alertSections = new ArrayList<AlertSections>();

    /**
     * Ordered by the child table's id column, ascending, so notifications come back in a stable id
     * order rather than the database's unspecified default.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<AlertNotifications> alertNotifications = new ArrayList<AlertNotifications>();

    @DatabaseField(columnName = INHIBIT_COLUMN_NAME, dataType = DataType.BOOLEAN, index = true)
    private boolean inhibit;

    /**
     * canBeNull = false makes the generated column NOT NULL, so saving with a null codeType fails
     * at the database. The column is also indexed for lookups by type.
     */
    @DatabaseField(canBeNull = false, columnName = ALERT_TYPE_COLUMN_NAME, dataType = DataType.STRING, index = true)
    private String codeType;

    /**
     * ENUM_STRING stores the constant's name, so renaming an EnumSeverity constant breaks the
     * match with existing rows, while reordering constants is harmless.
     */
    @DatabaseField(columnName = SEVERITY_COLUMN_NAME, dataType = DataType.ENUM_STRING)
    private EnumSeverity severity;

    /**
     * Also stored by constant name, with the same renaming caveat as severity.
     */
    @DatabaseField(columnName = FREQUENCY_COLUMN_NAME, dataType = DataType.ENUM_STRING)
    private EnumAlertsFrequency frequency;

    /**
     * SHORT_OBJ keeps the column nullable, so null means never set rather than 0. Nothing here
     * bounds the value, and the same holds for hour, day of week and day of month.
     */
    @DatabaseField(columnName = MINUTES_COLUMN_NAME, dataType = DataType.SHORT_OBJ)
    private Short minutes;

    @DatabaseField(columnName = HOUR_COLUMN_NAME, dataType = DataType.SHORT_OBJ)
    private Short hour;

    @DatabaseField(columnName = DAY_OF_WEEK_COLUMN_NAME, dataType = DataType.SHORT_OBJ)
    private Short dayNumberOfWeek;

    @DatabaseField(columnName = DAY_OF_MONTH_COLUMN_NAME, dataType = DataType.SHORT_OBJ)
    private Short dayNumberOfMonth;

    @DatabaseField(columnName = PARAMETERS_COLUMN_NAME, dataType = DataType.STRING)
    private String parameters;

    @DatabaseField(columnName = NOTIFICATION_MESSAGE_COLUMN_NAME, dataType = DataType.STRING)
    private String notificationMessage;

    public Collection<AlertSites> getAlertSites() {
        return alertSites;
    }

    public Collection<AlertSections> getAlertSections() {
        return alertSections;
    }

    public Collection<AlertNotifications> getAlertNotifications() {
        return alertNotifications;
    }

    public boolean isInhibit() {
        return inhibit;
    }

    public void setInhibit(boolean inhibit) {
        this.inhibit = inhibit;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public EnumSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(EnumSeverity severity) {
        this.severity = severity;
    }

    public EnumAlertsFrequency getFrequency() {
        return frequency;
    }

    public void setFrequency(EnumAlertsFrequency frequency) {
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
}
