/*
 * Injects NetworkReceiver's members for Dagger: it holds a provider of NetworkStateService and, in
 * injectMembers, takes one instance from it and writes it into the receiver's package-private
 * field. The static injectMNetworkStateService does that field write and can be called directly
 * with an instance already at hand.
 */
package com.seltaren.eezytrace.receiver;

import com.seltaren.eezytrace.mvp.service.NetworkStateService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkReceiver_MembersInjector implements MembersInjector<NetworkReceiver> {
  private final Provider<NetworkStateService> mNetworkStateServiceProvider;

  public NetworkReceiver_MembersInjector(Provider<NetworkStateService> mNetworkStateServiceProvider) {
    this.mNetworkStateServiceProvider = mNetworkStateServiceProvider;
  }

  public static MembersInjector<NetworkReceiver> create(
      Provider<NetworkStateService> mNetworkStateServiceProvider) {
    return new NetworkReceiver_MembersInjector(mNetworkStateServiceProvider);
  }

  @Override
  public void injectMembers(NetworkReceiver instance) {
    injectMNetworkStateService(instance, mNetworkStateServiceProvider.get());
  }

  public static void injectMNetworkStateService(
      NetworkReceiver instance, NetworkStateService mNetworkStateService) {
    instance.mNetworkStateService = mNetworkStateService;
  }
}
