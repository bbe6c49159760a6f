/*
 * Writes an AlertEventDAO into an existing AlertEventService's package-private field. It does this
 * from a stored provider through injectMembers, or directly through the static method that
 * AlertEventService_Factory calls. The field write is allowed because this class is in the
 * service's package.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertEventService_MembersInjector implements MembersInjector<AlertEventService> {
  private final Provider<AlertEventDAO> mAlertEventDAOProvider;

  public AlertEventService_MembersInjector(
      Provider<AlertEventDAO> mAlertEventDAOProvider) {
    this.mAlertEventDAOProvider = mAlertEventDAOProvider;
  }

  public static MembersInjector<AlertEventService> create(
      Provider<AlertEventDAO> mAlertEventDAOProvider) {
    return new AlertEventService_MembersInjector(mAlertEventDAOProvider);
  }

  @Override
  public void injectMembers(AlertEventService instance) {
    // The provider is read on each call, so the service gets whatever DAO the provider supplies at
    // that moment.
    injectMAlertEventDAO(instance, mAlertEventDAOProvider.get());
  }

  public static void injectMAlertEventDAO(AlertEventService instance, AlertEventDAO mAlertEventDAO) {
    instance.mAlertEventDAO = mAlertEventDAO;
  }
}
