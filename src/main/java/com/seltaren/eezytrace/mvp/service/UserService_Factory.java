/*
 * Dagger factory for UserService. get() constructs it with the no-arg constructor, then fetches an
 * AlertEventService and a UserDAO from their providers and assigns them in that order through
 * UserService_MembersInjector. newInstance() returns the bare instance with both fields unset, and
 * create() builds a new factory around the two providers.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.core.UserDAO;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserService_Factory implements Factory<UserService> {
  private final Provider<AlertEventService> mAlertEventServiceProvider;

  private final Provider<UserDAO> userDAOProvider;

  public UserService_Factory(
      Provider<AlertEventService> mAlertEventServiceProvider, Provider<UserDAO> userDAOProvider) {
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
    this.userDAOProvider = userDAOProvider;
  }

  @Override
  public UserService get() {
    UserService instance = new UserService();
    UserService_MembersInjector.injectMAlertEventService(
        instance, mAlertEventServiceProvider.get());
    UserService_MembersInjector.injectUserDAO(instance, userDAOProvider.get());
    return instance;
  }

  public static UserService_Factory create(
      Provider<AlertEventService> mAlertEventServiceProvider, Provider<UserDAO> userDAOProvider) {
    return new UserService_Factory(mAlertEventServiceProvider, userDAOProvider);
  }

  public static UserService newInstance() {
    return new UserService();
  }
}
