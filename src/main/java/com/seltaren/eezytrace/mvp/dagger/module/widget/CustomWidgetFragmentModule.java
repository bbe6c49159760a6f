/*
 * Binds the custom widget presenter interface to CustomWidgetPresenter. Any graph that installs
 * this module supplies that implementation for the interface.
 */
package com.seltaren.eezytrace.mvp.dagger.module.widget;

import com.seltaren.eezytrace.mvp.contract.widget.ICustomWidgetContract;
import com.seltaren.eezytrace.mvp.presenter.widget.CustomWidgetPresenter;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class CustomWidgetFragmentModule {

    @Binds
    abstract ICustomWidgetContract.ICustomWidgetPresenter providePresenter(CustomWidgetPresenter customWidgetPresenter);

}
