/*
 * Sets the presenter field of CustomWidgetFragment from a provider. Each injection wraps the
 * provider in a new DoubleCheck Lazy, which calls the provider at most once and then returns the
 * cached presenter. The static method writes the package-private field directly, which is why it
 * lives in the same package.
 */
package com.seltaren.eezytrace.app.fragment.control.widget;

import com.seltaren.eezytrace.mvp.contract.widget.ICustomWidgetContract;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class CustomWidgetFragment_MembersInjector implements MembersInjector<CustomWidgetFragment> {
  private final Provider<ICustomWidgetContract.ICustomWidgetPresenter> mCustomWidgetPresenterLazyProvider;

  public CustomWidgetFragment_MembersInjector(
      Provider<ICustomWidgetContract.ICustomWidgetPresenter> mCustomWidgetPresenterLazyProvider) {
    this.mCustomWidgetPresenterLazyProvider = mCustomWidgetPresenterLazyProvider;
  }

  public static MembersInjector<CustomWidgetFragment> create(
      Provider<ICustomWidgetContract.ICustomWidgetPresenter> mCustomWidgetPresenterLazyProvider) {
    return new CustomWidgetFragment_MembersInjector(mCustomWidgetPresenterLazyProvider);
  }

  @Override
  public void injectMembers(CustomWidgetFragment instance) {
    // Each injected fragment gets its own Lazy, so presenter instances are not shared between
    // fragments through this wrapper.
    injectMCustomWidgetPresenterLazy(instance, DoubleCheck.lazy(mCustomWidgetPresenterLazyProvider));
  }

  public static void injectMCustomWidgetPresenterLazy(CustomWidgetFragment instance,
      Lazy<ICustomWidgetContract.ICustomWidgetPresenter> mCustomWidgetPresenterLazy) {
    instance.mCustomWidgetPresenterLazy = mCustomWidgetPresenterLazy;
  }
}
