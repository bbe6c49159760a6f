/*
 * Builds IdentificationPresenter instances. get creates a new presenter on each call and assigns
 * its PasswordCheckService through IdentificationPresenter_MembersInjector, while newInstance
 * returns a presenter with that field left null.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.PasswordCheckService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdentificationPresenter_Factory implements Factory<IdentificationPresenter> {

  private final Provider<PasswordCheckService> mPasswordCheckServiceProvider;

  public IdentificationPresenter_Factory(Provider<PasswordCheckService> mPasswordCheckServiceProvider) {
    this.mPasswordCheckServiceProvider = mPasswordCheckServiceProvider;
  }

  @Override
  public IdentificationPresenter get() {
    // The provider is asked for a service on every get, not when the factory is built.
    IdentificationPresenter instance = new IdentificationPresenter();
    IdentificationPresenter_MembersInjector.injectMPasswordCheckService(
        instance, mPasswordCheckServiceProvider.get());
    return instance;
  }

  public static IdentificationPresenter_Factory create(Provider<PasswordCheckService> mPasswordCheckServiceProvider) {
    return new IdentificationPresenter_Factory(mPasswordCheckServiceProvider);
  }

  public static IdentificationPresenter newInstance() {
    return new IdentificationPresenter();
  }
}
