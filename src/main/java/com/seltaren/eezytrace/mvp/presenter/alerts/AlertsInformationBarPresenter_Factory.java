/*
 * Builds AlertsInformationBarPresenter instances for the dependency graph. get constructs the
 * presenter with its no-arg constructor and then sets both service fields through the members
 * injector, calling each provider once per instance. create wraps the two providers, and
 * newInstance skips injection entirely.
 */
package com.seltaren.eezytrace.mvp.presenter.alerts;

import com.seltaren.eezytrace.mvp.service.AlertEventService;
import com.seltaren.eezytrace.mvp.service.TabletAlertService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlertsInformationBarPresenter_Factory implements Factory<AlertsInformationBarPresenter> {
  private final Provider<TabletAlertService> mTabletAlertServiceProvider;

  private final Provider<AlertEventService> mAlertEventServiceProvider;

  public AlertsInformationBarPresenter_Factory(
      Provider<TabletAlertService> mTabletAlertServiceProvider,
      Provider<AlertEventService> mAlertEventServiceProvider) {
    this.mTabletAlertServiceProvider = mTabletAlertServiceProvider;
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
  }

  @Override
  public AlertsInformationBarPresenter get() {
    AlertsInformationBarPresenter instance = new AlertsInformationBarPresenter();
    AlertsInformationBarPresenter_MembersInjector.injectMTabletAlertService(instance,
        mTabletAlertServiceProvider.get());
    AlertsInformationBarPresenter_MembersInjector.injectMAlertEventService(instance,
        mAlertEventServiceProvider.get());
    return instance;
  }

  public static AlertsInformationBarPresenter_Factory create(
      Provider<TabletAlertService> mTabletAlertServiceProvider,
      Provider<AlertEventService> mAlertEventServiceProvider) {
    return new AlertsInformationBarPresenter_Factory(
        mTabletAlertServiceProvider, mAlertEventServiceProvider);
  }

  /**
   * Returns a presenter with no services set, so the caller must inject both fields before
   * takeView.
   */
  public static AlertsInformationBarPresenter newInstance() {
    return new AlertsInformationBarPresenter();
  }
}
