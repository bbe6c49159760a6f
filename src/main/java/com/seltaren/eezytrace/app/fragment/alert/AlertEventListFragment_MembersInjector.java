/*
 * Dagger injector that sets the presenter field of an AlertEventListFragment. injectMembers takes
 * a value from the provider at call time and hands it to the static injectMAlertEventPresenter,
 * which writes the field directly. Because of that direct write, the field cannot be private.
 */
package com.seltaren.eezytrace.app.fragment.alert;

import com.seltaren.eezytrace.mvp.contract.alerts.alertEvent.IAlertEventContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertEventListFragment_MembersInjector implements MembersInjector<AlertEventListFragment> {
  private final Provider<IAlertEventContract.IAlertEventPresenter> mAlertEventPresenterProvider;

  public AlertEventListFragment_MembersInjector(
      Provider<IAlertEventContract.IAlertEventPresenter> mAlertEventPresenterProvider) {
    this.mAlertEventPresenterProvider = mAlertEventPresenterProvider;
  }

  public static MembersInjector<AlertEventListFragment> create(
      Provider<IAlertEventContract.IAlertEventPresenter> mAlertEventPresenterProvider) {
    return new AlertEventListFragment_MembersInjector(mAlertEventPresenterProvider);
  }

  @Override
  public void injectMembers(AlertEventListFragment instance) {
    // The provider is asked on every injection, so whether fragments share one presenter depends
    // on how the provider is bound, not on this class.
    injectMAlertEventPresenter(instance, mAlertEventPresenterProvider.get());
  }

  public static void injectMAlertEventPresenter(AlertEventListFragment instance,
      IAlertEventContract.IAlertEventPresenter mAlertEventPresenter) {
    instance.mAlertEventPresenter = mAlertEventPresenter;
  }
}
