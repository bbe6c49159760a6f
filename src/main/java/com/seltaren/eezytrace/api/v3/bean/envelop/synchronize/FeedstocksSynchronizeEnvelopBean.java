/*
 * Turns one Feedstock model into a transfer bean that holds a single FeedstockParamBean plus lists
 * of section and barcode beans. fill builds the main bean first, then converts each section and
 * barcode one to one and appends them to the lists. Null or empty model collections leave their
 * lists empty.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock.FeedstockParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock.FeedstockSectionParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;

import java.util.ArrayList;
import java.util.List;

public class FeedstocksSynchronizeEnvelopBean extends AbstractEnvelopBean<Feedstock> {

    /**
     * Holds a single bean, not a list, and stays null until fill or setFeedstocks sets it.
     */
    private FeedstockParamBean feedstocks;
    private List<FeedstockSectionParamBean> feedstocksSections = new ArrayList<>();
    private List<BarcodeParamBean> barCodes = new ArrayList<>();

    @Override
    public void fill(Feedstock object) throws PlatformException {
        super.fill(object);

        this.feedstocks = new FeedstockParamBean();
        this.feedstocks.fill(object);

        // Skipping null and empty collections keeps the list non-null. For example, a feedstock
        // with three sections and no barcodes yields three section beans and an empty barCodes.
        if (object.getFeedstockSections() != null && !object.getFeedstockSections().isEmpty()) {
            for (FeedstockSection feedstockSection : object.getFeedstockSections()) {
                FeedstockSectionParamBean feedstockSectionParamBean = new FeedstockSectionParamBean();
                feedstockSectionParamBean.fill(feedstockSection);
                this.feedstocksSections.add(feedstockSectionParamBean);
            }
        }

        if (object.getBarCodes() != null && !object.getBarCodes().isEmpty()) {
            for (BarCode barCode : object.getBarCodes()) {
                BarcodeParamBean barcodeParamBean = new BarcodeParamBean();
                barcodeParamBean.fill(barCode);
                this.barCodes.add(barcodeParamBean);
            }
        }
    }

    public FeedstockParamBean getFeedstocks() {
        return feedstocks;
    }

    public void setFeedstocks(FeedstockParamBean feedstocks) {
        this.feedstocks = feedstocks;
    }

    public List<FeedstockSectionParamBean> getFeedstocksSections() {
        return feedstocksSections;
    }

    public void setFeedstocksSections(List<FeedstockSectionParamBean> feedstocksSections) {
        this.feedstocksSections = feedstocksSections;
    }

    public List<BarcodeParamBean> getBarCodes() {
        return barCodes;
    }

    public void setBarCodes(List<BarcodeParamBean> barCodes) {
        this.barCodes = barCodes;
    }
}
