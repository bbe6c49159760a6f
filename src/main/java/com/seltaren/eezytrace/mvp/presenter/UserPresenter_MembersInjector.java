/*
 * Fills UserPresenter's package-visible @Inject fields. injectMembers fetches both services from
 * the stored providers at injection time, while the static setters assign values the caller
 * already holds, as the factory does. Both paths set the same two fields.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.SectionService;
import com.seltaren.eezytrace.mvp.service.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserPresenter_MembersInjector implements MembersInjector<UserPresenter> {
  private final Provider<SectionService> mSectionServiceProvider;

  private final Provider<UserService> mUserServiceProvider;

  public UserPresenter_MembersInjector(
      Provider<SectionService> mSectionServiceProvider,
      Provider<UserService> mUserServiceProvider) {
    this.mSectionServiceProvider = mSectionServiceProvider;
    this.mUserServiceProvider = mUserServiceProvider;
  }

  public static MembersInjector<UserPresenter> create(
      Provider<SectionService> mSectionServiceProvider,
      Provider<UserService> mUserServiceProvider) {
    return new UserPresenter_MembersInjector(mSectionServiceProvider, mUserServiceProvider);
  }

  @Override
  public void injectMembers(UserPresenter instance) {
    // Each call asks the providers again; whether presenters share one instance depends on the
    // providers.
    instance.mSectionService = mSectionServiceProvider.get();
    instance.mUserService = mUserServiceProvider.get();
  }

  /**
   * Assigns the given service directly, with no wrapping or caching.
   */
  public static void injectMSectionService(
      UserPresenter instance, SectionService mSectionService) {
    instance.mSectionService = mSectionService;
  }

  public static void injectMUserService(
      UserPresenter instance, UserService mUserService) {
    instance.mUserService = mUserService;
  }
}
