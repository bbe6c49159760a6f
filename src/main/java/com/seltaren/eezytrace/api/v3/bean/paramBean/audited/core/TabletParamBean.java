/*
 * Moves a tablet's state between a Tablet entity and a request bean: timestamps, revision, serial
 * number, hmac, lifecycle dates, android id and the owning site's id. fill copies these out and
 * turns the site into its id. update runs the audited base update, copies the other fields back,
 * and reloads the site through SiteDAO when an id is given. newInstance returns an empty Tablet.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.core.Tablet;

import java.util.Date;

public class TabletParamBean extends AbstractAuditedUpdateParamBean<Tablet> {

	/**
	 * The timestamp, the revision and the data timestamp are primitive longs, so a bean built from
	 * a request without them holds 0, and update writes that 0 onto the entity.
	 */
	private long timeStamp;
	private long currentRevision;
	private Long site;
	private String serialNumber;
	private String hmac;
	private Date creationDate;
	private Date initDate;
	private Date lastUpdateDate;
	private Date lastSynchronizationDate;
	private Date deactivationDate;
	private long dataTimeStamp;
	private String androidId;

	@Override
	public void fill(Tablet obj) {
		super.fill(obj);
		this.timeStamp = obj.getTimeStamp();
		this.dataTimeStamp = obj.getDataTimeStamp();
		this.serialNumber = obj.getSerialNumber();
		this.currentRevision = obj.getCurrentRevision();
		// The tablet must have a site, because its id is read without a null check.
		this.site = obj.getSite().getId();
		this.creationDate = obj.getCreationDate();
		this.initDate = obj.getInitDate();
		this.lastUpdateDate = obj.getLastUpdateDate();
		this.lastSynchronizationDate = obj.getLastSynchronizationDate();
		this.hmac = obj.getHmac();
		// The date is read through getDesactivationDate here, and update writes it back through
		// setDeactivationDate.
		this.deactivationDate = obj.getDesactivationDate();
        this.androidId = obj.getAndroidId();
	}

	@Override
	public Tablet update(Tablet obj) throws PlatformException {
		obj = super.update(obj);

		// Every field apart from the site is written as held, nulls included, so a request that
		// omits a date clears that date on the entity.
		obj.setTimeStamp(timeStamp);
		obj.setDataTimeStamp(dataTimeStamp);
		obj.setCurrentRevision(currentRevision);
		obj.setSerialNumber(serialNumber);
		obj.setCreationDate(creationDate);
		obj.setInitDate(initDate);
		obj.setLastUpdateDate(lastUpdateDate);
		obj.setLastSynchronizationDate(lastSynchronizationDate);
		obj.setHmac(hmac);
		// A null site id leaves the entity's current site in place rather than clearing it.
		// Otherwise the Site is loaded by id through SiteDAO.
		if(site != null){
			obj.setSite(SiteDAO.getInstance().loadById(site));
		}
		obj.setDeactivationDate(this.deactivationDate);
		obj.setAndroidId(androidId);
		return obj;
	}

	@Override
	protected Tablet newInstance() throws PlatformException {
		return new Tablet();
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getCurrentRevision() {
		return currentRevision;
	}

	public void setCurrentRevision(long currentRevision) {
		this.currentRevision = currentRevision;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getHmac() {
		return hmac;
	}

	public void setHmac(String hmac) {
		this.hmac = hmac;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getInitDate() {
		return initDate;
	}

	public void setInitDate(Date initDate) {
		this.initDate = initDate;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public Date getLastSynchronizationDate() {
		return lastSynchronizationDate;
	}

	public void setLastSynchronizationDate(Date lastSynchronizationDate) {
		this.lastSynchronizationDate = lastSynchronizationDate;
	}
    
	public Date getDeactivationDate() {
		return deactivationDate;
	}

	public void setDeactivationDate(Date deactivationDate) {
		this.deactivationDate = deactivationDate;
	}

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

	public long getDataTimeStamp() {
		return dataTimeStamp;
	}

    public void setDataTimeStamp(long dataTimeStamp) {
        this.dataTimeStamp = dataTimeStamp;
    }
}
