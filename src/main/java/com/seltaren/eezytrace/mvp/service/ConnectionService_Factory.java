/*
 * Dagger factory for ConnectionService. It holds providers for the two DAOs that the service
 * receives by field injection. get() builds the service with its no-argument constructor, then
 * writes each DAO through ConnectionService_MembersInjector. create only wraps the providers
 * without calling them.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionService_Factory implements Factory<ConnectionService> {
  private final Provider<RecordDAO> mRecordDAOProvider;

  private final Provider<ProductTrackingRecordDAO> mProductTrackingRecordDAOProvider;

  public ConnectionService_Factory(Provider<RecordDAO> mRecordDAOProvider,
      Provider<ProductTrackingRecordDAO> mProductTrackingRecordDAOProvider) {
    this.mRecordDAOProvider = mRecordDAOProvider;
    this.mProductTrackingRecordDAOProvider = mProductTrackingRecordDAOProvider;
  }

  /**
   * Each get() pulls values from both providers, so whether services share DAO instances depends
   * on how the providers are scoped.
   */
  @Override
  public ConnectionService get() {
    ConnectionService instance = new ConnectionService();
    ConnectionService_MembersInjector.injectMRecordDAO(instance, mRecordDAOProvider.get());
    ConnectionService_MembersInjector.injectMProductTrackingRecordDAO(instance, mProductTrackingRecordDAOProvider.get());
    return instance;
  }

  public static ConnectionService_Factory create(Provider<RecordDAO> mRecordDAOProvider,
      Provider<ProductTrackingRecordDAO> mProductTrackingRecordDAOProvider) {
    return new ConnectionService_Factory(mRecordDAOProvider, mProductTrackingRecordDAOProvider);
  }

  /**
   * Skips injection, leaving both DAO fields null until they are set.
   */
  public static ConnectionService newInstance() {
    return new ConnectionService();
  }
}
