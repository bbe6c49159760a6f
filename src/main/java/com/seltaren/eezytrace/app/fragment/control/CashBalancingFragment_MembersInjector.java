/*
 * Sets the lazy presenter on an existing CashBalancingFragment. injectMembers wraps the provider
 * in DoubleCheck.lazy and passes it to the static setter, which CashBalancingFragment_Factory also
 * uses.
 */
package com.seltaren.eezytrace.app.fragment.control;

import com.seltaren.eezytrace.mvp.contract.ICashBalancingContract;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class CashBalancingFragment_MembersInjector implements MembersInjector<CashBalancingFragment> {
  private final Provider<ICashBalancingContract.ICashBalancingPresenter> mCashBalancingPresenterProvider;

  public CashBalancingFragment_MembersInjector(
      Provider<ICashBalancingContract.ICashBalancingPresenter> mCashBalancingPresenterProvider) {
    this.mCashBalancingPresenterProvider = mCashBalancingPresenterProvider;
  }

  public static MembersInjector<CashBalancingFragment> create(
      Provider<ICashBalancingContract.ICashBalancingPresenter> mCashBalancingPresenterProvider) {
    return new CashBalancingFragment_MembersInjector(mCashBalancingPresenterProvider);
  }

  @Override
  public void injectMembers(CashBalancingFragment instance) {
    injectMCashBalancingPresenter(instance, DoubleCheck.lazy(mCashBalancingPresenterProvider));
  }

  public static void injectMCashBalancingPresenter(CashBalancingFragment instance,
      Lazy<ICashBalancingContract.ICashBalancingPresenter> mCashBalancingPresenter) {
    // Writes the fragment's field directly, so that field must stay visible within this package.
    instance.mCashBalancingPresenter = mCashBalancingPresenter;
  }
}
