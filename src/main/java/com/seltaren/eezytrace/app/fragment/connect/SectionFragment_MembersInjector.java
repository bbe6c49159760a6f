/*
 * Fills the presenter field of an already constructed SectionFragment. injectMembers wraps the
 * stored provider in a fresh DoubleCheck.lazy on each call. The static injectMSectionPresenter is
 * the single field write, and the factory uses it too.
 */
package com.seltaren.eezytrace.app.fragment.connect;

import com.seltaren.eezytrace.mvp.contract.ISectionContract;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SectionFragment_MembersInjector implements MembersInjector<SectionFragment> {
  private final Provider<ISectionContract.ISectionPresenter> mSectionPresenterProvider;

  public SectionFragment_MembersInjector(
      Provider<ISectionContract.ISectionPresenter> mSectionPresenterProvider) {
    this.mSectionPresenterProvider = mSectionPresenterProvider;
  }

  public static MembersInjector<SectionFragment> create(
      Provider<ISectionContract.ISectionPresenter> mSectionPresenterProvider) {
    return new SectionFragment_MembersInjector(mSectionPresenterProvider);
  }

  @Override
  public void injectMembers(SectionFragment instance) {
    injectMSectionPresenter(instance, DoubleCheck.lazy(mSectionPresenterProvider));
  }

  public static void injectMSectionPresenter(SectionFragment instance,
      Lazy<ISectionContract.ISectionPresenter> mSectionPresenter) {
    // Writes the package-private field directly, so this class must stay in the fragment's
    // package.
    instance.mSectionPresenter = mSectionPresenter;
  }
}
