/*
 * Flattens a purge event into its execution time and the ids of its purge status, site and tablet.
 * PurgeStatusBean builds one of these for each event of a status through fill, and later calls
 * update or create on it when merging. Each reference is optional: a missing one leaves its id
 * null.
 */
package com.seltaren.eezytrace.service.server.bean.data.purge;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.purge.PurgeEvent;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class PurgeEventBean extends AbstractDataBean<PurgeEvent> {

	private Date executionDatetime;
	private Long site;
	private Long purgeStatus;
	private Long tablet;

	@Override
	protected PurgeEvent newInstance() throws PlatformException {
		return new PurgeEvent();
	}

	@Override
	public void fill(PurgeEvent data) throws PlatformException {
		super.fill(data);
		PurgeStatus purgeStatus = data.getPurgeStatus();
		if (purgeStatus != null) {
			// The purge status is referenced by its server-side id, while the site and tablet
			// below use getId.
			this.purgeStatus = purgeStatus.getIdOnServer();
		}
		Site site = data.getSite();
		if (site != null) {
			this.site = site.getId();
		}
		Tablet tablet = data.getTablet();
		if (tablet != null) {
			this.tablet = tablet.getId();
		}
		// The execution datetime is copied even when it is null.
		this.executionDatetime = data.getExecutionDatetime();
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

	public Long getPurgeStatus() {
		return purgeStatus;
	}

	public void setPurgeStatus(Long purgeStatus) {
		this.purgeStatus = purgeStatus;
	}

	public Date getExecutionDatetime() {
		return executionDatetime;
	}

	public void setExecutionDatetime(Date executionDatetime) {
		this.executionDatetime = executionDatetime;
	}
}
