/*
 * Sets the two DAO fields of an existing CustomWidgetService from providers, either through
 * injectMembers or through the static per-field methods that CustomWidgetService_Factory calls
 * directly. Each injection fetches from the providers again and overwrites any value already in
 * the field.
 */
package com.seltaren.eezytrace.mvp.service.widget;

import com.seltaren.eezytrace.database.dao.widget.WidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetDAO;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomWidgetService_MembersInjector implements MembersInjector<CustomWidgetService> {
  private final Provider<WidgetComponentDAO> mWidgetComponentDAOProvider;

  private final Provider<WidgetDAO> mWidgetDAOProvider;

  public CustomWidgetService_MembersInjector(
      Provider<WidgetComponentDAO> mWidgetComponentDAOProvider,
      Provider<WidgetDAO> mWidgetDAOProvider) {
    this.mWidgetComponentDAOProvider = mWidgetComponentDAOProvider;
    this.mWidgetDAOProvider = mWidgetDAOProvider;
  }

  public static MembersInjector<CustomWidgetService> create(
      Provider<WidgetComponentDAO> mWidgetComponentDAOProvider,
      Provider<WidgetDAO> mWidgetDAOProvider) {
    return new CustomWidgetService_MembersInjector(mWidgetComponentDAOProvider, mWidgetDAOProvider);
  }

  /**
   * Both fields are filled on each call, component DAO first, and neither provider result is
   * checked for null.
   */
  @Override
  public void injectMembers(CustomWidgetService instance) {
    injectMWidgetComponentDAO(instance, mWidgetComponentDAOProvider.get());
    injectMWidgetDAO(instance, mWidgetDAOProvider.get());
  }

  /**
   * Writes the field directly, which works because the field has package access and this class
   * shares the service's package.
   */
  public static void injectMWidgetComponentDAO(CustomWidgetService instance,
      WidgetComponentDAO mWidgetComponentDAO) {
    instance.mWidgetComponentDAO = mWidgetComponentDAO;
  }

  public static void injectMWidgetDAO(CustomWidgetService instance, WidgetDAO mWidgetDAO) {
    instance.mWidgetDAO = mWidgetDAO;
  }
}
