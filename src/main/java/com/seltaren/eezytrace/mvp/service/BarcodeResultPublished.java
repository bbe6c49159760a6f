/*
 * Process-wide channel for barcode results. One lazily created instance relays each published
 * Object to the consumers subscribed at that moment, and values published while nobody is
 * subscribed are dropped.
 */
package com.seltaren.eezytrace.mvp.service;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class BarcodeResultPublished {

    private static BarcodeResultPublished sInstance;

    private PublishSubject<Object> mSubject = PublishSubject.create();

    private BarcodeResultPublished() {
    }

    /**
     * The instance is created on the first call, and later calls return it, so every caller shares
     * one subject.
     */
    public static BarcodeResultPublished getInstance() {
        if (sInstance == null) {
            sInstance = new BarcodeResultPublished();
        }
        return sInstance;
    }

    public Disposable subscribe(Consumer<Object> consumer) {
        return mSubject.subscribe(consumer);
    }

    /**
     * Completes the subject, which ends every current subscriber, and starts a new one for later
     * subscribers.
     */
    public void unSubscribe(Scheduler scheduler) {
        mSubject.onComplete();
        mSubject = PublishSubject.create();
    }

    public void publish(Object barcodeResult) {
        mSubject.onNext(barcodeResult);
    }

}
