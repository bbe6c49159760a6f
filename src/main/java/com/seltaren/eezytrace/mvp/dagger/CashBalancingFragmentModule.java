/*
 * Dagger module that supplies CashBalancingPresenter wherever the cash balancing presenter
 * interface is injected.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.mvp.contract.ICashBalancingContract;
import com.seltaren.eezytrace.mvp.presenter.CashBalancingPresenter;

import dagger.Binds;

@dagger.Module
public abstract class CashBalancingFragmentModule {

    @Binds
    abstract ICashBalancingContract.ICashBalancingPresenter providePresenter(CashBalancingPresenter cashBalancingPresenter);
}
