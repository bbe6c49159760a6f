/*
 * Dagger factory that builds a SectionService and fills its two injected fields. get() calls the
 * no-arg constructor, then asks each Provider for a value and assigns it through
 * SectionService_MembersInjector, so the fields are set only after construction. newInstance()
 * skips that step and returns a service whose alert event service and DAO fields are still null.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.core.SectionDAO;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SectionService_Factory implements Factory<SectionService> {
  private final Provider<AlertEventService> mAlertEventServiceProvider;

  private final Provider<SectionDAO> sectionDAOProvider;

  public SectionService_Factory(
      Provider<AlertEventService> mAlertEventServiceProvider,
      Provider<SectionDAO> sectionDAOProvider) {
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
    this.sectionDAOProvider = sectionDAOProvider;
  }

  @Override
  public SectionService get() {
    SectionService instance = new SectionService();
    SectionService_MembersInjector.injectMAlertEventService(
        instance, mAlertEventServiceProvider.get());
    SectionService_MembersInjector.injectSectionDAO(instance, sectionDAOProvider.get());
    return instance;
  }

  public static SectionService_Factory create(
      Provider<AlertEventService> mAlertEventServiceProvider,
      Provider<SectionDAO> sectionDAOProvider) {
    return new SectionService_Factory(mAlertEventServiceProvider, sectionDAOProvider);
  }

  public static SectionService newInstance() {
    return new SectionService();
  }
}
