/*
 * Creates AlertEventPresenter instances. get calls the no-arg constructor and then sets the
 * service field through AlertEventPresenter_MembersInjector, calling the provider once per
 * instance.
 */
package com.seltaren.eezytrace.mvp.presenter.alerts.alertEvent;

import com.seltaren.eezytrace.mvp.service.AlertEventService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlertEventPresenter_Factory implements Factory<AlertEventPresenter> {
  private final Provider<AlertEventService> mAlertEventServiceProvider;

  public AlertEventPresenter_Factory(Provider<AlertEventService> mAlertEventServiceProvider) {
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
  }

  @Override
  public AlertEventPresenter get() {
    AlertEventPresenter instance = new AlertEventPresenter();
    AlertEventPresenter_MembersInjector.injectMAlertEventService(instance,
        mAlertEventServiceProvider.get());
    return instance;
  }

  public static AlertEventPresenter_Factory create(
      Provider<AlertEventService> mAlertEventServiceProvider) {
    return new AlertEventPresenter_Factory(mAlertEventServiceProvider);
  }

  /**
   * Returns a presenter whose service field is unset, so it must be injected before any refresh,
   * load, select or count call.
   */
  public static AlertEventPresenter newInstance() {
    return new AlertEventPresenter();
  }
}
