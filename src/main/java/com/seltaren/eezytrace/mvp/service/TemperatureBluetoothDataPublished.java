/*
 * Process-wide event bus built on a PublishSubject. publish pushes any object to the current
 * subject, and subscribe attaches a consumer that sees only values published after it subscribes,
 * with no replay. Because unSubscribe replaces the subject, a subscription taken before it never
 * receives anything published afterwards.
 */
package com.seltaren.eezytrace.mvp.service;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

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
     * Completes the subject, which ends every current subscriber, and starts a new one for later
     * subscribers.
     */
    public void unSubscribe(Scheduler scheduler) {
        mSubject.onComplete();
        mSubject = PublishSubject.create();
    }

    public void publish(Object object) {
        mSubject.onNext(object);
    }
}
