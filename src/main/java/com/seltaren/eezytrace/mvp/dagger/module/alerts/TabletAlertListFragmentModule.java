/*
 * Binds the tablet alert presenter interface to TabletAlertPresenter, for the
 * TabletAlertListFragment subcomponent that installs this module.
 */
package com.seltaren.eezytrace.mvp.dagger.module.alerts;

import com.seltaren.eezytrace.mvp.contract.alerts.old.ITabletAlertContract;
import com.seltaren.eezytrace.mvp.presenter.alerts.old.TabletAlertPresenter;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class TabletAlertListFragmentModule {

    @Binds
    abstract ITabletAlertContract.ITabletAlertPresenter providePresenter(TabletAlertPresenter tabletAlertPresenter);
}
