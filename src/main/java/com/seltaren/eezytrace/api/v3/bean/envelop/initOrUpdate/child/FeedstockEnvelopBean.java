/*
 * Holds three independent lists on top of AbstractEnvelopBean: feedstock param beans, feedstock
 * section param beans and barcode param beans. Each list starts empty, so a fresh instance returns
 * empty lists rather than null. The class adds no logic that links or checks entries across the
 * lists.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock.FeedstockParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock.FeedstockSectionParamBean;

import java.util.ArrayList;
import java.util.List;

public class FeedstockEnvelopBean extends AbstractEnvelopBean {
    /**
     * Each getter and setter passes its reference straight through. A caller that adds to the
     * returned list changes this envelope, and a setter given null makes the getter return null.
     */
    private List<FeedstockParamBean> feedstockParamBeans = new ArrayList<FeedstockParamBean>();
    private List<FeedstockSectionParamBean> feedstockSectionParamBeans = new ArrayList<FeedstockSectionParamBean>();
    private List<BarcodeParamBean> barcodeParamBeans = new ArrayList<BarcodeParamBean>();

    public List<FeedstockParamBean> getFeedstockParamBeans() {
        return feedstockParamBeans;
    }

    public void setFeedstockParamBeans(List<FeedstockParamBean> feedstockParamBeans) {
        this.feedstockParamBeans = feedstockParamBeans;
    }

    public List<FeedstockSectionParamBean> getFeedstockSectionParamBeans() {
        return feedstockSectionParamBeans;
    }

    public void setFeedstockSectionParamBeans(List<FeedstockSectionParamBean> feedstockSectionParamBeans) {
        this.feedstockSectionParamBeans = feedstockSectionParamBeans;
    }

    public List<BarcodeParamBean> getBarcodeParamBeans() {
        return barcodeParamBeans;
    }

    public void setBarcodeParamBeans(List<BarcodeParamBean> barcodeParamBeans) {
        this.barcodeParamBeans = barcodeParamBeans;
    }
}
