/*
 * Builds UserPresenter instances for Dagger. get() calls the no-argument constructor and then sets
 * the section and user services through UserPresenter_MembersInjector's static setters. Both
 * services are fetched from their providers right away, with no Lazy wrapper. create returns a
 * factory; newInstance returns a presenter with no services set.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.SectionService;
import com.seltaren.eezytrace.mvp.service.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserPresenter_Factory implements Factory<UserPresenter> {
  private final Provider<SectionService> mSectionServiceProvider;

  private final Provider<UserService> mUserServiceProvider;

  public UserPresenter_Factory(
      Provider<SectionService> mSectionServiceProvider,
      Provider<UserService> mUserServiceProvider) {
    this.mSectionServiceProvider = mSectionServiceProvider;
    this.mUserServiceProvider = mUserServiceProvider;
  }

  @Override
  public UserPresenter get() {
    UserPresenter instance = new UserPresenter();
    // The order of the two setters does not matter, because each only assigns one field.
    UserPresenter_MembersInjector.injectMSectionService(
        instance, mSectionServiceProvider.get());
    UserPresenter_MembersInjector.injectMUserService(
        instance, mUserServiceProvider.get());
    return instance;
  }

  public static UserPresenter_Factory create(
      Provider<SectionService> mSectionServiceProvider,
      Provider<UserService> mUserServiceProvider) {
    return new UserPresenter_Factory(mSectionServiceProvider, mUserServiceProvider);
  }

  /** Proxies {@link UserPresenter#UserPresenter()}. */
  public static UserPresenter newInstance() {
    // Both services stay null, so start would fail at countSectionActive unless they are injected
    // first.
    return new UserPresenter();
  }
}
