/*
 * Dagger factory for WidgetAttributeDAO: create returns one shared factory, while get and
 * newInstance each construct a new DAO, not the getInstance object.
 */
package com.seltaren.eezytrace.database.dao.widget;

import dagger.internal.Factory;

public final class WidgetAttributeDAO_Factory implements Factory<WidgetAttributeDAO> {
  private static final WidgetAttributeDAO_Factory INSTANCE = new WidgetAttributeDAO_Factory();

  @Override
  public WidgetAttributeDAO get() {
    return new WidgetAttributeDAO();
  }

  public static WidgetAttributeDAO_Factory create() {
    return INSTANCE;
  }

  public static WidgetAttributeDAO newInstance() {
    return new WidgetAttributeDAO();
  }
}
