/*
 * Dagger factory for ProductSearchWithScanPresenter: create returns one shared factory instance,
 * while get and newInstance each build a new presenter through its empty injectable constructor.
 */
package com.seltaren.eezytrace.mvp.presenter;

import dagger.internal.Factory;

public final class ProductSearchWithScanPresenter_Factory
        implements Factory<ProductSearchWithScanPresenter> {

    private static final ProductSearchWithScanPresenter_Factory INSTANCE =
            new ProductSearchWithScanPresenter_Factory();

    @Override
    public ProductSearchWithScanPresenter get() {
        return new ProductSearchWithScanPresenter();
    }

    public static ProductSearchWithScanPresenter_Factory create() {
        return INSTANCE;
    }

    public static ProductSearchWithScanPresenter newInstance() {
        return new ProductSearchWithScanPresenter();
    }
}
