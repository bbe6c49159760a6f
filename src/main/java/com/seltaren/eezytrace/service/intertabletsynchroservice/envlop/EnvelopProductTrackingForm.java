/*
 * Envelope subtype whose payload is a list of ProductTrackingRecordBean from the v3 API beans.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;

import java.util.ArrayList;
import java.util.List;

public class EnvelopProductTrackingForm extends EnvelopBean {

    /**
     * EnvelopAtendanceForm uses the same property name with a different item type, so only the
     * type tag tells the two apart.
     */
    protected List<ProductTrackingRecordBean> recordBeanForms = new ArrayList<>();

    public List<ProductTrackingRecordBean> getRecordBeanForms() {
        return recordBeanForms;
    }

    public void setRecordBeanForms(List<ProductTrackingRecordBean> recordBeanForms) {
        this.recordBeanForms = recordBeanForms;
    }
}
