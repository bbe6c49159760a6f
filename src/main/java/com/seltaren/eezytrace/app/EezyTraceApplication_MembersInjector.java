/*
 * Injects five Android dispatching injectors into the application object: one each for activities,
 * services, androidx fragments, framework fragments and broadcast receivers. Each injector arrives
 * as a Provider held from construction, and injectMembers asks every provider for a value once per
 * call and writes it straight into the matching application field. The static per-field inject
 * methods let one field be set without the full set of providers. The direct field writes require
 * those application fields to be visible from this package.
 */
package com.seltaren.eezytrace.app;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class EezyTraceApplication_MembersInjector implements MembersInjector<EezyTraceApplication> {
  private final Provider<DispatchingAndroidInjector<Activity>> dispatchingActivityInjectorProvider;

  private final Provider<DispatchingAndroidInjector<Service>> dispatchingServiceInjectorProvider;

  /**
   * This Fragment is the androidx class imported above, while the next provider uses the framework
   * android.app.Fragment, so the two are distinct injector types.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentV4DispatchingAndroidInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentDispatchingAndroidInjectorProvider;

  private final Provider<DispatchingAndroidInjector<BroadcastReceiver>> mBroadcastReceiverDispatchingAndroidInjectorProvider;

  public EezyTraceApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> dispatchingActivityInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> dispatchingServiceInjectorProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentV4DispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<BroadcastReceiver>> mBroadcastReceiverDispatchingAndroidInjectorProvider) {
    this.dispatchingActivityInjectorProvider = dispatchingActivityInjectorProvider;
    this.dispatchingServiceInjectorProvider = dispatchingServiceInjectorProvider;
    this.fragmentV4DispatchingAndroidInjectorProvider = fragmentV4DispatchingAndroidInjectorProvider;
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.mBroadcastReceiverDispatchingAndroidInjectorProvider = mBroadcastReceiverDispatchingAndroidInjectorProvider;
  }

  /**
   * Static factory equivalent to the constructor, returning the object typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<EezyTraceApplication> create(
      Provider<DispatchingAndroidInjector<Activity>> dispatchingActivityInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> dispatchingServiceInjectorProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentV4DispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<BroadcastReceiver>> mBroadcastReceiverDispatchingAndroidInjectorProvider) {
    return new EezyTraceApplication_MembersInjector(dispatchingActivityInjectorProvider, dispatchingServiceInjectorProvider, fragmentV4DispatchingAndroidInjectorProvider, fragmentDispatchingAndroidInjectorProvider, mBroadcastReceiverDispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(EezyTraceApplication instance) {
    // Providers are queried at injection time, not at construction, so each call stores whatever
    // the providers return then. The five writes are independent of each other.
    injectDispatchingActivityInjector(instance, dispatchingActivityInjectorProvider.get());
    injectDispatchingServiceInjector(instance, dispatchingServiceInjectorProvider.get());
    injectFragmentV4DispatchingAndroidInjector(instance, fragmentV4DispatchingAndroidInjectorProvider.get());
    injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectMBroadcastReceiverDispatchingAndroidInjector(instance, mBroadcastReceiverDispatchingAndroidInjectorProvider.get());
  }

  /**
   * Writes the field directly with no null check, so a null injector is stored as is.
   */
  public static void injectDispatchingActivityInjector(EezyTraceApplication instance,
      DispatchingAndroidInjector<Activity> dispatchingActivityInjector) {
    instance.dispatchingActivityInjector = dispatchingActivityInjector;
  }

  public static void injectDispatchingServiceInjector(EezyTraceApplication instance,
      DispatchingAndroidInjector<Service> dispatchingServiceInjector) {
    instance.dispatchingServiceInjector = dispatchingServiceInjector;
  }

  public static void injectFragmentV4DispatchingAndroidInjector(EezyTraceApplication instance,
      DispatchingAndroidInjector<Fragment> fragmentV4DispatchingAndroidInjector) {
    instance.fragmentV4DispatchingAndroidInjector = fragmentV4DispatchingAndroidInjector;
  }

  public static void injectFragmentDispatchingAndroidInjector(EezyTraceApplication instance,
      DispatchingAndroidInjector<android.app.Fragment> fragmentDispatchingAndroidInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentDispatchingAndroidInjector;
  }

  public static void injectMBroadcastReceiverDispatchingAndroidInjector(
      EezyTraceApplication instance,
      DispatchingAndroidInjector<BroadcastReceiver> mBroadcastReceiverDispatchingAndroidInjector) {
    instance.mBroadcastReceiverDispatchingAndroidInjector = mBroadcastReceiverDispatchingAndroidInjector;
  }
}
