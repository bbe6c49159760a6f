/*
 * Bundles five alert collections (parameters, sites, sections, notifications and notification
 * profiles) so they travel together as one object. Each list starts empty, so getters return a
 * non-null list until a setter stores null. Setters keep the caller's list itself rather than a
 * copy. The persistence hooks come unchanged from the abstract composite base.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertNotificationProfilesBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertNotificationsBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertParamBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertSectionsBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertSitesBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class AlertsCompositeBean extends AbstractCompositeBean {

	// Alerts.
	protected List<AlertParamBean> alertParams = new ArrayList<AlertParamBean>();
	protected List<AlertSitesBean> alertSites = new ArrayList<AlertSitesBean>();
	protected List<AlertSectionsBean> alertSections = new ArrayList<AlertSectionsBean>();
	protected List<AlertNotificationsBean> alertNotifications = new ArrayList<AlertNotificationsBean>();
	protected List<AlertNotificationProfilesBean> alertNotificationProfiles = new ArrayList<AlertNotificationProfilesBean>();

	/**
	 * Returns the live list; adding to it changes what every later caller of this getter sees.
	 */
	public List<AlertSitesBean> getAlertSites() {
		return alertSites;
	}

	public void setAlertSites(List<AlertSitesBean> alertSites) {
		// Replaces the whole collection; a null argument makes later getAlertSites calls return
		// null.
		this.alertSites = alertSites;
	}

	public List<AlertParamBean> getAlertParams() {
		return alertParams;
	}

	public void setAlertParams(List<AlertParamBean> alertParams) {
		this.alertParams = alertParams;
	}

	public List<AlertSectionsBean> getAlertSections() {
		return alertSections;
	}

	public void setAlertSections(List<AlertSectionsBean> alertSections) {
		this.alertSections = alertSections;
	}

	public List<AlertNotificationsBean> getAlertNotifications() {
		return alertNotifications;
	}

	public void setAlertNotifications(List<AlertNotificationsBean> alertNotifications) {
		this.alertNotifications = alertNotifications;
	}

	public List<AlertNotificationProfilesBean> getAlertNotificationProfiles() {
		return alertNotificationProfiles;
	}

	public void setAlertNotificationProfiles(List<AlertNotificationProfilesBean> alertNotificationProfiles) {
		this.alertNotificationProfiles = alertNotificationProfiles;
	}

}
