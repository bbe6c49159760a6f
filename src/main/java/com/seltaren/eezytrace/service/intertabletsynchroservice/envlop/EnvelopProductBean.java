/*
 * Envelope subtype carrying InterTabletProductTrackingBean items, tagged EnvelopProductBean when
 * Jackson serializes it.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.envlop;

import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.InterTabletProductTrackingBean;

import java.util.ArrayList;
import java.util.List;

public class EnvelopProductBean extends EnvelopBean {

    /**
     * Despite the singular name, it holds a list; the JSON property is productBean.
     */
    protected List<InterTabletProductTrackingBean> productBean = new ArrayList<>();

    public List<InterTabletProductTrackingBean> getProductBean() {
        return productBean;
    }

    public void setProductBean(List<InterTabletProductTrackingBean> productBean) {
        this.productBean = productBean;
    }
}
