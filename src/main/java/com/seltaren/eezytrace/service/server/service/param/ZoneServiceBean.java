/*
 * Persists a composite of zones and surfaces, saving all zones first and then all surfaces. Each
 * entity is matched by the bean's idOnServer through findByIdOnServer rather than by a plain id.
 * On a miss create() builds the entity, on a hit update() applies the bean to it, and the result
 * is passed to createOrUpdate.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.zone.SurfaceBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.zone.ZoneBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.ZoneCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

public class ZoneServiceBean extends AbstractParamServiceBean<ZoneCompositeBean> {

    public ZoneServiceBean(ZoneCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    @Override
    public void save() throws PlatformException {
        // A null composite saves nothing, and a null or empty list skips only that collection.
        if (data != null) {
            if (data.getZones() != null && !data.getZones().isEmpty()) {
                for (ZoneBean bean : data.getZones()) {
                    // Lookup uses the server-side identifier: a bean whose idOnServer matches a
                    // stored Zone updates that Zone, while any other idOnServer produces a new
                    // one.
                    Zone zone = ZoneDAO.getInstance().findByIdOnServer(bean.getIdOnServer());
                    zone = zone == null ? bean.create() : bean.update(zone);
                    ZoneDAO.getInstance().createOrUpdate(zone);
                }
            }
            if (data.getSurfaces() != null && !data.getSurfaces().isEmpty()) {
                for (SurfaceBean bean : data.getSurfaces()) {
                    Surface surface = SurfaceDAO.getInstance().findByIdOnServer(bean.getIdOnServer());
                    surface = surface == null ? bean.create() : bean.update(surface);
                    SurfaceDAO.getInstance().createOrUpdate(surface);
                }
            }
        }
    }
}
