package com.seltaren.eezytrace.database.dao.core;

import dagger.internal.Factory;

/**
 * Injection factory for SiteDAO. The factory object is shared, but get returns a new SiteDAO on
 * every call.
 */
public final class SiteDAO_Factory implements Factory<SiteDAO> {
  private static final SiteDAO_Factory INSTANCE = new SiteDAO_Factory();

  @Override
  public SiteDAO get() {
    return newInstance();
  }

  public static SiteDAO_Factory create() {
    return INSTANCE;
  }

  public static SiteDAO newInstance() {
    return new SiteDAO();
  }
}
