/*
 * Supplies ProductTrackingDAO objects for Dagger injection: one shared stateless factory whose
 * get() and newInstance() each build a new DAO with the no-argument constructor.
 */
package com.seltaren.eezytrace.database.dao.productTracking;

import dagger.internal.Factory;

public final class ProductTrackingDAO_Factory implements Factory<ProductTrackingDAO> {
  private static final ProductTrackingDAO_Factory INSTANCE = new ProductTrackingDAO_Factory();

  @Override
  public ProductTrackingDAO get() {
    return new ProductTrackingDAO();
  }

  public static ProductTrackingDAO_Factory create() {
    return INSTANCE;
  }

  public static ProductTrackingDAO newInstance() {
    return new ProductTrackingDAO();
  }
}
