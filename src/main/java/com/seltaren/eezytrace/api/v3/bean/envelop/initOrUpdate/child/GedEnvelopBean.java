/*
 * Wraps a single list of Ged param beans on top of AbstractEnvelopBean. The list starts empty, and
 * the setter stores whatever reference it is given, null included.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ged.GedParamBean;

import java.util.ArrayList;
import java.util.List;

public class GedEnvelopBean extends AbstractEnvelopBean {
    private List<GedParamBean> gedParamBeans = new ArrayList<GedParamBean>();

    public List<GedParamBean> getGedParamBeans() {
        return gedParamBeans;
    }

    public void setGedParamBeans(List<GedParamBean> gedParamBeans) {
        this.gedParamBeans = gedParamBeans;
    }
}
