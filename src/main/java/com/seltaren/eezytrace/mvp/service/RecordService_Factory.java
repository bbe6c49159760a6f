/*
 * Dagger factory for RecordService. get() and newInstance() each construct a new RecordService
 * that has no dependencies, and create() always returns the one shared factory instance.
 */
package com.seltaren.eezytrace.mvp.service;

import dagger.internal.Factory;

public final class RecordService_Factory implements Factory<RecordService> {
  private static final RecordService_Factory INSTANCE = new RecordService_Factory();

  @Override
  public RecordService get() {
    return new RecordService();
  }

  public static RecordService_Factory create() {
    return INSTANCE;
  }

  public static RecordService newInstance() {
    return new RecordService();
  }
}
