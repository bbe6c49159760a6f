/*
 * Dagger factory for TypeWidgetAttributeDAO: create always hands back one shared factory, while
 * get and newInstance each build a new DAO with the public constructor rather than returning the
 * getInstance object.
 */
package com.seltaren.eezytrace.database.dao.typeWidget;

import dagger.internal.Factory;

public final class TypeWidgetAttributeDAO_Factory implements Factory<TypeWidgetAttributeDAO> {
  private static final TypeWidgetAttributeDAO_Factory INSTANCE =
      new TypeWidgetAttributeDAO_Factory();

  @Override
  public TypeWidgetAttributeDAO get() {
    return new TypeWidgetAttributeDAO();
  }

  public static TypeWidgetAttributeDAO_Factory create() {
    return INSTANCE;
  }

  public static TypeWidgetAttributeDAO newInstance() {
    return new TypeWidgetAttributeDAO();
  }
}
