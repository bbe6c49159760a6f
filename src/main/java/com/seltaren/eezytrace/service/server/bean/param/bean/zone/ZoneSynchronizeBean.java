/*
 * A reduced Zone bean that carries only the section id, on top of the fields of
 * AbstractAuditedDataBean. fill reads the section id if present, and update resolves it with
 * SectionDAO after the parent has run.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.zone;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataBean;

public class ZoneSynchronizeBean extends AbstractAuditedDataBean<Zone> {
    private Long section;

    @Override
    public void fill(Zone zone) throws PlatformException {
        super.fill(zone);

        // A zone without a section leaves the field at its previous value, which is null on a
        // fresh bean.
        if (zone.getSection() != null)
            this.section = zone.getSection().getId();
    }

    @Override
    public Zone update(Zone zone) throws PlatformException {
        zone = super.update(zone);

        // A null section id keeps the zone's current section; only a non-null id replaces it with
        // the result of findById.
        if (section != null)
            zone.setSection(SectionDAO.getInstance().findById(section));
        return zone;
    }

    @Override
    protected Zone newInstance() throws PlatformException {
        return new Zone();
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }
}
