/*
 * Carries zone and surface parameter beans as two separate lists in one envelope; each starts
 * empty and is reached only through getters and setters.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.SurfaceParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.ZoneParamBean;

import java.util.ArrayList;
import java.util.List;

public class ZoneEnvelopBean extends AbstractEnvelopBean {

    private List<ZoneParamBean> zoneParamBeans = new ArrayList<>();
    /**
     * Surfaces are held in their own list, not nested under zones, and nothing here links a
     * surface entry to a zone entry.
     */
    private List<SurfaceParamBean> surfaceParamBeans = new ArrayList<>();

    public List<ZoneParamBean> getZoneParamBeans() {
        return zoneParamBeans;
    }

    public void setZoneParamBeans(List<ZoneParamBean> zoneParamBeans) {
        this.zoneParamBeans = zoneParamBeans;
    }

    public List<SurfaceParamBean> getSurfaceParamBeans() {
        return surfaceParamBeans;
    }

    public void setSurfaceParamBeans(List<SurfaceParamBean> surfaceParamBeans) {
        this.surfaceParamBeans = surfaceParamBeans;
    }
}
