/*
 * Supplies CustomWidgetService instances. get builds a new service with newInstance and then sets
 * its two DAO fields from the providers through CustomWidgetService_MembersInjector, so each call
 * returns a fresh instance with both fields filled.
 */
package com.seltaren.eezytrace.mvp.service.widget;

import com.seltaren.eezytrace.database.dao.widget.WidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetDAO;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomWidgetService_Factory implements Factory<CustomWidgetService> {
  private final Provider<WidgetComponentDAO> mWidgetComponentDAOProvider;

  private final Provider<WidgetDAO> mWidgetDAOProvider;

  public CustomWidgetService_Factory(
      Provider<WidgetComponentDAO> mWidgetComponentDAOProvider,
      Provider<WidgetDAO> mWidgetDAOProvider) {
    this.mWidgetComponentDAOProvider = mWidgetComponentDAOProvider;
    this.mWidgetDAOProvider = mWidgetDAOProvider;
  }

  /**
   * Construction comes first and field injection second because the DAOs are fields, not
   * constructor parameters. Each call asks both providers again.
   */
  @Override
  public CustomWidgetService get() {
    CustomWidgetService instance = newInstance();
    CustomWidgetService_MembersInjector.injectMWidgetComponentDAO(instance, mWidgetComponentDAOProvider.get());
    CustomWidgetService_MembersInjector.injectMWidgetDAO(instance, mWidgetDAOProvider.get());
    return instance;
  }

  public static CustomWidgetService_Factory create(
      Provider<WidgetComponentDAO> mWidgetComponentDAOProvider,
      Provider<WidgetDAO> mWidgetDAOProvider) {
    return new CustomWidgetService_Factory(mWidgetComponentDAOProvider, mWidgetDAOProvider);
  }

  /**
   * Returns a service whose DAO fields are still null; they must be injected before
   * getResponseBeans is used.
   */
  public static CustomWidgetService newInstance() {
    return new CustomWidgetService();
  }
}
