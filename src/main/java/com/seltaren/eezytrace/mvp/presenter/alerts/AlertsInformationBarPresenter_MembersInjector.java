/*
 * Sets the two package-private service fields of AlertsInformationBarPresenter. injectMembers
 * fills an existing instance from the stored providers, and the static setters let the factory
 * assign each field right after construction. Direct field writes work because both classes share
 * a package.
 */
package com.seltaren.eezytrace.mvp.presenter.alerts;

import com.seltaren.eezytrace.mvp.service.AlertEventService;
import com.seltaren.eezytrace.mvp.service.TabletAlertService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertsInformationBarPresenter_MembersInjector implements MembersInjector<AlertsInformationBarPresenter> {
  private final Provider<TabletAlertService> mTabletAlertServiceProvider;

  private final Provider<AlertEventService> mAlertEventServiceProvider;

  public AlertsInformationBarPresenter_MembersInjector(
      Provider<TabletAlertService> mTabletAlertServiceProvider,
      Provider<AlertEventService> mAlertEventServiceProvider) {
    this.mTabletAlertServiceProvider = mTabletAlertServiceProvider;
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
  }

  public static MembersInjector<AlertsInformationBarPresenter> create(
      Provider<TabletAlertService> mTabletAlertServiceProvider,
      Provider<AlertEventService> mAlertEventServiceProvider) {
    return new AlertsInformationBarPresenter_MembersInjector(
        mTabletAlertServiceProvider, mAlertEventServiceProvider);
  }

  @Override
  public void injectMembers(AlertsInformationBarPresenter instance) {
    injectMTabletAlertService(instance, mTabletAlertServiceProvider.get());
    injectMAlertEventService(instance, mAlertEventServiceProvider.get());
  }

  public static void injectMTabletAlertService(AlertsInformationBarPresenter instance,
      TabletAlertService mTabletAlertService) {
    instance.mTabletAlertService = mTabletAlertService;
  }

  public static void injectMAlertEventService(AlertsInformationBarPresenter instance,
      AlertEventService mAlertEventService) {
    instance.mAlertEventService = mAlertEventService;
  }
}
