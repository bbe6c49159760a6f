/*
 * Lets any number of consumers receive the values pushed through one shared PublishSubject. A
 * consumer gets only values published after it subscribes, and unSubscribe completes every current
 * consumer before a fresh subject replaces the old one.
 */
package com.seltaren.eezytrace.mvp.service;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public abstract class AbstractPublished<T> {

    protected PublishSubject<T> mSubject = PublishSubject.create();

    public Disposable subscribe(Consumer<T> consumer) {
        return mSubject.subscribe(consumer);
    }

    public void unSubscribe(Scheduler scheduler) {
        mSubject.onComplete();
        mSubject = PublishSubject.create();
    }

    public void publish(T e) {
        if (mSubject != null) {
            mSubject.onNext(e);
        }
    }

}
