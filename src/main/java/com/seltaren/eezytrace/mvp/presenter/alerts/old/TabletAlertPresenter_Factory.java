/*
 * Builds TabletAlertPresenter instances for dependency injection. get creates a presenter with the
 * no-argument constructor, then hands it a TabletAlertService from the provider through
 * TabletAlertPresenter_MembersInjector's static setter.
 */
package com.seltaren.eezytrace.mvp.presenter.alerts.old;

import com.seltaren.eezytrace.mvp.service.TabletAlertService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TabletAlertPresenter_Factory implements Factory<TabletAlertPresenter> {
  private final Provider<TabletAlertService> mTabletAlertServiceProvider;

  public TabletAlertPresenter_Factory(Provider<TabletAlertService> mTabletAlertServiceProvider) {
    this.mTabletAlertServiceProvider = mTabletAlertServiceProvider;
  }

  @Override
  public TabletAlertPresenter get() {
    // The provider is asked again on each get, so whether presenters share a service depends on
    // how that provider is bound.
    TabletAlertPresenter instance = newInstance();
    TabletAlertPresenter_MembersInjector.injectMTabletAlertService(instance, mTabletAlertServiceProvider.get());
    return instance;
  }

  public static TabletAlertPresenter_Factory create(
      Provider<TabletAlertService> mTabletAlertServiceProvider) {
    return new TabletAlertPresenter_Factory(mTabletAlertServiceProvider);
  }

  /**
   * Returns a presenter with no service set; one must be injected before alerts are loaded.
   */
  public static TabletAlertPresenter newInstance() {
    return new TabletAlertPresenter();
  }
}
