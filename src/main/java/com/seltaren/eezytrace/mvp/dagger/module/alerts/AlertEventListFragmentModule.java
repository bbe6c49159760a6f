/*
 * Binds the alert event presenter interface to AlertEventPresenter. Any graph that installs this
 * module injects that implementation wherever the interface is requested.
 */
package com.seltaren.eezytrace.mvp.dagger.module.alerts;

import com.seltaren.eezytrace.mvp.contract.alerts.alertEvent.IAlertEventContract;
import com.seltaren.eezytrace.mvp.presenter.alerts.alertEvent.AlertEventPresenter;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class AlertEventListFragmentModule {

    @Binds
    abstract IAlertEventContract.IAlertEventPresenter providePresenter(AlertEventPresenter alertEventPresenter);

}
