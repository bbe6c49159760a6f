/*
 * Fills SectionPresenter's package-visible @Inject fields. injectMembers takes both values from
 * the stored providers, while the static setters assign values that the caller has already built,
 * as the factory does. Both paths end with the same two fields set.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.AlertEventService;
import com.seltaren.eezytrace.mvp.service.SectionService;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SectionPresenter_MembersInjector implements MembersInjector<SectionPresenter> {
  private final Provider<SectionService> mSectionServiceProvider;

  private final Provider<AlertEventService> mAlertEventServiceProvider;

  public SectionPresenter_MembersInjector(
      Provider<SectionService> mSectionServiceProvider,
      Provider<AlertEventService> mAlertEventServiceProvider) {
    this.mSectionServiceProvider = mSectionServiceProvider;
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
  }

  public static MembersInjector<SectionPresenter> create(
      Provider<SectionService> mSectionServiceProvider,
      Provider<AlertEventService> mAlertEventServiceProvider) {
    return new SectionPresenter_MembersInjector(mSectionServiceProvider, mAlertEventServiceProvider);
  }

  @Override
  public void injectMembers(SectionPresenter instance) {
    // Each call makes a new Lazy wrapper. Caching happens per wrapper, so whether presenters share
    // one service depends on what the provider returns.
    instance.mSectionService = DoubleCheck.lazy(mSectionServiceProvider);
    // Fetched at injection time, not on first use.
    instance.mAlertEventService = mAlertEventServiceProvider.get();
  }

  /**
   * Assigns the given Lazy as is; the caller decides whether it caches.
   */
  public static void injectMSectionService(
      SectionPresenter instance,
      Lazy<SectionService> mSectionService) {
    instance.mSectionService = mSectionService;
  }

  public static void injectMAlertEventService(
      SectionPresenter instance,
      AlertEventService mAlertEventService) {
    instance.mAlertEventService = mAlertEventService;
  }
}
