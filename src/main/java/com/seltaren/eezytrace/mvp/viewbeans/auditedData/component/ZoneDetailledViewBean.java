/*
 * Extends ZoneViewBean with a zone's site, temperature bounds, tolerances, TypeZone, surfaces,
 * section, client code, tag and barcode. These are copied after the parent chain in fill and
 * written after it in update. The bean is built without any to-do event count.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component;

import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.Collection;

public class ZoneDetailledViewBean extends ZoneViewBean {

    private Site                  site;
    private Double                temperatureMin;
    private Double                temperatureMax;
    private Double                maxTolerance;
    private Double                minTolerance;
    private TypeZone type;
    private Collection<Surface> surfaces;
    private Section               section;
    private String                codeClient;
    /**
     * codeClient and tag hide the parent's private fields of the same names, and both copies are
     * filled from the same getters.
     */
    private String                tag;
    private String                barcode;

    public ZoneDetailledViewBean(Zone entity) {
        super(entity, false, false);
    }

    @Override
    protected Zone newInstance() {
        return new Zone();
    }

    @Override
    public void fill(Zone entity) {
        super.fill(entity);

        this.site = entity.getSite();
        this.temperatureMin = entity.getTemperatureMin();
        this.temperatureMax = entity.getTemperatureMax();
        this.maxTolerance = entity.getMaxTolerance();
        this.minTolerance = entity.getMinTolerance();
        this.type = entity.getType();
        this.surfaces = entity.getSurfaces();
        this.section = entity.getSection();
        this.codeClient = entity.getCodeClient();
        this.tag = entity.getTag();
        this.barcode = entity.getBarcode();
    }

    @Override
    public Zone update(Zone entity) {
        // Unlike ZoneViewBean.update, this sets the zone's type, site and section from the stored
        // values. When ZoneViewBean.create calls update, this override runs, but create then
        // replaces type, section and site with values from the DAO and the session.
        Zone zone = super.update(entity);

        zone.setSite(this.site);
        zone.setTemperatureMin(this.temperatureMin);
        zone.setTemperatureMax(this.temperatureMax);
        zone.setMaxTolerance(this.maxTolerance);
        zone.setMinTolerance(this.minTolerance);
        zone.setType(this.type);
        zone.setSurfaces(this.surfaces);
        zone.setSection(this.section);
        zone.setCodeClient(this.codeClient);
        zone.setTag(this.tag);
        zone.setBarcode(this.barcode);

        return zone;
    }
}
