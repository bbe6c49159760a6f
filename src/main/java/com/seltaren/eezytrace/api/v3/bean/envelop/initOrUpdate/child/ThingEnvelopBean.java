/*
 * Carries three lists over AbstractEnvelopBean: thing, thing section and barcode param beans. The
 * lists are independent and start empty, and they are read and replaced only through their own
 * accessors. The class performs no checks on their contents.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing.ThingParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing.ThingSectionParamBean;

import java.util.ArrayList;
import java.util.List;

public class ThingEnvelopBean extends AbstractEnvelopBean {
    private List<ThingParamBean> thingParamBeans = new ArrayList<ThingParamBean>();
    private List<ThingSectionParamBean> thingSectionParamBeans = new ArrayList<ThingSectionParamBean>();
    /**
     * The setter stores the reference it receives. A null argument makes the getter return null,
     * and later changes to the passed list are visible through this envelope.
     */
    private List<BarcodeParamBean> barcodeParamBeans = new ArrayList<BarcodeParamBean>();

    public List<ThingParamBean> getThingParamBeans() {
        return thingParamBeans;
    }

    public void setThingParamBeans(List<ThingParamBean> thingParamBeans) {
        this.thingParamBeans = thingParamBeans;
    }

    public List<ThingSectionParamBean> getThingSectionParamBeans() {
        return thingSectionParamBeans;
    }

    public void setThingSectionParamBeans(List<ThingSectionParamBean> thingSectionParamBeans) {
        this.thingSectionParamBeans = thingSectionParamBeans;
    }

    public List<BarcodeParamBean> getBarcodeParamBeans() {
        return barcodeParamBeans;
    }

    public void setBarcodeParamBeans(List<BarcodeParamBean> barcodeParamBeans) {
        this.barcodeParamBeans = barcodeParamBeans;
    }
}
