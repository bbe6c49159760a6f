/*
 * Builds CashBalancingFragment instances for Dagger. get() calls the no-argument constructor, then
 * sets the presenter field through CashBalancingFragment_MembersInjector. create only wraps the
 * given provider.
 */
package com.seltaren.eezytrace.app.fragment.control;

import com.seltaren.eezytrace.mvp.contract.ICashBalancingContract;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashBalancingFragment_Factory implements Factory<CashBalancingFragment> {
  private final Provider<ICashBalancingContract.ICashBalancingPresenter> mCashBalancingPresenterProvider;

  public CashBalancingFragment_Factory(
      Provider<ICashBalancingContract.ICashBalancingPresenter> mCashBalancingPresenterProvider) {
    this.mCashBalancingPresenterProvider = mCashBalancingPresenterProvider;
  }

  @Override
  public CashBalancingFragment get() {
    CashBalancingFragment instance = newInstance();
    // Each get() wraps the provider in a new DoubleCheck.lazy, so every fragment gets its own lazy
    // holder that calls the provider on first use.
    CashBalancingFragment_MembersInjector.injectMCashBalancingPresenter(instance, DoubleCheck.lazy(mCashBalancingPresenterProvider));
    return instance;
  }

  public static CashBalancingFragment_Factory create(
      Provider<ICashBalancingContract.ICashBalancingPresenter> mCashBalancingPresenterProvider) {
    return new CashBalancingFragment_Factory(mCashBalancingPresenterProvider);
  }

  public static CashBalancingFragment newInstance() {
    return new CashBalancingFragment();
  }
}
