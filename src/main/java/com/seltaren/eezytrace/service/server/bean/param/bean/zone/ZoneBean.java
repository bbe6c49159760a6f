/*
 * Transfers a Zone: its type, section and site as ids, the tolerance and temperature bounds, and
 * three text codes. fill reads them from the entity, and update writes them back after the parent
 * has applied its own fields. update resolves the ids through the TypeZoneDAO, SectionDAO and
 * SiteDAO singletons. It then stores an accent-free copy of the zone label.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.zone;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeZoneDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataComponentBean;

public class ZoneBean extends AbstractAuditedDataComponentBean<Zone> {
    private Double maxTolerance;

    private Double minTolerance;

    private Integer type;

    private Double temperatureMin;

    private Double temperatureMax;

    private Long section;

    private Long site;

    private String codeClient;

    private String tag;

    private String barcode;

    @Override
    public void fill(Zone zone) throws PlatformException {
        super.fill(zone);

        // The site is required when reading: a zone without a site throws a NullPointerException
        // here, while update treats the site id as optional.
        this.site = zone.getSite().getId();
        // Type, tolerances, temperatures and section are optional. A null on the entity leaves the
        // matching field at its previous value, which is null on a fresh bean.
        if (zone.getType() != null) {
            this.type = zone.getType().getId();
        }
        if (zone.getMaxTolerance() != null) {
            this.maxTolerance = zone.getMaxTolerance();
        }
        if (zone.getMinTolerance() != null) {
            this.minTolerance = zone.getMinTolerance();
        }

        if (zone.getTemperatureMin() != null) {
            this.temperatureMin = zone.getTemperatureMin();
        }

        if (zone.getTemperatureMax() != null) {
            this.temperatureMax = zone.getTemperatureMax();
        }

        if (zone.getSection() != null) {
            this.section = zone.getSection().getId();
        }
        this.codeClient = zone.getCodeClient();
        this.tag = zone.getTag();
        this.barcode = zone.getBarcode();
    }

    @Override
    public Zone update(Zone zone) throws PlatformException {
        zone = super.update(zone);

        // A null type id keeps the zone's current type, and the same holds for section and site
        // below.
        if (type != null) {
            zone.setType(TypeZoneDAO.getInstance().findById(type));
        }
        // The tolerances and temperatures are copied without a check, so a null in the bean clears
        // the value on the zone. This differs from the linked type, section and site.
        zone.setMinTolerance(minTolerance);
        zone.setMaxTolerance(maxTolerance);

        zone.setTemperatureMin(temperatureMin);
        zone.setTemperatureMax(temperatureMax);

        if (section != null) {
            zone.setSection(SectionDAO.getInstance().findById(section));
        }
        if (site != null) {
            zone.setSite(SiteDAO.getInstance().findById(site));
        }
        zone.setCodeClient(codeClient);
        zone.setTag(tag);
        zone.setBarcode(barcode);
        // The label is read after super.update, so the accent-free copy matches the label the
        // entity holds at this point. It is recomputed on every update.
        zone.setLabelWithoutAccent(UIHelper.removeAccents(zone.getLabel()));
        return zone;
    }

    @Override
    protected Zone newInstance() throws PlatformException {
        return new Zone();
    }

    public Double getMaxTolerance() {
        return maxTolerance;
    }

    public void setMaxTolerance(Double maxTolerance) {
        this.maxTolerance = maxTolerance;
    }

    public Double getMinTolerance() {
        return minTolerance;
    }

    public void setMinTolerance(Double minTolerance) {
        this.minTolerance = minTolerance;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Double getTemperatureMin() {
        return temperatureMin;
    }

    public void setTemperatureMin(Double temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public Double getTemperatureMax() {
        return temperatureMax;
    }

    public void setTemperatureMax(Double temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
    }

    public String getCodeClient() {
        return codeClient;
    }

    public void setCodeClient(String codeClient) {
        this.codeClient = codeClient;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
