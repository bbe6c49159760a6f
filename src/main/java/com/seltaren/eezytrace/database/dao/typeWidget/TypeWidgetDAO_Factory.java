/*
 * Dagger factory for TypeWidgetDAO: create returns one shared factory, while get and newInstance
 * each construct a new DAO, not the getInstance object.
 */
package com.seltaren.eezytrace.database.dao.typeWidget;

import dagger.internal.Factory;

public final class TypeWidgetDAO_Factory implements Factory<TypeWidgetDAO> {
  private static final TypeWidgetDAO_Factory INSTANCE = new TypeWidgetDAO_Factory();

  @Override
  public TypeWidgetDAO get() {
    return new TypeWidgetDAO();
  }

  public static TypeWidgetDAO_Factory create() {
    return INSTANCE;
  }

  public static TypeWidgetDAO newInstance() {
    return new TypeWidgetDAO();
  }
}
