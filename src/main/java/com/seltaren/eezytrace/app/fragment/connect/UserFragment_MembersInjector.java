/*
 * Fills the presenter field of an existing UserFragment, calling the provider once for each
 * injectMembers call. The static injectMUserPresenter is the single field write, and the factory
 * uses it too.
 */
package com.seltaren.eezytrace.app.fragment.connect;

import com.seltaren.eezytrace.mvp.contract.IUserContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserFragment_MembersInjector implements MembersInjector<UserFragment> {
  private final Provider<IUserContract.IUserPresenter> mUserPresenterProvider;

  public UserFragment_MembersInjector(Provider<IUserContract.IUserPresenter> mUserPresenterProvider) {
    this.mUserPresenterProvider = mUserPresenterProvider;
  }

  public static MembersInjector<UserFragment> create(
      Provider<IUserContract.IUserPresenter> mUserPresenterProvider) {
    return new UserFragment_MembersInjector(mUserPresenterProvider);
  }

  @Override
  public void injectMembers(UserFragment instance) {
    injectMUserPresenter(instance, mUserPresenterProvider.get());
  }

  public static void injectMUserPresenter(UserFragment instance,
      IUserContract.IUserPresenter mUserPresenter) {
    // Writes the package-private field directly, which only classes in this package can reach.
    instance.mUserPresenter = mUserPresenter;
  }
}
