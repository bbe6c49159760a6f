/*
 * Assigns the PasswordCheckService field of an existing IdentificationPresenter. injectMembers
 * takes the value from the provider, and the same static method is also used by
 * IdentificationPresenter_Factory.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.PasswordCheckService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IdentificationPresenter_MembersInjector
    implements MembersInjector<IdentificationPresenter> {

  private final Provider<PasswordCheckService> mPasswordCheckServiceProvider;

  public IdentificationPresenter_MembersInjector(Provider<PasswordCheckService> mPasswordCheckServiceProvider) {
    this.mPasswordCheckServiceProvider = mPasswordCheckServiceProvider;
  }

  @Override
  public void injectMembers(IdentificationPresenter instance) {
    injectMPasswordCheckService(instance, mPasswordCheckServiceProvider.get());
  }

  public static MembersInjector<IdentificationPresenter> create(
      Provider<PasswordCheckService> mPasswordCheckServiceProvider) {
    return new IdentificationPresenter_MembersInjector(mPasswordCheckServiceProvider);
  }

  public static void injectMPasswordCheckService(
      IdentificationPresenter instance, PasswordCheckService mPasswordCheckService) {
    // Writes the package-private field directly, which needs this class to share the presenter's
    // package; any earlier value is replaced.
    instance.mPasswordCheckService = mPasswordCheckService;
  }
}
