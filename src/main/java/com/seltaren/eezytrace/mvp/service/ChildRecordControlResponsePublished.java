/*
 * Single shared channel, created on the first getInstance call, that publishes Record values to
 * subscribers using the subject behaviour inherited from AbstractPublished.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.models.record.Record;

public class ChildRecordControlResponsePublished extends AbstractPublished<Record> {

    private static ChildRecordControlResponsePublished sInstance;

    private ChildRecordControlResponsePublished() {
    }

    public static ChildRecordControlResponsePublished getInstance() {
        if (sInstance == null) {
            sInstance = new ChildRecordControlResponsePublished();
        }
        return sInstance;
    }

}
