/*
 * Binds the product search presenter interface to ProductSearchWithScanPresenter. The
 * ProductSearchWithScanInterpreterFragment subcomponent installs this module, so that fragment
 * gets this implementation.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.mvp.contract.IProductSearchWithScanContract;
import com.seltaren.eezytrace.mvp.presenter.ProductSearchWithScanPresenter;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class ProductSearchWithScanFragmentModule {

    @Binds
    abstract IProductSearchWithScanContract.IProductSearchWithScanPresenter providePresenter(ProductSearchWithScanPresenter productSearchWithScanPresenter);

}
