/*
 * Flattens a purge status together with its events. fill copies the scalar fields and builds one
 * PurgeEventBean per event. update applies the base class update and then merges the event beans
 * into the model's event collection, matching them by uuid.
 */
package com.seltaren.eezytrace.service.server.bean.data.purge;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.purge.PurgeEvent;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PurgeStatusBean extends AbstractDataBean<PurgeStatus> {

	private Long site;
	private Long tablet;
	private boolean active;
	private String purgeType;
	private int position;
	private Date lastRun;
	private Date nextRun;
	/**
	 * Starts as an empty list, so fill can add to it and update can iterate it without a null
	 * check on a fresh bean.
	 */
	private List<PurgeEventBean> purgeEventBeans = new ArrayList<>();

	@Override
	protected PurgeStatus newInstance() throws PlatformException {
		return new PurgeStatus();
	}

	@Override
	public void fill(PurgeStatus data) throws PlatformException {
		super.fill(data);
		// Site, tablet and purge type are dereferenced without null checks, so a status missing
		// any of them makes fill throw NullPointerException.
		this.site = data.getSite().getId();
		this.tablet = data.getTablet().getId();
		this.active = data.isActive();
		this.purgeType = data.getPurgeType().toString();
		this.position = data.getPurgePosition();
		this.lastRun = data.getLastRun();
		this.nextRun = data.getNextRun();
		Collection<PurgeEvent> purgeEvents = data.getPurgeEvents();
		// Beans are appended to the existing list and the list is not cleared, so every call to
		// fill adds one entry per event.
		if (purgeEvents != null && !purgeEvents.isEmpty()) {
			for (PurgeEvent purgeEvent : purgeEvents) {
                PurgeEventBean purgeEventBean = new PurgeEventBean();
                purgeEventBean.fill(purgeEvent);
                this.purgeEventBeans.add(purgeEventBean);
			}
		}
	}

	@Override
	public PurgeStatus update(PurgeStatus data) throws PlatformException {
		data = super.update(data);
		// A null or empty list leaves the model's events exactly as the base class update returned
		// them.
		if (this.purgeEventBeans != null && !this.purgeEventBeans.isEmpty()) {
			for (PurgeEventBean purgeEventBean : this.purgeEventBeans) {
				boolean isNew = true;
				// The model's event collection must be non-null here, and each bean's uuid must be
				// non-null for compareTo to work.
				for (PurgeEvent purgeEvent : data.getPurgeEvents()) {
					// The first event with an equal uuid is updated. For example, beans A and C
					// against events A and B: A updates event A, C is created and added, and B
					// stays untouched, because the merge never removes events.
					if (purgeEventBean.getUuid().compareTo(purgeEvent.getUuid()) == 0) {
						purgeEventBean.update(purgeEvent);
						isNew = false;
						break;
					}
				}
				if (isNew) {
					data.getPurgeEvents().add(purgeEventBean.create());
				}
			}
		}
		return data;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getPurgeType() {
		return purgeType;
	}

	public void setPurgeType(String purgeType) {
		this.purgeType = purgeType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Date getLastRun() {
		return lastRun;
	}

	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}

	public Date getNextRun() {
		return nextRun;
	}

	public void setNextRun(Date nextRun) {
		this.nextRun = nextRun;
	}

	public List<PurgeEventBean> getPurgeEventBeans() {
		return purgeEventBeans;
	}

	/**
	 * Replaces the list outright. A null list is accepted by update, which skips the merge in that
	 * case.
	 */
	public void setPurgeEventBeans(List<PurgeEventBean> purgeEventBeans) {
		this.purgeEventBeans = purgeEventBeans;
	}
}
