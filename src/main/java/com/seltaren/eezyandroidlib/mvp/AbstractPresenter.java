package com.seltaren.eezyandroidlib.mvp;

/**
 * Base for presenters; subclasses put their startup work in start().
 */
public abstract class AbstractPresenter {

    /**
     * Called when the presenter starts
     */
    protected abstract void start();

}
