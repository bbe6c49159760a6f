/*
 * Sets IdentificationActivity's presenter field from a Dagger provider. injectMembers calls get()
 * once per injection, so whether activity instances share one presenter depends on how the
 * provider is scoped. The static injectMIIdentificationPresenter does only the assignment and can
 * be used on its own.
 */
package com.seltaren.eezytrace.app.activity;

import com.seltaren.eezytrace.mvp.contract.IIdentificationContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IdentificationActivity_MembersInjector
    implements MembersInjector<IdentificationActivity> {
  private final Provider<IIdentificationContract.IIdentificationPresenter>
      mIIdentificationPresenterProvider;

  public IdentificationActivity_MembersInjector(
      Provider<IIdentificationContract.IIdentificationPresenter> mIIdentificationPresenterProvider) {
    this.mIIdentificationPresenterProvider = mIIdentificationPresenterProvider;
  }

  public static MembersInjector<IdentificationActivity> create(
      Provider<IIdentificationContract.IIdentificationPresenter> mIIdentificationPresenterProvider) {
    return new IdentificationActivity_MembersInjector(mIIdentificationPresenterProvider);
  }

  @Override
  public void injectMembers(IdentificationActivity instance) {
    injectMIIdentificationPresenter(instance, mIIdentificationPresenterProvider.get());
  }

  public static void injectMIIdentificationPresenter(
      IdentificationActivity instance,
      IIdentificationContract.IIdentificationPresenter mIIdentificationPresenter) {
    instance.mIIdentificationPresenter = mIIdentificationPresenter;
  }
}
