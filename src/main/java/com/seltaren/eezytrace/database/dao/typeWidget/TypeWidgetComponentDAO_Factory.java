/*
 * Dagger factory for TypeWidgetComponentDAO: create always hands back one shared factory, while
 * get and newInstance each build a new DAO with the public constructor rather than returning the
 * getInstance object.
 */
package com.seltaren.eezytrace.database.dao.typeWidget;

import dagger.internal.Factory;

public final class TypeWidgetComponentDAO_Factory implements Factory<TypeWidgetComponentDAO> {
  private static final TypeWidgetComponentDAO_Factory INSTANCE =
      new TypeWidgetComponentDAO_Factory();

  @Override
  public TypeWidgetComponentDAO get() {
    return new TypeWidgetComponentDAO();
  }

  public static TypeWidgetComponentDAO_Factory create() {
    return INSTANCE;
  }

  public static TypeWidgetComponentDAO newInstance() {
    return new TypeWidgetComponentDAO();
  }
}
