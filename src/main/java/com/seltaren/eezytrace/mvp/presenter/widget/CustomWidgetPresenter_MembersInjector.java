/*
 * Sets the injected CustomWidgetService field on an existing CustomWidgetPresenter. injectMembers
 * takes a value from the provider on each call and passes it to injectInjectCustomWidgetService.
 * CustomWidgetPresenter_Factory calls that same method right after construction, so both paths
 * write the field the same way.
 */
package com.seltaren.eezytrace.mvp.presenter.widget;

import com.seltaren.eezytrace.mvp.service.widget.CustomWidgetService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomWidgetPresenter_MembersInjector implements MembersInjector<CustomWidgetPresenter> {
  private final Provider<CustomWidgetService> injectCustomWidgetServiceProvider;

  public CustomWidgetPresenter_MembersInjector(
      Provider<CustomWidgetService> injectCustomWidgetServiceProvider) {
    this.injectCustomWidgetServiceProvider = injectCustomWidgetServiceProvider;
  }

  public static MembersInjector<CustomWidgetPresenter> create(
      Provider<CustomWidgetService> injectCustomWidgetServiceProvider) {
    return new CustomWidgetPresenter_MembersInjector(injectCustomWidgetServiceProvider);
  }

  @Override
  public void injectMembers(CustomWidgetPresenter instance) {
    injectInjectCustomWidgetService(instance, injectCustomWidgetServiceProvider.get());
  }

  public static void injectInjectCustomWidgetService(CustomWidgetPresenter instance,
      CustomWidgetService injectCustomWidgetService) {
    // Assigns the package-private field directly, which Java only permits from the presenter's own
    // package.
    instance.injectCustomWidgetService = injectCustomWidgetService;
  }
}
