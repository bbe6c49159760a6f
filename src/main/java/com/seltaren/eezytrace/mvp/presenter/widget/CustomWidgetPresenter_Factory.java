/*
 * Supplies CustomWidgetPresenter instances for dependency injection. get constructs a presenter
 * with the no-argument constructor, then sets its CustomWidgetService from the provider through
 * CustomWidgetPresenter_MembersInjector's static setter. Each returned presenter therefore has its
 * service before takeView is called.
 */
package com.seltaren.eezytrace.mvp.presenter.widget;

import com.seltaren.eezytrace.mvp.service.widget.CustomWidgetService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomWidgetPresenter_Factory implements Factory<CustomWidgetPresenter> {
  private final Provider<CustomWidgetService> injectCustomWidgetServiceProvider;

  public CustomWidgetPresenter_Factory(
      Provider<CustomWidgetService> injectCustomWidgetServiceProvider) {
    this.injectCustomWidgetServiceProvider = injectCustomWidgetServiceProvider;
  }

  @Override
  public CustomWidgetPresenter get() {
    CustomWidgetPresenter instance = newInstance();
    // The provider is queried on each get, so whether presenters share a service depends on its
    // binding.
    CustomWidgetPresenter_MembersInjector.injectInjectCustomWidgetService(instance, injectCustomWidgetServiceProvider.get());
    return instance;
  }

  public static CustomWidgetPresenter_Factory create(
      Provider<CustomWidgetService> injectCustomWidgetServiceProvider) {
    return new CustomWidgetPresenter_Factory(injectCustomWidgetServiceProvider);
  }

  /**
   * Returns a presenter with no service set; one must be injected before a view is attached.
   */
  public static CustomWidgetPresenter newInstance() {
    return new CustomWidgetPresenter();
  }
}
