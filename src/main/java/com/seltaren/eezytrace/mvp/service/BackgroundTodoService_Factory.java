/*
 * Dagger factory for BackgroundTodoService, which has no dependencies. create always returns one
 * shared factory, while get and newInstance each build a new service.
 */
package com.seltaren.eezytrace.mvp.service;

import dagger.internal.Factory;

public final class BackgroundTodoService_Factory implements Factory<BackgroundTodoService> {
  private static final BackgroundTodoService_Factory INSTANCE = new BackgroundTodoService_Factory();

  @Override
  public BackgroundTodoService get() {
    return new BackgroundTodoService();
  }

  public static BackgroundTodoService_Factory create() {
    return INSTANCE;
  }

  public static BackgroundTodoService newInstance() {
    return new BackgroundTodoService();
  }
}
