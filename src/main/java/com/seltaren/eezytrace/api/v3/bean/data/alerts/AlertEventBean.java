/*
 * Maps an AlertEvent entity to and from a flat bean in which each related entity (alert parameter,
 * site, section, tablet) is held only as its Long id. fill first lets the base class copy the
 * common fields, then reads each relation's id and the plain attributes. update first applies the
 * base class's common fields, then turns the ids back into entities through the DAO singletons'
 * findById and copies the plain attributes over. The acknowledge mode travels as the enum
 * constant's name string, so fill and update stay symmetric: name() going out, valueOf() coming
 * back in.
 */
package com.seltaren.eezytrace.api.v3.bean.data.alerts;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;

import java.util.Date;

public class AlertEventBean extends AbstractDataBean<AlertEvent>{ 

	//	FK:
	private Long alertParam;
	/**
	 * Ids of the related Site, Section and Tablet; each is null when the entity had no such
	 * relation at fill time and the bean was not given one.
	 */
	private Long site;
	private Long section;
	private Long tablet;

	//	Other attributes:
	private boolean active;
	private String result;
	private String message;
	private Date expiryDate;
	private String acknowledgeMod;
	private Date startDate;
	private Date createdAtTablet;
	private Date updatedAtTablet;
	private Boolean isDeleted;
	
	//	========================================== Standard operations
	
	/* parse the AlertEvent to the bean */
	@Override
	public void fill(AlertEvent alertEventSite) throws PlatformException {
		/* parse the common fields to the bean */
		super.fill(alertEventSite);
		
		//	Elements with FK:
		AlertParam alertParam = alertEventSite.getAlertParam();
		// A missing relation leaves the id untouched rather than clearing it, so on a bean that
		// was filled before, the earlier id survives.
		if(alertParam != null){
			this.alertParam = alertParam.getId();
		}
		Site site = alertEventSite.getSite();
		if(site != null){
			this.site = site.getId();
		}
		Section section = alertEventSite.getSection();
		if(section != null){
			this.section = section.getId();
		}
		Tablet tablet = alertEventSite.getTablet();
		if(tablet != null){
			this.tablet = tablet.getId();
		}
		// active is a primitive boolean, so it is always copied; the other attributes are copied
		// as they are, nulls included.
		active				= alertEventSite.isActive();
		result				= alertEventSite.getResult();
		message				= alertEventSite.getMessage();
		expiryDate			= alertEventSite.getExpiryDate();
		// An event with no acknowledge mode leaves acknowledgeMod null.
		acknowledgeMod		= alertEventSite.getAcknowledgeMod() != null ? alertEventSite.getAcknowledgeMod().name() : null;
		startDate			= alertEventSite.getStartDate();
		createdAtTablet		= alertEventSite.getCreatedAtTablet();
		updatedAtTablet		= alertEventSite.getUpdatedAtTablet();
		isDeleted			= alertEventSite.isDeleted();
	}

	/* update the AlertEvent with the AlertEventBean's data	 */
	@Override
	public AlertEvent update(AlertEvent alertEventSite) throws PlatformException {
		/* update the common fields with the AlertEventBean's data */
		alertEventSite = super.update(alertEventSite);
		
		//	Elements with FK:
		if (this.alertParam != null) {
			// alertParam and section are resolved only when an id is present, so a null id leaves
			// the entity's existing relation in place.
			alertEventSite.setAlertParam(AlertParamDAO.getInstance().findById(alertParam));
		}
		// Site and tablet, by contrast, are overwritten on every update with whatever findById
		// returns for the bean's id, even when that id is null.
		alertEventSite.setSite(SiteDAO.getInstance().findById(site));
		
		if (this.section != null) {
			alertEventSite.setSection(SectionDAO.getInstance().findById(section));
		}
		alertEventSite.setTablet(TabletDAO.getInstance().findById(this.tablet));
		
		// carry on mapping between bean and saved
		alertEventSite.setActive(this.active);
		alertEventSite.setResult(this.result);
		alertEventSite.setMessage(this.message);
		alertEventSite.setExpiryDate(this.expiryDate);
		// Reverses the name() conversion in fill. A string that is not the name of an
		// EnumAlertsAcknowledgeMod constant makes valueOf throw IllegalArgumentException, and null
		// clears the mode.
		alertEventSite.setAcknowledgeMod(this.acknowledgeMod != null ? EnumAlertsAcknowledgeMod.valueOf(this.acknowledgeMod) : null);
		alertEventSite.setStartDate(this.startDate);
		alertEventSite.setCreatedAtTablet(this.createdAtTablet);
		alertEventSite.setUpdatedAtTablet(this.updatedAtTablet);
		alertEventSite.setDeleted(this.isDeleted);
		// Returns the instance handed back by super.update, which is also the one that all the
		// setters above were applied to.
		return alertEventSite;
	}
	
	/**
	 * Overrides the base class's factory hook with a new, empty AlertEvent.
	 */
	@Override
	protected AlertEvent newInstance() throws PlatformException {
		return new AlertEvent();
	}

	//	========================================== Getter/Setter
	public Long getAlertParam() {
		return alertParam;
	}

	public void setAlertParam(Long alertParam) {
		this.alertParam = alertParam;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(Long section) {
		this.section = section;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	//==============================
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getAcknowledgeMod() {
		return acknowledgeMod;
	}

	public void setAcknowledgeMod(String acknowledgeMod) {
		this.acknowledgeMod = acknowledgeMod;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getCreatedAtTablet() {
		return createdAtTablet;
	}

	public void setCreatedAtTablet(Date createdAtTablet) {
		this.createdAtTablet = createdAtTablet;
	}

	public Date getUpdatedAtTablet() {
		return updatedAtTablet;
	}

	public void setUpdatedAtTablet(Date updatedAtTablet) {
		this.updatedAtTablet = updatedAtTablet;
	}
	
	/**
	 * The accessors are named getDeleted/setDeleted although the field is isDeleted; the Boolean
	 * stays null until fill or setDeleted assigns it.
	 */
	public Boolean getDeleted() {
		return isDeleted;
	}

	public void setDeleted(Boolean deleted) {
		isDeleted = deleted;
	}

}
