/*
 * Spreads language changes, as LocalBean values, to every subscriber through one shared RxJava
 * PublishSubject. publish pushes a value to current subscribers only; a subscriber that arrives
 * later never sees earlier values.
 */
package com.seltaren.eezyandroidlib.service;

import com.seltaren.eezyandroidlib.service.bean.LocalBean;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class LanguageChangedPublished {

    private static LanguageChangedPublished sInstance;

    private PublishSubject<LocalBean> mSubject;

    private LanguageChangedPublished() {
        mSubject = PublishSubject.create();
    }

    public static LanguageChangedPublished getInstance() {
        if(sInstance == null) sInstance = new LanguageChangedPublished();
        return sInstance;
    }

    public Disposable subscribe(Consumer<LocalBean> consumer) {

        return mSubject.subscribe(consumer);
    }

    public void unSubscribe(Scheduler scheduler) {

        // Completing the subject ends every current subscription. The new subject lets later
        // subscribe and publish calls work again.
        mSubject.onComplete();
        mSubject = PublishSubject.create();
    }

    public void publish(LocalBean localBean) {

        mSubject.onNext(localBean);
    }
}
