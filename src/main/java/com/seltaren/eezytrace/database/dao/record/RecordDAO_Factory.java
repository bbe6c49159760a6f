/*
 * Dagger factory that builds RecordDAO with its no-argument constructor, returning a new object
 * from each get() or newInstance() call rather than the static getInstance() one.
 */
package com.seltaren.eezytrace.database.dao.record;

import dagger.internal.Factory;

public final class RecordDAO_Factory implements Factory<RecordDAO> {

  private static final RecordDAO_Factory INSTANCE = new RecordDAO_Factory();

  @Override
  public RecordDAO get() {
    return new RecordDAO();
  }

  public static RecordDAO_Factory create() {
    return INSTANCE;
  }

  public static RecordDAO newInstance() {
    return new RecordDAO();
  }
}
