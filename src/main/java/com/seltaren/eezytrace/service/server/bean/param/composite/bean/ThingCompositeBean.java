/*
 * Carries three lists, thing beans, thing section beans and barcode beans, side by side in one
 * object extending AbstractCompositeBean, each initialised empty and accessed through plain getter
 * and setter pairs.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.thing.ThingBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.thing.ThingSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class ThingCompositeBean extends AbstractCompositeBean {

    private List<ThingBean> things;
    private List<ThingSectionBean> thingSections;
    private List<BarcodeBean> barCodes;

    /**
     * Allocating all three lists here means an unfilled bean holds empty lists, not null ones.
     */
    public ThingCompositeBean() {
        things = new ArrayList<>();
        thingSections = new ArrayList<>();
        barCodes = new ArrayList<>();
    }


    public List<ThingBean> getThings() {
        return things;
    }

    /**
     * No copy or null check is made, so passing null leaves getThings returning null.
     */
    public void setThings(List<ThingBean> things) {
        this.things = things;
    }

    public List<ThingSectionBean> getThingSections() {
        return thingSections;
    }

    public void setThingSections(List<ThingSectionBean> thingSections) {
        this.thingSections = thingSections;
    }

    public List<BarcodeBean> getBarCodes() {
        return barCodes;
    }

    public void setBarCodes(List<BarcodeBean> barCodes) {
        this.barCodes = barCodes;
    }
}
