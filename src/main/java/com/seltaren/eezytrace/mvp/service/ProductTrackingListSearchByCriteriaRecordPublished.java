/*
 * Shares one bus of untyped payloads, so the search screen and its listeners exchange results
 * without holding references to each other. Subscribers cast each value themselves.
 */
package com.seltaren.eezytrace.mvp.service;

/**
 * Lazy singleton bus for the results of a product tracking search by criteria.
 */
public class ProductTrackingListSearchByCriteriaRecordPublished extends AbstractPublished<Object> {

    private static ProductTrackingListSearchByCriteriaRecordPublished sInstance;

    private ProductTrackingListSearchByCriteriaRecordPublished() {
    }

    public static ProductTrackingListSearchByCriteriaRecordPublished getInstance() {
        if (sInstance == null) {
            sInstance = new ProductTrackingListSearchByCriteriaRecordPublished();
        }
        return sInstance;
    }

}
