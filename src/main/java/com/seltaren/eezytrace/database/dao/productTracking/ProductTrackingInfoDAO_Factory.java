/*
 * Dagger factory for ProductTrackingInfoDAO: the one static factory is shared, yet each get() or
 * newInstance() call constructs a fresh DAO rather than returning the getInstance() one.
 */
package com.seltaren.eezytrace.database.dao.productTracking;

import dagger.internal.Factory;

public final class ProductTrackingInfoDAO_Factory implements Factory<ProductTrackingInfoDAO> {
  private static final ProductTrackingInfoDAO_Factory INSTANCE = new ProductTrackingInfoDAO_Factory();

  @Override
  public ProductTrackingInfoDAO get() {
    return new ProductTrackingInfoDAO();
  }

  public static ProductTrackingInfoDAO_Factory create() {
    return INSTANCE;
  }

  public static ProductTrackingInfoDAO newInstance() {
    return new ProductTrackingInfoDAO();
  }
}
