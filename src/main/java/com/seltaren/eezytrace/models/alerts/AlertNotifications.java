/*
 * Describes one notification attached to an AlertParam in the alert_notifications table: a code
 * kept in the code column, a parameters string and the profiles it targets. Those profiles are
 * AlertNotificationProfiles rows, which ORMLite gathers into a foreign collection through their
 * alert_notifications_id column.
 */
package com.seltaren.eezytrace.models.alerts;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = AlertNotifications.TABLE_NAME)
public class AlertNotifications extends AbstractAuditedEntity{

	public static final String TABLE_NAME = "alert_notifications";

	public static final String ALERTS_PARAM_ID_COLUMN_NAME = "alert_param_id";
	public static final String CODE_COLUMN_NAME = "code";
	public static final String PARAMETERS_COLUMN_NAME = "parameters";
	
	/**
	 * When a row is read from the database, ORMLite replaces the empty ArrayList with the
	 * AlertNotificationProfiles rows that reference this notification, ordered by their id column.
	 */
	@ForeignCollectionField(orderColumnName = "id")
	private Collection<AlertNotificationProfiles> alertNotificationProfile = new ArrayList<AlertNotificationProfiles>();

	@DatabaseField(canBeNull=false, columnName=ALERTS_PARAM_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = "alerts_notification_alert_param_id_idx")
	private AlertParam alertParam;

	/**
	 * The Java field is codeType but the stored column is code, so queries must use
	 * CODE_COLUMN_NAME.
	 */
	@DatabaseField(columnName=CODE_COLUMN_NAME, dataType = DataType.STRING)
	private String codeType;
	
	@DatabaseField(columnName=PARAMETERS_COLUMN_NAME, dataType = DataType.STRING)
	private String parameters;

	public Collection<AlertNotificationProfiles> getNotificationProfiles() {
		return alertNotificationProfile;
	}

	public AlertParam getAlertParam() {
		return alertParam;
	}

	public String getCodeType() {
		return codeType;
	}

	public String getParameters() {
		return parameters;
	}

	public void setNotificationProfiles(Collection<AlertNotificationProfiles> alertNotificationProfile) {
		this.alertNotificationProfile = alertNotificationProfile;
	}

	public void setAlertParam(AlertParam alertParam) {
		this.alertParam = alertParam;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

}
