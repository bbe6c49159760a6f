/*
 * Sets the NetworkStateService field on an existing NetworkPresenter. injectMembers fetches a
 * service from the provider on each call and passes it to the static injectMNetworkStateService.
 * NetworkPresenter_Factory also calls that static method.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.NetworkStateService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkPresenter_MembersInjector implements MembersInjector<NetworkPresenter> {
  private final Provider<NetworkStateService> mNetworkStateServiceProvider;

  public NetworkPresenter_MembersInjector(
      Provider<NetworkStateService> mNetworkStateServiceProvider) {
    this.mNetworkStateServiceProvider = mNetworkStateServiceProvider;
  }

  public static MembersInjector<NetworkPresenter> create(
      Provider<NetworkStateService> mNetworkStateServiceProvider) {
    return new NetworkPresenter_MembersInjector(mNetworkStateServiceProvider);
  }

  @Override
  public void injectMembers(NetworkPresenter instance) {
    injectMNetworkStateService(instance, mNetworkStateServiceProvider.get());
  }

  public static void injectMNetworkStateService(
      NetworkPresenter instance, NetworkStateService mNetworkStateService) {
    // This direct write relies on the field being package-visible and on both classes sharing a
    // package; making the field private would break it.
    instance.mNetworkStateService = mNetworkStateService;
  }
}
