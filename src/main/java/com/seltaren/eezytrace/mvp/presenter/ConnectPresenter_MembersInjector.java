/*
 * Sets the four injected service fields of an existing ConnectPresenter. injectMembers takes one
 * value from each Provider and passes it to the matching static method, which writes the field
 * directly. This works because those fields are package-private and this class shares the
 * presenter's package. ConnectPresenter_Factory.get calls the same static methods, so both paths
 * assign the same fields in the same order.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.BackgroundTodoService;
import com.seltaren.eezytrace.mvp.service.ConnectionService;
import com.seltaren.eezytrace.mvp.service.NetworkStateService;
import com.seltaren.eezytrace.mvp.service.SectionService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectPresenter_MembersInjector implements MembersInjector<ConnectPresenter> {

  private final Provider<SectionService> sectionServiceProvider;

  private final Provider<ConnectionService> mConnectionServiceProvider;

  private final Provider<NetworkStateService> mNetworkStateServiceProvider;

  private final Provider<BackgroundTodoService> mBackgroundTodoServiceProvider;

  public ConnectPresenter_MembersInjector(
      Provider<SectionService> sectionServiceProvider,
      Provider<ConnectionService> mConnectionServiceProvider,
      Provider<NetworkStateService> mNetworkStateServiceProvider,
      Provider<BackgroundTodoService> mBackgroundTodoServiceProvider) {
    this.sectionServiceProvider = sectionServiceProvider;
    this.mConnectionServiceProvider = mConnectionServiceProvider;
    this.mNetworkStateServiceProvider = mNetworkStateServiceProvider;
    this.mBackgroundTodoServiceProvider = mBackgroundTodoServiceProvider;
  }

  /**
   * Overwrites any values already in the fields with whatever the providers return at this call.
   */
  @Override
  public void injectMembers(ConnectPresenter instance) {
    injectSectionService(instance, sectionServiceProvider.get());
    injectMConnectionService(instance, mConnectionServiceProvider.get());
    injectMNetworkStateService(instance, mNetworkStateServiceProvider.get());
    injectMBackgroundTodoService(instance, mBackgroundTodoServiceProvider.get());
  }

  /**
   * Returned as the MembersInjector interface; the providers are only stored until injectMembers
   * runs.
   */
  public static MembersInjector<ConnectPresenter> create(
      Provider<SectionService> sectionServiceProvider,
      Provider<ConnectionService> mConnectionServiceProvider,
      Provider<NetworkStateService> mNetworkStateServiceProvider,
      Provider<BackgroundTodoService> mBackgroundTodoServiceProvider) {
    return new ConnectPresenter_MembersInjector(
        sectionServiceProvider,
        mConnectionServiceProvider,
        mNetworkStateServiceProvider,
        mBackgroundTodoServiceProvider);
  }

  /**
   * Each static injector writes one field without checks, so a null argument leaves that field
   * null and the presenter fails only when it uses the service.
   */
  public static void injectSectionService(
      ConnectPresenter instance, SectionService sectionService) {
    instance.sectionService = sectionService;
  }

  public static void injectMConnectionService(
      ConnectPresenter instance, ConnectionService mConnectionService) {
    instance.mConnectionService = mConnectionService;
  }

  public static void injectMNetworkStateService(
      ConnectPresenter instance, NetworkStateService mNetworkStateService) {
    instance.mNetworkStateService = mNetworkStateService;
  }

  public static void injectMBackgroundTodoService(
      ConnectPresenter instance, BackgroundTodoService mBackgroundTodoService) {
    instance.mBackgroundTodoService = mBackgroundTodoService;
  }
}
