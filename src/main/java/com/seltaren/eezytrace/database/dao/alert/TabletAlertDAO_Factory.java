/*
 * Dagger factory for TabletAlertDAO. create hands out one shared factory, while get and
 * newInstance each build a new DAO through the no-argument constructor rather than returning
 * getInstance's cached one.
 */
package com.seltaren.eezytrace.database.dao.alert;

import dagger.internal.Factory;

public final class TabletAlertDAO_Factory implements Factory<TabletAlertDAO> {
  private static final TabletAlertDAO_Factory INSTANCE =
      new TabletAlertDAO_Factory();

  @Override
  public TabletAlertDAO get() {
    return new TabletAlertDAO();
  }

  public static TabletAlertDAO_Factory create() {
    return INSTANCE;
  }

  public static TabletAlertDAO newInstance() {
    return new TabletAlertDAO();
  }
}
