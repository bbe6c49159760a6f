/*
 * Pairs a list of zone beans with a list of surface beans in one object extending
 * AbstractCompositeBean, both created empty and read or replaced through plain accessors.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.zone.SurfaceBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.zone.ZoneBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class ZoneCompositeBean extends AbstractCompositeBean {

    private List<ZoneBean> zones;
    private List<SurfaceBean> surfaces;

    public ZoneCompositeBean() {
        zones = new ArrayList<>();
        surfaces = new ArrayList<>();
    }


    public List<ZoneBean> getZones() {
        return zones;
    }

    public void setZones(List<ZoneBean> zones) {
        this.zones = zones;
    }

    /**
     * Returns the stored list itself, so caller edits change this bean, and setSurfaces swaps the
     * reference without copying.
     */
    public List<SurfaceBean> getSurfaces() {
        return surfaces;
    }

    public void setSurfaces(List<SurfaceBean> surfaces) {
        this.surfaces = surfaces;
    }
}
