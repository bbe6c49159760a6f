/*
 * Envelope subtype, named EnvelopProductBean in JSON, carrying ProductTrackingInterTabletBean
 * entries, each filled from or turned into a ProductTracking entity; the list starts empty.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import java.util.ArrayList;
import java.util.List;

public class EnvelopProductBean extends EnvelopBean {
    public EnvelopProductBean() {
    }

    protected List<ProductTrackingInterTabletBean> productBean = new ArrayList<>();

    public List<ProductTrackingInterTabletBean> getProductBean() {
        return productBean;
    }

    public void setProductBean(List<ProductTrackingInterTabletBean> productBean) {
        this.productBean = productBean;
    }
}
