/*
 * Moves a tablet alert's acknowledgement state between a request bean and a TabletAlert entity:
 * fill reads the entity's tablet id, alert id, flag and date into the bean, and update applies
 * only the flag and date after the base update.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alert.TabletAlert;

import java.util.Date;

public class TabletAlertParamBean extends AbstractAuditedUpdateParamBean<TabletAlert> {

    private boolean acknowledged;
    
    private Long tablet;
    
    private Long alert;
    
    private Date acknowledgedDate;
	@Override
	public void fill(TabletAlert target) {
		// The entity must already have a tablet and an alert, because both are dereferenced with
		// no null check.
		super.fill(target);
		tablet = target.getTablet().getId();
		alert=target.getAlert().getId();
		acknowledged=target.isAcknowledged();
		acknowledgedDate=target.getAcknowledgedDate();
	}
	
	@Override
	public TabletAlert update(TabletAlert target) throws PlatformException {
		// Only the acknowledgement fields are set here; the tablet and alert ids are left out.
		target = super.update(target);
		target.setAcknowledged(acknowledged);
		target.setAcknowledgedDate(acknowledgedDate);
		return target;
		
	}
	@Override
	protected
	TabletAlert newInstance() throws PlatformException {
		return new TabletAlert();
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
	
}
