/*
 * Supplies CashBalancingPresenter instances for injection. The constructor takes no arguments, so
 * one shared factory, returned by create, builds a new presenter on every get or newInstance call.
 */
package com.seltaren.eezytrace.mvp.presenter;

import dagger.internal.Factory;

public final class CashBalancingPresenter_Factory implements Factory<CashBalancingPresenter> {
  private static final CashBalancingPresenter_Factory INSTANCE = new CashBalancingPresenter_Factory();

  @Override
  public CashBalancingPresenter get() {
    return new CashBalancingPresenter();
  }

  public static CashBalancingPresenter_Factory create() {
    return INSTANCE;
  }

  public static CashBalancingPresenter newInstance() {
    return new CashBalancingPresenter();
  }
}
