package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertNotificationProfiles;

/**
 * 
 * Bean to represent the profiles to get alert notifications
 */
public class AlertNotificationProfilesParamBean extends AbstractAuditedUpdateParamBean<AlertNotificationProfiles> {

	private Long alertNotifications;

	private Long profile;

	/**
	 * Either link may be missing; its id then stays as it was in this bean, null for a fresh one.
	 */
	@Override
	public void fill(AlertNotificationProfiles target) {
		super.fill(target);
		if (target.getNotification() != null) {
			this.alertNotifications = target.getNotification().getId();
		}
		if (target.getProfile() != null) {
			this.profile = target.getProfile().getId();
		}
	}

	/**
	 * This bean has no update override, so the notification and profile ids are never written back
	 * by this class.
	 */
	@Override
	protected AlertNotificationProfiles newInstance() throws PlatformException {
		return new AlertNotificationProfiles();
	}

	/**
	 * Getter for the alert notification
	 * 
	 * @return AlertNotification id
	 */
	public Long getAlertNotifications() {
		return alertNotifications;
	}

	/**
	 * Setter for the alert notification
	 * 
	 * @param value
	 *            AlertNotification id
	 */
	public void setAlertNotifications(Long value) {
		this.alertNotifications = value;
	}

	/**
	 * Getter for the profile Used to get notifications
	 * 
	 * @return Profile id
	 */
	public Long getProfile() {
		return profile;
	}

	/**
	 * Setter for profile
	 * 
	 * @param value
	 *            Profile id
	 */
	public void setProfile(Long value) {
		this.profile = value;
	}
}
