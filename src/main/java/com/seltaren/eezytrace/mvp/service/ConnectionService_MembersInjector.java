/*
 * Fills the two DAO fields of an existing ConnectionService. injectMembers asks each provider for
 * a value on every call and writes it straight into the field, so those fields must stay non-final
 * and visible from this package. The static inject methods set one field from a value the caller
 * already holds.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the field-injected DAOs of ConnectionService.
 */
public final class ConnectionService_MembersInjector implements MembersInjector<ConnectionService> {
  private final Provider<RecordDAO> mRecordDAOProvider;

  private final Provider<ProductTrackingRecordDAO> mProductTrackingRecordDAOProvider;

  public ConnectionService_MembersInjector(Provider<RecordDAO> mRecordDAOProvider,
      Provider<ProductTrackingRecordDAO> mProductTrackingRecordDAOProvider) {
    this.mRecordDAOProvider = mRecordDAOProvider;
    this.mProductTrackingRecordDAOProvider = mProductTrackingRecordDAOProvider;
  }

  public static MembersInjector<ConnectionService> create(Provider<RecordDAO> mRecordDAOProvider,
      Provider<ProductTrackingRecordDAO> mProductTrackingRecordDAOProvider) {
    return new ConnectionService_MembersInjector(mRecordDAOProvider, mProductTrackingRecordDAOProvider);
  }

  @Override
  public void injectMembers(ConnectionService instance) {
    // The record DAO is set first, then the product tracking DAO; if a provider throws, the second
    // field stays unset.
    injectMRecordDAO(instance, mRecordDAOProvider.get());
    injectMProductTrackingRecordDAO(instance, mProductTrackingRecordDAOProvider.get());
  }

  public static void injectMRecordDAO(ConnectionService instance, RecordDAO mRecordDAO) {
    instance.mRecordDAO = mRecordDAO;
  }

  public static void injectMProductTrackingRecordDAO(ConnectionService instance,
      ProductTrackingRecordDAO mProductTrackingRecordDAO) {
    instance.mProductTrackingRecordDAO = mProductTrackingRecordDAO;
  }
}
