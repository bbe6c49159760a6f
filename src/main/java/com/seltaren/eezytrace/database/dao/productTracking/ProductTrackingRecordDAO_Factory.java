/*
 * Provides ProductTrackingRecordDAO objects to Dagger: create() always returns the same stateless
 * factory, while get() and newInstance() both build a new DAO with the no-argument constructor on
 * every call.
 */
package com.seltaren.eezytrace.database.dao.productTracking;

import dagger.internal.Factory;

public final class ProductTrackingRecordDAO_Factory implements Factory<ProductTrackingRecordDAO> {
  private static final ProductTrackingRecordDAO_Factory INSTANCE = new ProductTrackingRecordDAO_Factory();

  @Override
  public ProductTrackingRecordDAO get() {
    return new ProductTrackingRecordDAO();
  }

  public static ProductTrackingRecordDAO_Factory create() {
    return INSTANCE;
  }

  public static ProductTrackingRecordDAO newInstance() {
    return new ProductTrackingRecordDAO();
  }
}
