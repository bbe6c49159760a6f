/*
 * Dagger factory for TabletAlertService. get() constructs the service, then sets its DAO field
 * from a fresh Provider lookup through TabletAlertService_MembersInjector. newInstance() only
 * constructs, leaving mTabletAlertDAO null until something injects it. create() returns a new
 * factory on each call.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TabletAlertService_Factory implements Factory<TabletAlertService> {
  private final Provider<TabletAlertDAO> mTabletAlertDAOProvider;

  public TabletAlertService_Factory(Provider<TabletAlertDAO> mTabletAlertDAOProvider) {
    this.mTabletAlertDAOProvider = mTabletAlertDAOProvider;
  }

  @Override
  public TabletAlertService get() {
    TabletAlertService instance = new TabletAlertService();
    TabletAlertService_MembersInjector.injectMTabletAlertDAO(
        instance, mTabletAlertDAOProvider.get());
    return instance;
  }

  public static TabletAlertService_Factory create(
      Provider<TabletAlertDAO> mTabletAlertDAOProvider) {
    return new TabletAlertService_Factory(mTabletAlertDAOProvider);
  }

  public static TabletAlertService newInstance() {
    return new TabletAlertService();
  }
}
