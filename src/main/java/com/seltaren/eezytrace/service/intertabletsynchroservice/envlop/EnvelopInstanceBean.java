/*
 * Envelope subtype whose payload is a list of InterTabletInstanceBean, tagged EnvelopInstanceBean
 * in JSON.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.InterTabletInstanceBean;

import java.util.ArrayList;
import java.util.List;

public class EnvelopInstanceBean extends EnvelopBean {

    protected List<InterTabletInstanceBean> instanceBeans = new ArrayList<>();

    public List<InterTabletInstanceBean> getInstanceBeans() {
        return instanceBeans;
    }

    /**
     * Setting null replaces the empty default, so callers of the getter must then handle null.
     */
    public void setInstanceBeans(List<InterTabletInstanceBean> instanceBeans) {
        this.instanceBeans = instanceBeans;
    }
}
