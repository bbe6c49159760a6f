/*
 * Writes the feedstock part of a server sync payload into the local database: feedstocks first,
 * then feedstock sections, then feedstock barcodes. Each record is first matched by its server
 * identifier. Feedstocks and barcodes that have no server match can instead take over a local row
 * that has no server identifier yet, so a row created locally is updated rather than duplicated.
 * Sections are matched only by server identifier. save() reads the inherited data field and does
 * nothing when it is null.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockSectionDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.feedstock.FeedstockBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.feedstock.FeedstockSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.FeedstockCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.List;

/**
 * Service for synchronizing Feedstock data
 *
 */
public class FeedstockServiceBean extends AbstractParamServiceBean<FeedstockCompositeBean> {

    /**
     * Hands the composite and the full sync payload to the base class; save() later reads the
     * composite through the inherited data field.
     */
    public FeedstockServiceBean(FeedstockCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    /**
     * Each of the three lists is skipped when null or empty. When a list is present, every bean in
     * it ends in exactly one createOrUpdate call.
     */
    @Override
    public void save() throws PlatformException {
        if (data != null) {

            //Save feedstocks
            if (data.getFeedstocks() != null && !data.getFeedstocks().isEmpty()) {
                for (FeedstockBean feedstockBean : data.getFeedstocks()) {
                    // A server-id hit means this feedstock was synced before, so the existing row
                    // is refreshed from the bean.
                    Feedstock feedstock = FeedstockDAO.getInstance().findByIdOnServer(feedstockBean.getIdOnServer());
                    if (feedstock == null) {
                        // With no server match, fall back to local feedstocks that carry the same
                        // label.
                        List<Feedstock> existingFeedstocks = FeedstockDAO.getInstance().findBy(feedstockBean.getLabel());
                        if (existingFeedstocks != null && !existingFeedstocks.isEmpty()) {
                            Feedstock existingFeedstock = null;
                            for (Feedstock existing : existingFeedstocks) {
                                // Only a row whose idOnServer is still null is adopted, because a
                                // row with a server id already belongs to another server record.
                                // The first such row wins. Example: same-label rows with server
                                // ids [12, null, null] lead to the second row being updated.
                                if (existing.getIdOnServer() == null) {
                                    existingFeedstock = existing;
                                    break;
                                }
                            }
                            // Every same-label row is already tied to a server record, so a fresh
                            // feedstock is built instead.
                            if (existingFeedstock == null) {
                                feedstock = feedstockBean.create();
                            } else {
                                feedstock = feedstockBean.update(existingFeedstock);
                            }
                        } else {
                            feedstock = feedstockBean.create();
                        }
                    } else {
                        feedstock = feedstockBean.update(feedstock);
                    }
                    // Whichever branch produced the entity, this single call persists it.
                    FeedstockDAO.getInstance().createOrUpdate(feedstock);
                }
            }

            //Save feedstock sections
            if (data.getFeedstockSections() != null && !data.getFeedstockSections().isEmpty()) {
                for (FeedstockSectionBean feedstockSectionBean : data.getFeedstockSections()) {
                    // Sections have no label fallback, so an unknown server id always yields a new
                    // section.
                    FeedstockSection feedstockSection = FeedstockSectionDAO.getInstance().findByIdOnServer(feedstockSectionBean.getIdOnServer());
                    if (feedstockSection == null) {
                        feedstockSection = feedstockSectionBean.create();
                    } else {
                        feedstockSection = feedstockSectionBean.update(feedstockSection);
                    }
                    FeedstockSectionDAO.getInstance().createOrUpdate(feedstockSection);
                }
            }

            //Save barcodes
            if (data.getBarCodes() != null && !data.getBarCodes().isEmpty()) {
                for (BarcodeBean barcodeBean : data.getBarCodes()) {
                    BarCode barCode = BarcodeDAO.getInstance().findByIdOnServer(barcodeBean.getIdOnServer());
                    if (barCode == null) {
                        // The fallback looks for barcodes with the same value and type in the
                        // FEEDSTOCK element list, passing null for the last two parameters.
                        List<BarCode> existingFeedstockBarcodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(barcodeBean.getBarcode(), EnumElementList.FEEDSTOCK, barcodeBean.getBarcodeType(), null, null);
                        if (existingFeedstockBarcodes != null && !existingFeedstockBarcodes.isEmpty()) {
                            BarCode existingFBC = null;
                            for (BarCode existing : existingFeedstockBarcodes) {
                                // This follows the same adoption rule as feedstocks: only a
                                // barcode not yet linked to a server id is reused.
                                if (existing.getIdOnServer() == null) {
                                    existingFBC = existing;
                                    break;
                                }
                            }
                            if (existingFBC == null) {
                                barCode = barcodeBean.create();
                            } else {
                                barCode = barcodeBean.update(existingFBC);
                            }
                        } else {
                            barCode = barcodeBean.create();
                        }
                    } else {
                        // In this branch barCode still holds the instance found by server id, and
                        // that instance is what the next line saves.
                        barcodeBean.update(barCode);
                    }
                    BarcodeDAO.getInstance().createOrUpdate(barCode);
                }
            }
        }
    }
}
