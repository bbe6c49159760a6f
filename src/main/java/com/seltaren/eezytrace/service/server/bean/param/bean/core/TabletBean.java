/*
 * Moves a tablet's record between a Tablet entity and this bean: site id, serial number, Android
 * id, revision counter, an HMAC string and the dates of creation, initialisation, last update,
 * last synchronisation and deactivation. fill copies each value after the base class has filled
 * its fields, reducing the site to its id. update writes them all back onto the entity the base
 * update returns, resolving the site id through the site DAO. A null date or string in the bean
 * replaces the entity's value with null.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

import java.util.Date;

public class TabletBean extends AbstractAuditedBean<Tablet> {
    /**
     * A primitive long, so an unfilled bean holds 0 and update writes that 0 to the entity.
     */
    private long currentRevision;
    private Long site;
    private String serialNumber;
    private Date creationDate;
    private Date initDate;
    private Date lastUpdateDate;
    private Date lastSynchronizationDate;
    private String hmac;
    private Date deactivationDate;
    private String androidId;

    @Override
    public void fill(Tablet tablet) throws PlatformException {
        super.fill(tablet);
        this.serialNumber = tablet.getSerialNumber();
        this.currentRevision = tablet.getCurrentRevision();
        // The site is required; a tablet without one makes getId throw.
        this.site = tablet.getSite().getId();
        this.creationDate = tablet.getCreationDate();
        this.initDate = tablet.getInitDate();
        this.lastUpdateDate = tablet.getLastUpdateDate();
        this.lastSynchronizationDate = tablet.getLastSynchronizationDate();
        this.hmac = tablet.getHmac();
        this.deactivationDate = tablet.getDesactivationDate();
        this.androidId = tablet.getAndroidId();
    }

    @Override
    public Tablet update(Tablet tablet) throws PlatformException {
        tablet = super.update(tablet);
        tablet.setCurrentRevision(this.currentRevision);
        // Resolved through the site DAO on every update, so changing the site id changes which
        // site the tablet points to.
        tablet.setSite(SiteDAO.getInstance().findById(this.site));
        tablet.setSerialNumber(this.serialNumber);
        tablet.setCreationDate(this.creationDate);
        tablet.setInitDate(this.initDate);
        tablet.setLastUpdateDate(this.lastUpdateDate);
        tablet.setLastSynchronizationDate(this.lastSynchronizationDate);
        // The HMAC string is copied as it is, with no check or recomputation here.
        tablet.setHmac(this.hmac);
        tablet.setDeactivationDate(this.deactivationDate);
        tablet.setAndroidId(this.androidId);
        return tablet;
    }

    @Override
    protected Tablet newInstance() throws PlatformException {
        return new Tablet();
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

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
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
}
