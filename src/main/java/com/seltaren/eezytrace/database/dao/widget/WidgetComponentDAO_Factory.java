/*
 * Dagger factory for WidgetComponentDAO: create returns one shared factory, while get and
 * newInstance each construct a new DAO, not the getInstance object.
 */
package com.seltaren.eezytrace.database.dao.widget;

import dagger.internal.Factory;

public final class WidgetComponentDAO_Factory implements Factory<WidgetComponentDAO> {
  private static final WidgetComponentDAO_Factory INSTANCE = new WidgetComponentDAO_Factory();

  @Override
  public WidgetComponentDAO get() {
    return new WidgetComponentDAO();
  }

  public static WidgetComponentDAO_Factory create() {
    return INSTANCE;
  }

  public static WidgetComponentDAO newInstance() {
    return new WidgetComponentDAO();
  }
}
