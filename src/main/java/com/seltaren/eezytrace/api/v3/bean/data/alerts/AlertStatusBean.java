package com.seltaren.eezytrace.api.v3.bean.data.alerts;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.alerts.AlertStatus;

import java.util.Date;

// Bean representation of AlertStatus
public class AlertStatusBean extends AbstractDataBean<AlertStatus> {
	
	// =============== Fields ============================
	/* In this bean are only the foreign keys to the other table objects saved */

	private	Long alertParam;
	private	Long site;
	private	Long tablet;
	
	/*	Last and next run of the alert */
	private Date lastRun;
	private Date nextRun;

	//	========================================== Contructors + Standard operations
	
	public AlertStatusBean() {
		super();
	}
	
	/*
	 * Parse the SITE object to the bean
	 */
	@Override
	public void fill(AlertStatus alertStatus) throws PlatformException {
		/* parse the common fields to the bean */
		super.fill(alertStatus);
	
		// alertParam and site are required here: a status without them throws a
		// NullPointerException. The tablet is optional.
		this.alertParam 	= alertStatus.getAlertParam().getId();
		
		// A null lastRun or nextRun leaves the bean value unchanged instead of clearing it, and
		// update does the same in the other direction.
		if(alertStatus.getLastRun() != null){
			this.lastRun = alertStatus.getLastRun();
		}
		if(alertStatus.getNextRun() != null){
			this.nextRun 	= alertStatus.getNextRun();
		}
		this.site			= alertStatus.getSite().getId();
		if(alertStatus.getTablet() != null){
			this.tablet		= alertStatus.getTablet().getId();
		}
	}

	/* update the AlertStatus-SITE with the AlertStatusBean-SERVER's data	 */
	@Override
	public AlertStatus update(AlertStatus alertStatusSite) throws PlatformException {
		/* update the common fields with the AlertStatusBean-SERVER 's data */
		alertStatusSite = super.update(alertStatusSite);
		
		// A null alertParam id is still looked up, unlike tablet, which is only resolved when
		// present.
		alertStatusSite.setAlertParam(AlertParamDAO.getInstance().findById(this.alertParam));
		if (this.lastRun != null) {
			alertStatusSite.setLastRun(this.lastRun);
		}
		if (this.nextRun != null) {
			alertStatusSite.setNextRun(this.nextRun);
		}
		alertStatusSite.setSite(SiteDAO.getInstance().findById(this.site));		
		// With no tablet id, the existing tablet link on the entity is kept as it is.
		if(this.tablet != null){
			alertStatusSite.setTablet(TabletDAO.getInstance().findById(this.tablet));
		}
		return alertStatusSite;
	}
	
	@Override
	protected AlertStatus newInstance() throws PlatformException {
		return new AlertStatus();
	}

	//	========================================== Getter/Setter

	// =====================
	public Long getAlertParam() {
		return alertParam;
	}

	public void setAlertParam(Long alertParam) {
		this.alertParam = alertParam;
	}
	
	// =====================
	public Long getSite() {
		return this.site;
	}

	public void setSite(Long site) {
		this.site = site;
	}
	
	// =====================
	public Long getTablet() {
		return this.tablet;
	}
	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	// =====================
	public Date getLastRun() {
		return lastRun;
	}
	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}

	// =====================>
	public Date getNextRun() {
		return nextRun;
	}
	public void setNextRun(Date nextRun) {
		this.nextRun = nextRun;
	}
	

}
