/*
 * Sets SectionService's package-visible injected fields from Providers. injectMembers takes one
 * value from each provider on every call, assigning the alert event service first and then the
 * DAO. The static inject methods let SectionService_Factory assign values it has already fetched.
 * They write the fields directly, which works only because this class shares SectionService's
 * package.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.database.dao.core.SectionDAO;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SectionService_MembersInjector implements MembersInjector<SectionService> {
  private final Provider<AlertEventService> mAlertEventServiceProvider;

  private final Provider<SectionDAO> sectionDAOProvider;

  public SectionService_MembersInjector(
      Provider<AlertEventService> mAlertEventServiceProvider,
      Provider<SectionDAO> sectionDAOProvider) {
    this.mAlertEventServiceProvider = mAlertEventServiceProvider;
    this.sectionDAOProvider = sectionDAOProvider;
  }

  public static MembersInjector<SectionService> create(
      Provider<AlertEventService> mAlertEventServiceProvider,
      Provider<SectionDAO> sectionDAOProvider) {
    return new SectionService_MembersInjector(mAlertEventServiceProvider, sectionDAOProvider);
  }

  @Override
  public void injectMembers(SectionService instance) {
    injectMAlertEventService(instance, mAlertEventServiceProvider.get());
    injectSectionDAO(instance, sectionDAOProvider.get());
  }

  public static void injectMAlertEventService(
      SectionService instance, AlertEventService mAlertEventService) {
    instance.mAlertEventService = mAlertEventService;
  }

  public static void injectSectionDAO(SectionService instance, SectionDAO sectionDAO) {
    instance.sectionDAO = sectionDAO;
  }
}
