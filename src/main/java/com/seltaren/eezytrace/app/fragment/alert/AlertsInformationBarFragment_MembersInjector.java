/*
 * Dagger injector that fills the presenter field of an AlertsInformationBarFragment. injectMembers
 * takes a presenter from the provider and passes it to the static injectMAlertsListPresenter,
 * which assigns the field directly. AndroidSupportInjection.inject in the fragment's onAttach
 * reaches this injector, so the field is set before takeView runs.
 */
package com.seltaren.eezytrace.app.fragment.alert;

import com.seltaren.eezytrace.mvp.contract.alerts.IAlertsInformationBarContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertsInformationBarFragment_MembersInjector implements MembersInjector<AlertsInformationBarFragment> {
  private final Provider<IAlertsInformationBarContract.IAlertsInformationBarPresenter> mAlertsListPresenterProvider;

  public AlertsInformationBarFragment_MembersInjector(
      Provider<IAlertsInformationBarContract.IAlertsInformationBarPresenter> mAlertsListPresenterProvider) {
    this.mAlertsListPresenterProvider = mAlertsListPresenterProvider;
  }

  public static MembersInjector<AlertsInformationBarFragment> create(
      Provider<IAlertsInformationBarContract.IAlertsInformationBarPresenter> mAlertsListPresenterProvider) {
    return new AlertsInformationBarFragment_MembersInjector(mAlertsListPresenterProvider);
  }

  @Override
  public void injectMembers(AlertsInformationBarFragment instance) {
    // A fresh provider call is made per injection; the binding's scope decides whether instances
    // are shared.
    injectMAlertsListPresenter(instance, mAlertsListPresenterProvider.get());
  }

  public static void injectMAlertsListPresenter(AlertsInformationBarFragment instance,
      IAlertsInformationBarContract.IAlertsInformationBarPresenter mAlertsListPresenter) {
    instance.mAlertsListPresenter = mAlertsListPresenter;
  }
}
