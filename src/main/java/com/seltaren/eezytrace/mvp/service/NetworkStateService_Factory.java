/*
 * Supplies NetworkStateService for dependency injection: get and newInstance each build a new
 * service, while create always returns the one shared factory.
 */
package com.seltaren.eezytrace.mvp.service;

import dagger.internal.Factory;

public final class NetworkStateService_Factory implements Factory<NetworkStateService> {
  private static final NetworkStateService_Factory INSTANCE = new NetworkStateService_Factory();

  @Override
  public NetworkStateService get() {
    return new NetworkStateService();
  }

  public static NetworkStateService_Factory create() {
    return INSTANCE;
  }

  public static NetworkStateService newInstance() {
    return new NetworkStateService();
  }
}
