/*
 * Holds a tablet for display. fill copies its serial number and three dates and, when they are
 * linked, the names and codes of its site and of the site's client. update writes back only the
 * serial number and the dates, so the site and client values go one way only. The deactivation
 * date is the one field with a setter, so a caller can change it before update copies it onto a
 * tablet.
 */
package com.seltaren.eezytrace.mvp.viewbeans;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;

import java.util.Date;

public class TabletViewBean extends AbstractViewAuditedBean<Tablet> {

    private String mSerialNumber;

    private Date mDesactivationDate;

    private Date mLastUpdateDate;

    private Date mLastSynchronizationDate;

    private String mClientName;

    private String mClientCode;

    private String mSiteName;

    private String mSiteCode;

    @Override
    protected Tablet newInstance() {
        return new Tablet();
    }

    @Override
    public void fill(Tablet tablet) {
        super.fill(tablet);
        this.mSerialNumber = tablet.getSerialNumber();
        this.mLastSynchronizationDate = tablet.getLastSynchronizationDate();
        this.mLastUpdateDate = tablet.getLastUpdateDate();
        this.mDesactivationDate = tablet.getDesactivationDate();
        // With no site, the site and client fields keep their earlier values, null on a new bean;
        // a site without a client likewise leaves the client fields untouched.
        Site site = tablet.getSite();
        if(site != null) {
            this.mSiteName= site.getName();
            this.mSiteCode = site.getCode();
            Client client = site.getClient();
            if (client != null) {
                this.mClientName = client.getName();
                this.mClientCode = client.getCode();
            }
        }
    }

    @Override
    public Tablet update(final Tablet tablet) {
        final Tablet updatedTablet = super.update(tablet);
        updatedTablet.setSerialNumber(this.mSerialNumber);
        updatedTablet.setLastSynchronizationDate(this.mLastSynchronizationDate);
        updatedTablet.setLastUpdateDate(this.mLastUpdateDate);
        updatedTablet.setDeactivationDate(this.mDesactivationDate);
        return updatedTablet;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public Date getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public Date getLastSynchronizationDate() {
        return mLastSynchronizationDate;
    }

    public String getClientName() {
        return mClientName;
    }

    public String getClientCode() {
        return mClientCode;
    }

    public String getSiteName() {
        return mSiteName;
    }

    public String getSiteCode() {
        return mSiteCode;
    }

    public Date getmDesactivationDate() {
        return mDesactivationDate;
    }

    /**
     * Changes the deactivation date that the next update writes onto a tablet; a later fill
     * replaces it with the tablet's value.
     */
    public void setDesactivationDate(Date mDesactivationDate) {
        this.mDesactivationDate = mDesactivationDate;
    }
}
