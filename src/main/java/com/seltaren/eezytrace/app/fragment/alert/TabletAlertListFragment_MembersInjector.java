/*
 * Dagger injector that sets the presenter field of a TabletAlertListFragment. injectMembers gets a
 * presenter from the provider and passes it to the static injectMTabletAlertPresenter, which
 * assigns the field directly. getPresenter then returns that field to AbstractListFragment.
 */
package com.seltaren.eezytrace.app.fragment.alert;

import com.seltaren.eezytrace.mvp.contract.alerts.old.ITabletAlertContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabletAlertListFragment_MembersInjector implements MembersInjector<TabletAlertListFragment> {
  private final Provider<ITabletAlertContract.ITabletAlertPresenter> mTabletAlertPresenterProvider;

  public TabletAlertListFragment_MembersInjector(
      Provider<ITabletAlertContract.ITabletAlertPresenter> mTabletAlertPresenterProvider) {
    this.mTabletAlertPresenterProvider = mTabletAlertPresenterProvider;
  }

  public static MembersInjector<TabletAlertListFragment> create(
      Provider<ITabletAlertContract.ITabletAlertPresenter> mTabletAlertPresenterProvider) {
    return new TabletAlertListFragment_MembersInjector(mTabletAlertPresenterProvider);
  }

  @Override
  public void injectMembers(TabletAlertListFragment instance) {
    // The provider is called on each injection, so the binding's scope decides whether instances
    // are shared.
    injectMTabletAlertPresenter(instance, mTabletAlertPresenterProvider.get());
  }

  public static void injectMTabletAlertPresenter(TabletAlertListFragment instance,
      ITabletAlertContract.ITabletAlertPresenter mTabletAlertPresenter) {
    instance.mTabletAlertPresenter = mTabletAlertPresenter;
  }
}
