/*
 * Envelope subtype, named EnvelopIdOnServerProductTrackingBean in JSON, that carries
 * ProductTrackingBeanForm entries next to the base fields; the list starts empty and the setter
 * replaces it outright.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.seltaren.eezytrace.service.server.bean.data.productTracking.ProductTrackingBeanForm;

import java.util.ArrayList;
import java.util.List;

public class EnvelopIdOnServerProductTrackingBean extends EnvelopBean {

    protected List<ProductTrackingBeanForm> recordBeanForms = new ArrayList<>();


    public EnvelopIdOnServerProductTrackingBean() {
    }

    public List<ProductTrackingBeanForm> getRecordBeanForms() {
        return recordBeanForms;
    }

    public void setRecordBeanForms(List<ProductTrackingBeanForm> recordBeanForms) {
        this.recordBeanForms = recordBeanForms;
    }
}
