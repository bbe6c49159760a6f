/*
 * Builds SectionPresenter instances for Dagger. get() calls the no-argument constructor, then
 * fills both injected fields through the static setters of SectionPresenter_MembersInjector. The
 * section service is wrapped in a Lazy, while the alert service is fetched right away. create
 * returns a factory; newInstance returns a presenter whose fields are not injected.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezytrace.mvp.service.AlertEventService;
import com.seltaren.eezytrace.mvp.service.SectionService;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SectionPresenter_Factory implements Factory<SectionPresenter> {
  private final Provider<SectionService> mSectionServiceProvider;

  private final Provider<AlertEventService> mAlertEventServiceProvider;

  public SectionPresenter_Factory(
      Provider<SectionService> mSectionServiceProvider,
      Provider<AlertEventService> mAlertEventServiceProvider) {
    this.mSectionServiceProvider = mSectionServiceProvider;
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
  }

  @Override
  public SectionPresenter get() {
    SectionPresenter instance = new SectionPresenter();
    // DoubleCheck.lazy postpones the provider's get() until the first Lazy.get() and caches the
    // result.
    SectionPresenter_MembersInjector.injectMSectionService(
        instance, DoubleCheck.lazy(mSectionServiceProvider));
    SectionPresenter_MembersInjector.injectMAlertEventService(
        instance, mAlertEventServiceProvider.get());
    return instance;
  }

  public static SectionPresenter_Factory create(
      Provider<SectionService> mSectionServiceProvider,
      Provider<AlertEventService> mAlertEventServiceProvider) {
    return new SectionPresenter_Factory(mSectionServiceProvider, mAlertEventServiceProvider);
  }

  /** Proxies {@link SectionPresenter#SectionPresenter()}. */
  public static SectionPresenter newInstance() {
    // Both service fields stay null here, so they must be injected before the presenter is used.
    return new SectionPresenter();
  }
}
