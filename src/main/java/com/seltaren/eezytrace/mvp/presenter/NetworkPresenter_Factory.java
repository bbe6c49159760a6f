/*
 * Builds NetworkPresenter instances for injection. get creates a presenter with its no-argument
 * constructor, then sets its service field through NetworkPresenter_MembersInjector, so each
 * instance from get has a service.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.NetworkStateService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkPresenter_Factory implements Factory<NetworkPresenter> {
  private final Provider<NetworkStateService> mNetworkStateServiceProvider;

  public NetworkPresenter_Factory(Provider<NetworkStateService> mNetworkStateServiceProvider) {
    this.mNetworkStateServiceProvider = mNetworkStateServiceProvider;
  }

  @Override
  public NetworkPresenter get() {
    NetworkPresenter instance = new NetworkPresenter();
    // The provider is asked once per get call.
    NetworkPresenter_MembersInjector.injectMNetworkStateService(
        instance, mNetworkStateServiceProvider.get());
    return instance;
  }

  public static NetworkPresenter_Factory create(
      Provider<NetworkStateService> mNetworkStateServiceProvider) {
    return new NetworkPresenter_Factory(mNetworkStateServiceProvider);
  }

  /**
   * This instance has no service set; it must be injected before startTestConnection is called.
   */
  public static NetworkPresenter newInstance() {
    return new NetworkPresenter();
  }
}
