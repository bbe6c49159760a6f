/*
 * Builds a SectionFragment and injects its presenter as a Lazy made by DoubleCheck.lazy. The
 * presenter provider is not called until the fragment first calls get() on that Lazy.
 */
package com.seltaren.eezytrace.app.fragment.connect;

import com.seltaren.eezytrace.mvp.contract.ISectionContract;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SectionFragment_Factory implements Factory<SectionFragment> {
  private final Provider<ISectionContract.ISectionPresenter> mSectionPresenterProvider;

  public SectionFragment_Factory(
      Provider<ISectionContract.ISectionPresenter> mSectionPresenterProvider) {
    this.mSectionPresenterProvider = mSectionPresenterProvider;
  }

  @Override
  public SectionFragment get() {
    SectionFragment instance = newInstance();
    // Each fragment gets its own DoubleCheck wrapper, so every fragment built here calls the
    // provider at most once, on its own first get().
    SectionFragment_MembersInjector.injectMSectionPresenter(instance, DoubleCheck.lazy(mSectionPresenterProvider));
    return instance;
  }

  public static SectionFragment_Factory create(
      Provider<ISectionContract.ISectionPresenter> mSectionPresenterProvider) {
    return new SectionFragment_Factory(mSectionPresenterProvider);
  }

  public static SectionFragment newInstance() {
    return new SectionFragment();
  }
}
