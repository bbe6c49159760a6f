/*
 * Supplies PasswordCheckService for dependency injection: get and newInstance each build a new
 * service, while create always returns the one shared factory.
 */
package com.seltaren.eezytrace.mvp.service;

import dagger.internal.Factory;

public final class PasswordCheckService_Factory implements Factory<PasswordCheckService> {
  private static final PasswordCheckService_Factory INSTANCE = new PasswordCheckService_Factory();

  @Override
  public PasswordCheckService get() {
    return new PasswordCheckService();
  }

  public static PasswordCheckService_Factory create() {
    return INSTANCE;
  }

  public static PasswordCheckService newInstance() {
    return new PasswordCheckService();
  }
}
