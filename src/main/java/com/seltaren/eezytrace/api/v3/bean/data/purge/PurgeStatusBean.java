/*
 * Turns a purge status model into an API bean with its site and tablet ids, active flag, purge
 * type text, position, and last and next run times. fill copies these values after the parent
 * fill. During JSON handling, any purgeEventBeans property is ignored.
 */
package com.seltaren.eezytrace.api.v3.bean.data.purge;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(value = {"purgeEventBeans"})
public class PurgeStatusBean  extends AbstractDataBean<PurgeStatus> {
    
    private Long site;
    
    private Long tablet;
    
    private boolean active;
    
    // Text form of the model's purge type, taken from its toString.
    private String purgeType;

	// Copied from the model's purge position.
	private int position;
    
    private Date lastRun;
    
    private Date nextRun;
   
	@Override
	protected PurgeStatus newInstance() throws PlatformException {
		return new PurgeStatus();
	}
	
	@Override
    public void fill(PurgeStatus purgeStatus) throws PlatformException {
        super.fill(purgeStatus);

    	this.site = purgeStatus.getSite().getId();
    	this.tablet = purgeStatus.getTablet().getId();
    	this.active = purgeStatus.isActive();
    	this.purgeType = purgeStatus.getPurgeType().toString();
    	this.position = purgeStatus.getPurgePosition();
    	this.lastRun = purgeStatus.getLastRun();
    	this.nextRun = purgeStatus.getNextRun();
		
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
}
