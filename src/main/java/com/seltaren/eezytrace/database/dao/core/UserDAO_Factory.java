package com.seltaren.eezytrace.database.dao.core;

import dagger.internal.Factory;

/**
 * Injection factory for UserDAO. The factory object is shared, but get returns a new UserDAO on
 * every call.
 */
public final class UserDAO_Factory implements Factory<UserDAO> {
  private static final UserDAO_Factory INSTANCE = new UserDAO_Factory();

  @Override
  public UserDAO get() {
    return newInstance();
  }

  public static UserDAO_Factory create() {
    return INSTANCE;
  }

  public static UserDAO newInstance() {
    return new UserDAO();
  }
}
