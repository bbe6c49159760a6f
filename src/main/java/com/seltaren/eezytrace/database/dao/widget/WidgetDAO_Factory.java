/*
 * Dagger factory for WidgetDAO: create returns one shared factory, while get and newInstance each
 * construct a new DAO, not the getInstance object.
 */
package com.seltaren.eezytrace.database.dao.widget;

import dagger.internal.Factory;

public final class WidgetDAO_Factory implements Factory<WidgetDAO> {
  private static final WidgetDAO_Factory INSTANCE = new WidgetDAO_Factory();

  @Override
  public WidgetDAO get() {
    return new WidgetDAO();
  }

  public static WidgetDAO_Factory create() {
    return INSTANCE;
  }

  public static WidgetDAO newInstance() {
    return new WidgetDAO();
  }
}
