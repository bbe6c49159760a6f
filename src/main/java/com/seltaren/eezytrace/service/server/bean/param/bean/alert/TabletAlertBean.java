/*
 * Maps a TabletAlert link between a tablet and an alert to a flat form that holds both as ids,
 * plus the acknowledgement flag and date. update turns the ids back into entities through
 * TabletDAO and AlertDAO.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.alert;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alert.AlertDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

import java.util.Date;

public class TabletAlertBean extends AbstractAuditedBean<TabletAlert> {

	private Long tablet;
	private Long alert;
	/**
	 * Primitive, so a bean built without calling setAcknowledged reports false rather than null,
	 * and update then writes false onto the entity.
	 */
	private boolean acknowledged;
	private Date acknowledgedDate;

	@Override
	public void fill(TabletAlert t) throws PlatformException {
		super.fill(t);

		// Both getTablet() and getAlert() are dereferenced, so a TabletAlert missing either one
		// throws a NullPointerException here.
		this.tablet = t.getTablet().getId();
		this.alert = t.getAlert().getId();
		this.acknowledged = t.isAcknowledged();
		this.acknowledgedDate = t.getAcknowledgedDate();
	}

	@Override
	public TabletAlert update(TabletAlert t) throws PlatformException {
		t = super.update(t);

		t.setAcknowledged(acknowledged);
		// Each id is looked up again on every update, so the entity gets whatever the DAO returns
		// for that id at the time of the call.
		t.setTablet(TabletDAO.getInstance().findById(this.tablet));
		t.setAlert(AlertDAO.getInstance().findById(this.alert));
		t.setAcknowledgedDate(acknowledgedDate);

		return t;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	public Long getAlert() {
		return alert;
	}

	public void setAlert(Long alert) {
		this.alert = alert;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public Date getAcknowledgedDate() {
		return acknowledgedDate;
	}

	public void setAcknowledgedDate(Date acknowledgedDate) {
		this.acknowledgedDate = acknowledgedDate;
	}

	@Override
	protected TabletAlert newInstance() throws PlatformException {
		return new TabletAlert();
	}
}
