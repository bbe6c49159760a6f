/*
 * Turns a Feedstock model into transfer beans. After the base class fill, it builds a
 * FeedstockBean from the model, then a FeedstockSectionBean for each feedstock section and a
 * BarcodeBean for each barcode, appending them in the source collections' iteration order. The
 * lists are created empty with the object and are only appended to, so a second fill on the same
 * instance adds a second copy of every entry, while the FeedstockBean is simply replaced.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.synchronize;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.feedstock.FeedstockBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.feedstock.FeedstockSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class FeedstocksSynchronizeCompositeBean extends AbstractCompositeBean<Feedstock> {

    /**
     * Null until fill or setFeedstocks; it holds a single bean even though the name is plural.
     */
    private FeedstockBean               feedstocks;
    private List<FeedstockSectionBean>  feedstocksSections = new ArrayList<>();
    private List<BarcodeBean>           barCodes           = new ArrayList<>();

    @Override
    public void fill(Feedstock warehouse) throws PlatformException {
        // Runs the base class fill before anything else.
        super.fill(warehouse);

        this.feedstocks = new FeedstockBean();
        this.feedstocks.fill(warehouse);

        // A null or empty section collection leaves feedstocksSections untouched; two sections
        // give two appended beans, in order.
        if (warehouse.getFeedstockSections() != null && !warehouse.getFeedstockSections().isEmpty()) {
            for (FeedstockSection vehicleSection : warehouse.getFeedstockSections()) {
                FeedstockSectionBean vehicleSectionBean = new FeedstockSectionBean();

                vehicleSectionBean.fill(vehicleSection);
                this.feedstocksSections.add(vehicleSectionBean);
            }
        }

        // Barcodes are handled like sections: nothing is added for null or empty, and one bean is
        // added for each BarCode otherwise.
        if (warehouse.getBarCodes() != null && !warehouse.getBarCodes().isEmpty()) {
            for (BarCode barCode : warehouse.getBarCodes()) {
                BarcodeBean barcodeBean = new BarcodeBean();

                barcodeBean.fill(barCode);
                this.barCodes.add(barcodeBean);
            }
        }
    }

    /**
     * @return the feedstocks
     */
    public FeedstockBean getFeedstocks() {
        return feedstocks;
    }

    /**
     * @param feedstocks
     *            the feedstocks to set
     */
    public void setFeedstocks(FeedstockBean feedstocks) {
        this.feedstocks = feedstocks;
    }

    /**
     * @return the feedstocksSections
     */
    public List<FeedstockSectionBean> getFeedstocksSections() {
        // The returned list is the live field, not a copy.
        return feedstocksSections;
    }

    /**
     * @param feedstocksSections
     *            the feedstocksSections to set
     */
    public void setFeedstocksSections(List<FeedstockSectionBean> feedstocksSections) {
        this.feedstocksSections = feedstocksSections;
    }

    /**
     * @return the barCodes
     */
    public List<BarcodeBean> getBarCodes() {
        return barCodes;
    }

    /**
     * @param barCodes
     *            the barCodes to set
     */
    public void setBarCodes(List<BarcodeBean> barCodes) {
        this.barCodes = barCodes;
    }

}
