/*
 * Binds the alerts information bar presenter interface to AlertsInformationBarPresenter.
 * Requesting the interface from a graph that installs this module yields that implementation.
 */
package com.seltaren.eezytrace.mvp.dagger.module.alerts;

import com.seltaren.eezytrace.mvp.contract.alerts.IAlertsInformationBarContract;
import com.seltaren.eezytrace.mvp.presenter.alerts.AlertsInformationBarPresenter;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class AlertsInformationBarFragmentModule {

    @Binds
    abstract IAlertsInformationBarContract.IAlertsInformationBarPresenter providePresenter(AlertsInformationBarPresenter alertsInformationBarPresenter);

}
