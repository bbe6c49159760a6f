/*
 * Shares one bus whose events map each product tracking record to its record, so one event can
 * carry several pairs. As Map keys, the tracking records rely on their equals and hashCode.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Record;

import java.util.Map;

/**
 * Lazy singleton bus for product tracking records saved with the record of their response.
 */
public class ProductTrackingRecordPublished extends AbstractPublished<Map<ProductTrackingRecord, Record>> {

    private static ProductTrackingRecordPublished sInstance;

    private ProductTrackingRecordPublished() {
    }

    public static ProductTrackingRecordPublished getInstance() {
        if (sInstance == null) {
            sInstance = new ProductTrackingRecordPublished();
        }
        return sInstance;
    }

}
