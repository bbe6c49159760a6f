/*
 * Dagger factory that builds an AlertEventService with its no-argument constructor and then writes
 * the provider's AlertEventDAO into its field. get() asks the provider on every call, and create
 * only wraps the provider. newInstance returns a service whose DAO field is unset until injected.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlertEventService_Factory implements Factory<AlertEventService> {
  private final Provider<AlertEventDAO> mAlertEventDAOProvider;

  public AlertEventService_Factory(
      Provider<AlertEventDAO> mAlertEventDAOProvider) {
    this.mAlertEventDAOProvider = mAlertEventDAOProvider;
  }

  @Override
  public AlertEventService get() {
    AlertEventService instance = new AlertEventService();
    AlertEventService_MembersInjector.injectMAlertEventDAO(instance, mAlertEventDAOProvider.get());
    return instance;
  }

  public static AlertEventService_Factory create(
      Provider<AlertEventDAO> mAlertEventDAOProvider) {
    return new AlertEventService_Factory(mAlertEventDAOProvider);
  }

  public static AlertEventService newInstance() {
    return new AlertEventService();
  }
}
