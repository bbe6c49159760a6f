/*
 * Links an AlertNotifications record to a Profile in the alert_notification_profiles table, one
 * row per pair. ORMLite loads both sides in full when a row is read, and each foreign key has its
 * own index.
 */
package com.seltaren.eezytrace.models.alerts;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Profile;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlertNotificationProfiles.TABLE_NAME)
public class AlertNotificationProfiles extends AbstractAuditedEntity{
	
	public static final String TABLE_NAME = "alert_notification_profiles";

	public static final String ALERT_NOTIFICATIONS_ID_COLUMN_NAME = "alert_notifications_id";
	public static final String PROFILE_ID_COLUMN_NAME = "profile_id";
	
	/**
	 * AlertNotifications' foreign collection follows this foreign field; getNotification and
	 * setNotification read and write it.
	 */
	@DatabaseField(canBeNull=false, columnName= ALERT_NOTIFICATIONS_ID_COLUMN_NAME, foreign=true, foreignAutoRefresh=true, indexName = "alert_notification_profiles_alert_notifications_id_idx")
	private AlertNotifications alertNotifications;

	@DatabaseField(canBeNull=false, columnName= PROFILE_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = "alert_notification_profiles_profile_id_idx")
	private Profile profile;
	
	public AlertNotifications getNotification() {
		return alertNotifications;
	}

	public Profile getProfile() {
		return profile;
	}

	/**
	 * Takes the whole AlertNotifications object, but only its id is written to
	 * alert_notifications_id.
	 */
	public void setNotification(AlertNotifications alertNotificationsId) {
		this.alertNotifications = alertNotificationsId;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

}
