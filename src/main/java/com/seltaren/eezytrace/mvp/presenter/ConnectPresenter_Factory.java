/*
 * Builds ConnectPresenter instances for dependency injection. get creates a new presenter on each
 * call and sets its four service fields through the static methods of
 * ConnectPresenter_MembersInjector. It takes a value from each Provider at that moment, so
 * services are resolved per call rather than when the factory is built. create is a static
 * shortcut for the constructor, and newInstance returns a presenter with no services set.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.BackgroundTodoService;
import com.seltaren.eezytrace.mvp.service.ConnectionService;
import com.seltaren.eezytrace.mvp.service.NetworkStateService;
import com.seltaren.eezytrace.mvp.service.SectionService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectPresenter_Factory implements Factory<ConnectPresenter> {

  /**
   * The providers are only stored here; none is asked for a value until get runs.
   */
  private final Provider<SectionService> sectionServiceProvider;

  private final Provider<ConnectionService> mConnectionServiceProvider;

  private final Provider<NetworkStateService> mNetworkStateServiceProvider;

  private final Provider<BackgroundTodoService> mBackgroundTodoServiceProvider;

  public ConnectPresenter_Factory(
      Provider<SectionService> sectionServiceProvider,
      Provider<ConnectionService> mConnectionServiceProvider,
      Provider<NetworkStateService> mNetworkStateServiceProvider,
      Provider<BackgroundTodoService> mBackgroundTodoServiceProvider) {
    this.sectionServiceProvider = sectionServiceProvider;
    this.mConnectionServiceProvider = mConnectionServiceProvider;
    this.mNetworkStateServiceProvider = mNetworkStateServiceProvider;
    this.mBackgroundTodoServiceProvider = mBackgroundTodoServiceProvider;
  }

  @Override
  public ConnectPresenter get() {
    // The no-argument constructor runs first and the services are assigned afterwards, so the
    // constructor body cannot use them.
    ConnectPresenter instance = new ConnectPresenter();
    ConnectPresenter_MembersInjector.injectSectionService(instance, sectionServiceProvider.get());
    ConnectPresenter_MembersInjector.injectMConnectionService(
        instance, mConnectionServiceProvider.get());
    ConnectPresenter_MembersInjector.injectMNetworkStateService(
        instance, mNetworkStateServiceProvider.get());
    ConnectPresenter_MembersInjector.injectMBackgroundTodoService(
        instance, mBackgroundTodoServiceProvider.get());
    return instance;
  }

  public static ConnectPresenter_Factory create(
      Provider<SectionService> sectionServiceProvider,
      Provider<ConnectionService> mConnectionServiceProvider,
      Provider<NetworkStateService> mNetworkStateServiceProvider,
      Provider<BackgroundTodoService> mBackgroundTodoServiceProvider) {
    return new ConnectPresenter_Factory(
        sectionServiceProvider,
        mConnectionServiceProvider,
        mNetworkStateServiceProvider,
        mBackgroundTodoServiceProvider);
  }

  /**
   * The returned presenter keeps all four service fields null until something injects them.
   */
  public static ConnectPresenter newInstance() {
    return new ConnectPresenter();
  }
}
