/*
 * Answers whether a child record has responses, and saves a product's record after attaching the
 * product when the record has none.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Child records of the multi-element forms (one record per element or product).
 */
public class MultiRecordService {

    public MultiRecordService() {
    }

    /**
     * A child record counts as answered when one of its CONTROL-phase controls has a response.
     */
    public static boolean recordHasResponses(RecordViewBean recordViewBean) {
        // A null bean counts as unanswered.
        return recordViewBean != null && recordViewBean.hasResponses();
    }

    /**
     * Saves the record of a product (meals or element) with its controls, on an I/O thread, and
     * delivers the saved bean on the main thread. A record never stored is saved with its controls;
     * a stored one is saved again.
     */
    public Single<RecordViewBean> saveRecord(final AbstractAuditedDataProductEntity productEntity, final RecordViewBean recordViewBean) {
        // fromCallable defers all work to subscription, so nothing is saved until the returned
        // Single is subscribed. An exception from the save reaches the subscriber as an error.
        return Single.<RecordViewBean>fromCallable(() -> {
            // Only an empty link is filled, so a record already tied to a meal or an element keeps
            // it. A product of any other type leaves the bean as it is.
            if (productEntity instanceof Meals && recordViewBean.getMeals() == null) {
                recordViewBean.setMeals((Meals) productEntity);
            } else if (productEntity instanceof Element && recordViewBean.getElement() == null) {
                recordViewBean.setElement((Element) productEntity);
            }
            // The tablet id is what tells a new record from a stored one.
            if (recordViewBean.getIdOnTablet() == null) {
                return RecordHelper.addControlsAndSaveRecord(recordViewBean, true);
            }
            return RecordHelper.launchSaveRecords(recordViewBean);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

}
