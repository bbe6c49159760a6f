/*
 * Fills the package-visible mNetworkPresenter field of an existing WifiConnectionDialog.
 * injectMembers asks the provider for a presenter each time and hands it to the static
 * injectMNetworkPresenter, which WifiConnectionDialog_Factory also calls directly after
 * constructing a dialog.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import com.seltaren.eezytrace.mvp.contract.INetworkContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiConnectionDialog_MembersInjector
    implements MembersInjector<WifiConnectionDialog> {
  private final Provider<INetworkContract.INetworkPresenter> mNetworkPresenterProvider;

  public WifiConnectionDialog_MembersInjector(
      Provider<INetworkContract.INetworkPresenter> mNetworkPresenterProvider) {
    this.mNetworkPresenterProvider = mNetworkPresenterProvider;
  }

  public static MembersInjector<WifiConnectionDialog> create(
      Provider<INetworkContract.INetworkPresenter> mNetworkPresenterProvider) {
    return new WifiConnectionDialog_MembersInjector(mNetworkPresenterProvider);
  }

  @Override
  public void injectMembers(WifiConnectionDialog instance) {
    injectMNetworkPresenter(instance, mNetworkPresenterProvider.get());
  }

  /**
   * Writes the field directly, replacing any presenter already set.
   */
  public static void injectMNetworkPresenter(
      WifiConnectionDialog instance, INetworkContract.INetworkPresenter mNetworkPresenter) {
    instance.mNetworkPresenter = mNetworkPresenter;
  }
}
