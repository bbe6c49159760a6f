/*
 * Injection factory for SectionDAO. It keeps one shared factory object, and its get builds a new
 * SectionDAO on every call instead of returning the getInstance singleton.
 */
package com.seltaren.eezytrace.database.dao.core;

import dagger.internal.Factory;

public final class SectionDAO_Factory implements Factory<SectionDAO> {
  private static final SectionDAO_Factory INSTANCE = new SectionDAO_Factory();

  @Override
  public SectionDAO get() {
    return newInstance();
  }

  public static SectionDAO_Factory create() {
    return INSTANCE;
  }

  public static SectionDAO newInstance() {
    return new SectionDAO();
  }
}
