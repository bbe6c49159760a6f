package com.seltaren.eezytrace.mvp.service;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Process-wide bus that relays Bluetooth temperature data to its subscribers. A PublishSubject
 * gives late subscribers only values published after they subscribe.
 */
public class TemperatureBluetoothDataPublished {
    private PublishSubject<Object> mSubject;
    private static TemperatureBluetoothDataPublished sInstance;

    private TemperatureBluetoothDataPublished() {
        mSubject = PublishSubject.create();
    }

    public static TemperatureBluetoothDataPublished getInstance() {
        if (sInstance == null) {
            sInstance = new TemperatureBluetoothDataPublished();
        }
        return sInstance;
    }

    public Disposable subscribe(Consumer<Object> onNextConsumer) {
        return mSubject.subscribe(onNextConsumer);
    }

    /**
     * unsubscribeOn returns a new Observable, which is discarded here, so this call has no effect
     * on the subject or its subscribers.
     */
    public void unSubscribe(Scheduler scheduler) {
        mSubject.unsubscribeOn(scheduler);
    }

    /**
     * Emission runs on the caller's thread; each subscriber receives the value synchronously.
     */
    public void publish(Object object) {
        mSubject.onNext(object);
    }
}
