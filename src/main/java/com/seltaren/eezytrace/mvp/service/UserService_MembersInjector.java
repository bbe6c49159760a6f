/*
 * Fills UserService's injected alert event service and DAO fields. injectMembers asks each
 * provider for a value on every call and assigns them in that order. The static inject methods
 * write the fields directly, which relies on this class sharing UserService's package.
 * UserService_Factory also reuses them after it constructs the service.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.core.UserDAO;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserService_MembersInjector implements MembersInjector<UserService> {
  private final Provider<AlertEventService> mAlertEventServiceProvider;

  private final Provider<UserDAO> userDAOProvider;

  public UserService_MembersInjector(
      Provider<AlertEventService> mAlertEventServiceProvider, Provider<UserDAO> userDAOProvider) {
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
    this.userDAOProvider = userDAOProvider;
  }

  public static MembersInjector<UserService> create(
      Provider<AlertEventService> mAlertEventServiceProvider, Provider<UserDAO> userDAOProvider) {
    return new UserService_MembersInjector(mAlertEventServiceProvider, userDAOProvider);
  }

  @Override
  public void injectMembers(UserService instance) {
    injectMAlertEventService(instance, mAlertEventServiceProvider.get());
    injectUserDAO(instance, userDAOProvider.get());
  }

  public static void injectMAlertEventService(
      UserService instance, AlertEventService mAlertEventService) {
    instance.mAlertEventService = mAlertEventService;
  }

  public static void injectUserDAO(UserService instance, UserDAO userDAO) {
    instance.userDAO = userDAO;
  }
}
