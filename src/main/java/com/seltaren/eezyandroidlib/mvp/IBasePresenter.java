package com.seltaren.eezyandroidlib.mvp;

import io.reactivex.Observable;

import java.util.List;

/**
 * T is the view type the presenter is linked to through takeView.
 */
public interface IBasePresenter<T> {
    /**
     * Used for MVP to link vue and presenter
     */
    void takeView(T view);

    /**
     * Used for MVP to destroy vue
     */
    void dropView();

    /**
     * Observables tracked so they can be unsubscribed; an implementation may return null.
     */
    List<Observable> getObservableUnsubscribes();
}
