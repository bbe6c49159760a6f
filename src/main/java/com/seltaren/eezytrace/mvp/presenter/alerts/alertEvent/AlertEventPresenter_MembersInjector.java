/*
 * Sets the package-private AlertEventService field of AlertEventPresenter, either through
 * injectMembers on an existing instance or through the static setter the factory calls after
 * construction.
 */
package com.seltaren.eezytrace.mvp.presenter.alerts.alertEvent;

import com.seltaren.eezytrace.mvp.service.AlertEventService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertEventPresenter_MembersInjector implements MembersInjector<AlertEventPresenter> {
  private final Provider<AlertEventService> mAlertEventServiceProvider;

  public AlertEventPresenter_MembersInjector(Provider<AlertEventService> mAlertEventServiceProvider) {
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
  }

  public static MembersInjector<AlertEventPresenter> create(
      Provider<AlertEventService> mAlertEventServiceProvider) {
    return new AlertEventPresenter_MembersInjector(mAlertEventServiceProvider);
  }

  @Override
  public void injectMembers(AlertEventPresenter instance) {
    injectMAlertEventService(instance, mAlertEventServiceProvider.get());
  }

  public static void injectMAlertEventService(AlertEventPresenter instance,
      AlertEventService mAlertEventService) {
    instance.mAlertEventService = mAlertEventService;
  }
}
