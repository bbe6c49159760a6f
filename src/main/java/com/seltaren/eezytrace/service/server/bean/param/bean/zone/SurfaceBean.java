/*
 * Transfers a Surface by its zone id plus three text codes, on top of the audited data-component
 * fields. fill copies the zone's id and the codes out of the entity. update resolves the zone
 * through ZoneDAO.loadByIdOnServer and writes the codes back.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.zone;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataComponentBean;

public class SurfaceBean extends AbstractAuditedDataComponentBean<Surface> {
    /**
     * Kept as an Integer, unlike the Long ids in the other beans, because both Zone.getId() and
     * loadByIdOnServer work with int values here.
     */
    private Integer zone;

    private String codeClient;

    private String tag;

    private String barcode;

    @Override
    public void fill(Surface surface) throws PlatformException {
        super.fill(surface);

        // A surface without a zone leaves the field untouched, which is null on a fresh bean.
        if (surface.getZone() != null) {
            this.zone = surface.getZone().getId();
        }
        this.codeClient = surface.getCodeClient();
        this.tag = surface.getTag();
        this.barcode = surface.getBarcode();
    }

    @Override
    public Surface update(Surface surface) throws PlatformException {
        surface = super.update(surface);
        // A null zone id keeps the surface's current zone; the text codes below are always
        // overwritten, so null values clear them.
        if (zone != null) {
            // intValue() unboxes the id for loadByIdOnServer. This call is guarded by the null
            // check above, so it cannot throw on unboxing.
            surface.setZone(ZoneDAO.getInstance().loadByIdOnServer(zone.intValue()));
        }
        surface.setCodeClient(codeClient);
        surface.setTag(tag);
        surface.setBarcode(barcode);

        return surface;
    }

    @Override
    protected Surface newInstance() throws PlatformException {
        return new Surface();
    }

    public Integer getZone() {
        return zone;
    }

    public void setZone(Integer zone) {
        this.zone = zone;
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
