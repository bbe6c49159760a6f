/*
 * Moves a tablet's time zone and position between the TabletData entity and its transferable form.
 * fill reduces the linked tablet to its id. update resolves that id back through TabletDAO and
 * copies the other fields. Time zone and coordinates are boxed, so a missing reading stays null at
 * both ends.
 */
package com.seltaren.eezytrace.service.server.bean.data.core;

import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.core.TabletData;

import java.util.Date;

/**
 * Data of the tablet (position, time zone) sent to the server (v2 services).
 */
public class TabletDataBean extends AbstractDataBean<TabletData> {

    /** Server id of the tablet. */
    private Long tablet;
    private Date creationDate;
    private String timeZone;
    /**
     * Boxed, so a missing position is null rather than 0.0, which would be a valid coordinate.
     */
    private Double latitude;
    private Double longitude;

    public TabletDataBean() {
        super();
    }

    public TabletDataBean(TabletData tabletData) throws PlatformException {
        super(tabletData);
    }

    @Override
    public void fill(TabletData tabletData) throws PlatformException {
        super.fill(tabletData);
        // Data with no tablet gives a null id.
        this.tablet = tabletData.getTablet() != null ? tabletData.getTablet().getId() : null;
        this.creationDate = tabletData.getCreationDate();
        this.timeZone = tabletData.getTimeZone();
        this.latitude = tabletData.getLatitude();
        this.longitude = tabletData.getLongitude();
    }

    @Override
    public TabletData update(TabletData tabletData) throws PlatformException {
        TabletData result = super.update(tabletData);
        // A null id leaves the entity's tablet as it is. A non-null id replaces it with whatever
        // findById returns for that id.
        if (tablet != null) {
            result.setTablet(TabletDAO.getInstance().findById(tablet));
        }
        // A null creation date keeps the entity's own. Time zone and coordinates below are always
        // overwritten, nulls included.
        if (creationDate != null) {
            result.setCreationDate(creationDate);
        }
        result.setTimeZone(timeZone);
        result.setLatitude(latitude);
        result.setLongitude(longitude);
        return result;
    }

    @Override
    protected TabletData newInstance() throws PlatformException {
        return new TabletData();
    }

    public Long getTablet() {
        return tablet;
    }

    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
