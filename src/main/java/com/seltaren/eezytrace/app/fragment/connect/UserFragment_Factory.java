/*
 * Builds a UserFragment and injects its presenter eagerly. The provider's get() runs once per
 * fragment during construction, with no Lazy wrapper, so any failure building the presenter
 * surfaces here.
 */
package com.seltaren.eezytrace.app.fragment.connect;

import com.seltaren.eezytrace.mvp.contract.IUserContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserFragment_Factory implements Factory<UserFragment> {
  private final Provider<IUserContract.IUserPresenter> mUserPresenterProvider;

  public UserFragment_Factory(Provider<IUserContract.IUserPresenter> mUserPresenterProvider) {
    this.mUserPresenterProvider = mUserPresenterProvider;
  }

  @Override
  public UserFragment get() {
    UserFragment instance = newInstance();
    // Whether fragments share a presenter depends only on the provider; this class adds no
    // caching.
    UserFragment_MembersInjector.injectMUserPresenter(instance, mUserPresenterProvider.get());
    return instance;
  }

  public static UserFragment_Factory create(
      Provider<IUserContract.IUserPresenter> mUserPresenterProvider) {
    return new UserFragment_Factory(mUserPresenterProvider);
  }

  public static UserFragment newInstance() {
    return new UserFragment();
  }
}
