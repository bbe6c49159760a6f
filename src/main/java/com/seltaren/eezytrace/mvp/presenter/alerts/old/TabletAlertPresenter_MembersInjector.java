/*
 * Fills the injected service field of an existing TabletAlertPresenter. injectMembers pulls a
 * value from the provider on each call. injectMTabletAlertService writes a given service directly,
 * and TabletAlertPresenter_Factory also calls it right after construction.
 */
package com.seltaren.eezytrace.mvp.presenter.alerts.old;

import com.seltaren.eezytrace.mvp.service.TabletAlertService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabletAlertPresenter_MembersInjector implements MembersInjector<TabletAlertPresenter> {
  private final Provider<TabletAlertService> mTabletAlertServiceProvider;

  public TabletAlertPresenter_MembersInjector(Provider<TabletAlertService> mTabletAlertServiceProvider) {
    this.mTabletAlertServiceProvider = mTabletAlertServiceProvider;
  }

  public static MembersInjector<TabletAlertPresenter> create(
      Provider<TabletAlertService> mTabletAlertServiceProvider) {
    return new TabletAlertPresenter_MembersInjector(mTabletAlertServiceProvider);
  }

  @Override
  public void injectMembers(TabletAlertPresenter instance) {
    injectMTabletAlertService(instance, mTabletAlertServiceProvider.get());
  }

  public static void injectMTabletAlertService(TabletAlertPresenter instance,
      TabletAlertService mTabletAlertService) {
    // Assigns the package-private field directly, which Java only permits from the same package as
    // the presenter.
    instance.mTabletAlertService = mTabletAlertService;
  }
}
