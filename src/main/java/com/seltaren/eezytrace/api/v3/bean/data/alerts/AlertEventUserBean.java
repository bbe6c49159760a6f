/*
 * Maps an AlertEventUser entity to and from a bean that holds its related alert event, site,
 * section, tablet and user as Long ids, plus an acknowledge date. fill copies the common fields
 * through the base class and then each relation's id. update applies the base class's common
 * fields, resolves the ids back through the DAO singletons' findById and copies the date.
 */
package com.seltaren.eezytrace.api.v3.bean.data.alerts;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;

import java.util.Date;

public class AlertEventUserBean extends AbstractDataBean<AlertEventUser>{ 

	//	FK:
	private Long alertEvent;
	private Long site;
	private Long section;
	private Long tablet;
	private	Long user;
	
	//	Other attributes:
	private Date acknowledgeDate;
	
	//	========================================== Standard operations
	
	/* parse the AlertEventUser to the bean */
	@Override
	public void fill(AlertEventUser alertEventUserSite) throws PlatformException {
		/* parse the common fields to the bean */
		super.fill(alertEventUserSite);
		
		//	Elements with FK:
		AlertEvent alertEvent = alertEventUserSite.getAlertEvent();
		if(alertEvent != null){
			// The alert event is recorded by getIdOnServer, not by getId like the other relations,
			// while update resolves it through AlertEventDAO.findById. A fill followed by an
			// update lands on the same event only where that server id is the one findById looks
			// up.
			this.alertEvent = alertEvent.getIdOnServer();
		}
		Site site = alertEventUserSite.getSite();
		if(site != null){
			this.site = site.getId();
		}
		Section section = alertEventUserSite.getSection();
		if(section != null){
			this.section = section.getId();
		}
		Tablet tablet = alertEventUserSite.getTablet();
		if(tablet != null){
			this.tablet = tablet.getId();
		}
		// As with the other relations, a null user leaves the previous id in place.
		User userSite = alertEventUserSite.getUser();
		if(userSite != null){
			this.user = userSite.getId();
		}
		this.acknowledgeDate = alertEventUserSite.getAcknowledgeDate();
	}

	/* update the AlertEventUser with the AlertEventUserBean's data	 */
	@Override
	public AlertEventUser update(AlertEventUser alertEventUserSite) throws PlatformException {
		/* update the common fields with the AlertEventUserBean's data */
		super.update(alertEventUserSite);
		
		//	Elements with FK:
		if (this.alertEvent != null) {
			// Unlike AlertEventBean, the value returned by super.update is not kept; every setter
			// here acts on the argument itself, which is what gets returned. alertEvent and
			// section are resolved only when present, so a null id keeps the existing relation.
			alertEventUserSite.setAlertEvent(AlertEventDAO.getInstance().findById(alertEvent));
		}
		// Site, tablet and user are set on every update from findById, even for a null id.
		alertEventUserSite.setSite(SiteDAO.getInstance().findById(site));
		
		if (this.section != null) {
			alertEventUserSite.setSection(SectionDAO.getInstance().findById(section));
		}
		alertEventUserSite.setTablet(TabletDAO.getInstance().findById(this.tablet));
		
		alertEventUserSite.setUser(UserDAO.getInstance().findById(this.user));
		alertEventUserSite.setAcknowledgeDate(this.acknowledgeDate);
		
		return alertEventUserSite;
	}
	
	/**
	 * Overrides the base class's factory hook with a new, empty AlertEventUser.
	 */
	@Override
	protected AlertEventUser newInstance() throws PlatformException {
		return new AlertEventUser();
	}

	//	========================================== Getter/Setter
	public Long getAlertEvent() {
		return alertEvent;
	}

	public void setAlertEvent(Long alertEvent) {
		this.alertEvent = alertEvent;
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
	public Long getUser() {
		return user;
	}

	public void setUser(Long user) {
		this.user = user;
	}

	public Date getAcknowledgeDate() {
		return acknowledgeDate;
	}

	public void setAcknowledgeDate(Date acknowledgeDate) {
		this.acknowledgeDate = acknowledgeDate;
	}
	
}
