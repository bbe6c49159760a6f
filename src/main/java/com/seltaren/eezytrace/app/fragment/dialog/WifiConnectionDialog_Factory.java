/*
 * Builds WifiConnectionDialog instances for injection. get creates the dialog with its no-argument
 * constructor, then fills its presenter field through WifiConnectionDialog_MembersInjector, using
 * a presenter taken from the provider on every call.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import com.seltaren.eezytrace.mvp.contract.INetworkContract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiConnectionDialog_Factory implements Factory<WifiConnectionDialog> {
  private final Provider<INetworkContract.INetworkPresenter> mNetworkPresenterProvider;

  public WifiConnectionDialog_Factory(Provider<INetworkContract.INetworkPresenter> mNetworkPresenterProvider) {
    this.mNetworkPresenterProvider = mNetworkPresenterProvider;
  }

  @Override
  public WifiConnectionDialog get() {
    WifiConnectionDialog instance = newInstance();
    WifiConnectionDialog_MembersInjector.injectMNetworkPresenter(
        instance, mNetworkPresenterProvider.get());
    return instance;
  }

  public static WifiConnectionDialog_Factory create(
      Provider<INetworkContract.INetworkPresenter> mNetworkPresenterProvider) {
    return new WifiConnectionDialog_Factory(mNetworkPresenterProvider);
  }

  /**
   * Returns a dialog whose presenter field is still unset; only get injects it.
   */
  public static WifiConnectionDialog newInstance() {
    return new WifiConnectionDialog();
  }
}
