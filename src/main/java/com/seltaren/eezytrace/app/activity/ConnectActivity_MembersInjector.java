/*
 * Fills ConnectActivity's injectable fields from four Dagger providers. injectMembers calls get()
 * at once for the network dialog and the connect presenter. The section and user views are wrapped
 * in DoubleCheck.lazy instead, so each is built only on its first Lazy.get() and the same instance
 * is returned after that. Each static inject method does one plain field assignment and can also
 * be called directly.
 */
package com.seltaren.eezytrace.app.activity;

import com.seltaren.eezytrace.mvp.contract.IConnectContract;
import com.seltaren.eezytrace.mvp.contract.INetworkContract;
import com.seltaren.eezytrace.mvp.contract.ISectionContract;
import com.seltaren.eezytrace.mvp.contract.IUserContract;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class ConnectActivity_MembersInjector implements MembersInjector<ConnectActivity> {
  private final Provider<INetworkContract.INetworkView> mWifiConnectionDialogProvider;

  private final Provider<IConnectContract.IConnectPresenter> mConnectPresenterProvider;

  private final Provider<ISectionContract.ISectionView> mSectionFragmentProvider;

  private final Provider<IUserContract.IUserView> mUserFragmentProvider;

  public ConnectActivity_MembersInjector(
      Provider<INetworkContract.INetworkView> mWifiConnectionDialogProvider,
      Provider<IConnectContract.IConnectPresenter> mConnectPresenterProvider,
      Provider<ISectionContract.ISectionView> mSectionFragmentProvider,
      Provider<IUserContract.IUserView> mUserFragmentProvider) {
    this.mWifiConnectionDialogProvider = mWifiConnectionDialogProvider;
    this.mConnectPresenterProvider = mConnectPresenterProvider;
    this.mSectionFragmentProvider = mSectionFragmentProvider;
    this.mUserFragmentProvider = mUserFragmentProvider;
  }

  public static MembersInjector<ConnectActivity> create(
      Provider<INetworkContract.INetworkView> mWifiConnectionDialogProvider,
      Provider<IConnectContract.IConnectPresenter> mConnectPresenterProvider,
      Provider<ISectionContract.ISectionView> mSectionFragmentProvider,
      Provider<IUserContract.IUserView> mUserFragmentProvider) {
    // Only stores the providers; nothing is resolved until injectMembers runs on an activity.
    return new ConnectActivity_MembersInjector(
        mWifiConnectionDialogProvider,
        mConnectPresenterProvider,
        mSectionFragmentProvider,
        mUserFragmentProvider);
  }

  @Override
  public void injectMembers(ConnectActivity instance) {
    // Calling get() here means the dialog and presenter exist as soon as injection finishes,
    // before the activity uses them.
    injectMWifiConnectionDialog(instance, mWifiConnectionDialogProvider.get());
    injectMConnectPresenter(instance, mConnectPresenterProvider.get());
    // DoubleCheck.lazy delays building the fragment until the activity first calls get() on the
    // Lazy, then caches that instance for every later call.
    injectMSectionFragment(instance, DoubleCheck.lazy(mSectionFragmentProvider));
    injectMUserFragment(instance, DoubleCheck.lazy(mUserFragmentProvider));
  }

  public static void injectMWifiConnectionDialog(
      ConnectActivity instance, INetworkContract.INetworkView mWifiConnectionDialog) {
    instance.mWifiConnectionDialog = mWifiConnectionDialog;
  }

  public static void injectMConnectPresenter(
      ConnectActivity instance, IConnectContract.IConnectPresenter mConnectPresenter) {
    instance.mConnectPresenter = mConnectPresenter;
  }

  public static void injectMSectionFragment(
      ConnectActivity instance, Lazy<ISectionContract.ISectionView> mSectionFragment) {
    instance.mSectionFragment = mSectionFragment;
  }

  public static void injectMUserFragment(
      ConnectActivity instance, Lazy<IUserContract.IUserView> mUserFragment) {
    instance.mUserFragment = mUserFragment;
  }
}
