/*
 * Applies zone and surface changes from the init-or-update envelope to the local database, zones
 * first and surfaces second. Rows are matched by server id. Create and update share one path, and
 * delete only marks a found row inactive. Zones also take their type, section and site, read first
 * from the maps of the common and core envelope services and then from the DAOs. Saved zones are
 * cached by server id so the surface pass can link each surface to its zone without another query.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.ZoneEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.SurfaceParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.ZoneParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.TypeZoneDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.HashMap;
import java.util.Map;

public class ZoneEnvelopService extends AbstractParamBeanService<ZoneEnvelopBean> {

    /**
     * Zones persisted during save, keyed by server id; read by the surface pass and exposed
     * through getZones.
     */
    private Map<Long, Zone> zoneMap = new HashMap<>();
    /**
     * Surfaces persisted during save, keyed by server id and exposed through getSurfaces; nothing
     * in this class reads it.
     */
    private Map<Long, Surface> surfaceMap = new HashMap<>();

    public ZoneEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {
        super(initOrUpdateService, initOrUpdateEnvelop.getZoneEnvelopBean());
    }

    @Override
    public void save() throws PlatformException {
        if (data != null) {
            if (data.getZoneParamBeans() != null && !data.getZoneParamBeans().isEmpty()) {
                Zone zone;
                ZoneDAO zoneDAO = ZoneDAO.getInstance();
                for (ZoneParamBean zoneParamBean : data.getZoneParamBeans()) {
                    // A null result here sends create and update down the label match below.
                    zone = zoneDAO.findByIdOnServer(zoneParamBean.getIdOnServer());
                    if (zoneParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 ||
                            zoneParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (zone == null) {
                            // Reuse a local zone with the same label that has no server id yet
                            Zone idOnServerZone = zoneDAO.findByLabelAndWithoutIdOnServer(zoneParamBean.getLabel());
                            // Example: a local zone with label L and no server id, met by a create
                            // with label L, is updated in place, so no second zone with that label
                            // is added.
                            if (idOnServerZone != null) {
                                zone = zoneParamBean.update(idOnServerZone);
                            } else {
                                zone = zoneParamBean.create();
                            }

                        } else {
                            zone = zoneParamBean.update(zone);
                        }
                    } else if (zoneParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (zone != null) {
                            zone.setActive(false);
                        }
                    }

                    if (zone != null) {
                        // Fill up the Entity-based objects
                        if (zoneParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) != 0) {
                            if (zoneParamBean.getType() != null) {
                                // Example: type 4 already held by the common envelope service
                                // comes from its map; otherwise findById(4) runs, and a miss there
                                // sets the type to null.
                                TypeZone typeZone = mInitOrUpdateService.getCommonEnvelopService().getTypeZones().get(zoneParamBean.getType());
                                if (typeZone == null) {
                                    typeZone = TypeZoneDAO.getInstance().findById(zoneParamBean.getType());
                                }
                                zone.setType(typeZone);
                            }
                            if (zoneParamBean.getSection() != null) {
                                Section section = mInitOrUpdateService.getCoreEnvelopService().getSections().get(zoneParamBean.getSection());
                                if (section == null) {
                                    section = SectionDAO.getInstance().findById(zoneParamBean.getSection());
                                }
                                zone.setSection(section);
                            }
                            if (zoneParamBean.getSite() != null) {
                                Site site = mInitOrUpdateService.getCoreEnvelopService().getSites().get(zoneParamBean.getSite());
                                if (site == null) {
                                    site = SiteDAO.getInstance().findById(zoneParamBean.getSite());
                                }
                                zone.setSite(site);
                            }
                        }

                        zoneDAO.createOrUpdate(zone);
                        // Keyed by server id, which is the value each surface bean's getZone() is
                        // matched against.
                        zoneMap.put(zone.getIdOnServer(), zone);
                    }
                }
            }

            if (data.getSurfaceParamBeans() != null && !data.getSurfaceParamBeans().isEmpty()) {
                Surface surface = null;
                SurfaceDAO surfaceDAO = SurfaceDAO.getInstance();
                for (SurfaceParamBean surfaceParamBean : data.getSurfaceParamBeans()) {
                    surface = surfaceDAO.findByIdOnServer(surfaceParamBean.getIdOnServer());
                    if (surfaceParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 ||
                            surfaceParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (surface == null) {
                            surface = surfaceParamBean.create();
                        } else {
                            surface = surfaceParamBean.update(surface);
                        }

                        // Fill up the Entity-based objects
                        Zone zone = zoneMap.get(surfaceParamBean.getZone());
                        // The zone link is set on both create and update, unlike the zone's own
                        // links. If neither the cache nor findByIdOnServer knows the zone, the
                        // surface is saved with a null zone.
                        if (zone == null) {
                            zone = ZoneDAO.getInstance().findByIdOnServer(surfaceParamBean.getZone());
                        }
                        surface.setZone(zone);
                    } else if (surfaceParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (surface != null) {
                            // Soft delete: the surface is kept but marked inactive, and an unknown
                            // id writes nothing.
                            surface.setActive(false);
                        }
                    }

                    if (surface != null) {
                        // Any found row is written back and cached, including one whose action
                        // matches no constant.
                        surfaceDAO.createOrUpdate(surface);
                        surfaceMap.put(surface.getIdOnServer(), surface);
                    }
                }
            }
        }
    }

    //region GETTERS

    public Map<Long, Zone> getZones() {
        // Returns the field itself, so callers share and can change this cache.
        return zoneMap;
    }

    public Map<Long, Surface> getSurfaces() {
        return surfaceMap;
    }

    //endregion

}
