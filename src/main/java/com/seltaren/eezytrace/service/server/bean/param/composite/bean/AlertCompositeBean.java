/*
 * Carries two parallel alert collections, one of tablet alert beans and one of alert beans, each
 * starting as an empty mutable list and handed in and out by reference through plain getters and
 * setters.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.alert.AlertBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alert.TabletAlertBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw base type, so the inherited create, fill and update work on Object.
 */
public class AlertCompositeBean extends AbstractCompositeBean {

	protected List<TabletAlertBean> tabletAlerts = new ArrayList<TabletAlertBean>();

	protected List<AlertBean> alerts = new ArrayList<AlertBean>();

	public List<TabletAlertBean> getTabletAlerts() {
		return tabletAlerts;
	}

	public void setTabletAlerts(List<TabletAlertBean> tabletAlerts) {
		this.tabletAlerts = tabletAlerts;
	}

	public List<AlertBean> getAlerts() {
		return alerts;
	}

	public void setAlerts(List<AlertBean> alerts) {
		this.alerts = alerts;
	}

}
