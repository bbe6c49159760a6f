/*
 * Assigns TabletAlertService's injected DAO field. injectMembers takes one value from the provider
 * per call. The static injectMTabletAlertDAO writes the package-visible field directly, so the
 * factory can reuse it right after construction.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabletAlertService_MembersInjector
    implements MembersInjector<TabletAlertService> {
  private final Provider<TabletAlertDAO> mTabletAlertDAOProvider;

  public TabletAlertService_MembersInjector(Provider<TabletAlertDAO> mTabletAlertDAOProvider) {
    this.mTabletAlertDAOProvider = mTabletAlertDAOProvider;
  }

  public static MembersInjector<TabletAlertService> create(
      Provider<TabletAlertDAO> mTabletAlertDAOProvider) {
    return new TabletAlertService_MembersInjector(mTabletAlertDAOProvider);
  }

  @Override
  public void injectMembers(TabletAlertService instance) {
    injectMTabletAlertDAO(instance, mTabletAlertDAOProvider.get());
  }

  public static void injectMTabletAlertDAO(
      TabletAlertService instance, TabletAlertDAO mTabletAlertDAO) {
    instance.mTabletAlertDAO = mTabletAlertDAO;
  }
}
