/*
 * Holds five separate lists of alert-related param beans in one object that extends
 * AbstractEnvelopBean, with a getter and setter for each list. Every list starts as an empty
 * ArrayList, so a new instance can be read and appended to without null checks. The getters hand
 * back the stored list itself, and the setters replace it with whatever reference the caller
 * passes.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertNotificationProfilesParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertNotificationsParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertParamParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertSectionsParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertSitesParamBean;

import java.util.ArrayList;
import java.util.List;

public class AlertsEnvelopBean extends AbstractEnvelopBean {

	/**
	 * The fields are protected rather than private, so subclasses can read or swap these lists
	 * directly without going through the setters.
	 */
	protected List<AlertSitesParamBean> alertSitesParamBeans = new ArrayList<>();
	protected List<AlertParamParamBean> alertParamParamBeans = new ArrayList<>();
	protected List<AlertSectionsParamBean> alertSectionsParamBeans = new ArrayList<>();
	protected List<AlertNotificationsParamBean> alertNotificationsParamBeans = new ArrayList<>();
	protected List<AlertNotificationProfilesParamBean> alertNotificationProfilesParamBeans = new ArrayList<>();

	/**
	 * Returns the live list rather than a copy, so adding to the result changes this object's
	 * contents.
	 */
	public List<AlertSitesParamBean> getAlertSitesParamBeans() {
		return alertSitesParamBeans;
	}

	/**
	 * Passing null here replaces the default empty list, after which the getter returns null.
	 */
	public void setAlertSitesParamBeans(List<AlertSitesParamBean> alertSitesParamBeans) {
		this.alertSitesParamBeans = alertSitesParamBeans;
	}

	public List<AlertParamParamBean> getAlertParamParamBeans() {
		return alertParamParamBeans;
	}

	public void setAlertParamParamBeans(List<AlertParamParamBean> alertParamParamBeans) {
		this.alertParamParamBeans = alertParamParamBeans;
	}

	public List<AlertSectionsParamBean> getAlertSectionsParamBeans() {
		return alertSectionsParamBeans;
	}

	public void setAlertSectionsParamBeans(
			List<AlertSectionsParamBean> alertSectionsParamBeans) {
		this.alertSectionsParamBeans = alertSectionsParamBeans;
	}

	public List<AlertNotificationsParamBean> getAlertNotificationsParamBeans() {
		return alertNotificationsParamBeans;
	}

	public void setAlertNotificationsParamBeans(
			List<AlertNotificationsParamBean> alertNotificationsParamBeans) {
		this.alertNotificationsParamBeans = alertNotificationsParamBeans;
	}

	public List<AlertNotificationProfilesParamBean> getAlertNotificationProfilesParamBeans() {
		return alertNotificationProfilesParamBeans;
	}

	public void setAlertNotificationProfilesParamBeans(
			List<AlertNotificationProfilesParamBean> alertNotificationProfilesParamBeans) {
		this.alertNotificationProfilesParamBeans = alertNotificationProfilesParamBeans;
	}

}
