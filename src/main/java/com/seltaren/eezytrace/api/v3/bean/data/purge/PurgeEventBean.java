/*
 * Turns a purge event model into a bean of plain ids and values for the API. fill copies the
 * linked purge status, site and tablet as ids, leaving an id null when its link is absent. It then
 * copies the execution time and the JSON text of the treated data unchanged.
 */
package com.seltaren.eezytrace.api.v3.bean.data.purge;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.purge.PurgeEvent;
import com.seltaren.eezytrace.models.purge.PurgeStatus;

import java.util.Date;

public class PurgeEventBean extends AbstractDataBean<PurgeEvent> {
    
    private Long site;
    
    private Long tablet;

	/**
	 * Holds the purge status's server-side id, while site and tablet hold their plain ids.
	 */
	private Long purgeStatus;
    
    private Date executionDatetime;
    
    private String dataTreatedJson;

	@Override
	protected PurgeEvent newInstance() throws PlatformException {
		return new PurgeEvent();
	}
	
	@Override
    public void fill(PurgeEvent purgeEvent) throws PlatformException {
        super.fill(purgeEvent);
        
        PurgeStatus purgeStatusObj = purgeEvent.getPurgeStatus();
        
        if(purgeStatusObj != null) {
        	this.purgeStatus = purgeStatusObj.getIdOnServer();
        }
        
        Site siteObj = purgeEvent.getSite();
        
        if(siteObj != null) {
        	this.site = siteObj.getId();
        }
        
        Tablet tabletObj = purgeEvent.getTablet();
        
        if(tabletObj != null) {
        	this.tablet = tabletObj.getId();
        }
        
        this.executionDatetime = purgeEvent.getExecutionDatetime();
        this.dataTreatedJson = purgeEvent.getDataTreatedJson();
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

	public String getDataTreatedJson() {
		return dataTreatedJson;
	}

	public void setDataTreatedJson(String dataTreatedJson) {
		this.dataTreatedJson = dataTreatedJson;
	}

}
