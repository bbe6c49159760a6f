/*
 * Factory around the module's section-view method: get delegates to the module and rejects a null
 * result, so each injection of the section view passes through provideIsectionView and a null
 * check.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.mvp.contract.ISectionContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectActivityModuleProvider_ProvideIsectionViewFactory
        implements Factory<ISectionContract.ISectionView> {
    private final ConnectActivityModuleProvider module;

    public ConnectActivityModuleProvider_ProvideIsectionViewFactory(
            ConnectActivityModuleProvider module) {
        // Keeps the module instance that each later get call delegates to.
        this.module = module;
    }

    @Override
    public ISectionContract.ISectionView get() {
        return provideIsectionView(module);
    }

    public static ConnectActivityModuleProvider_ProvideIsectionViewFactory create(
            ConnectActivityModuleProvider module) {
        return new ConnectActivityModuleProvider_ProvideIsectionViewFactory(module);
    }

    public static ISectionContract.ISectionView provideIsectionView(ConnectActivityModuleProvider instance) {
        // If the module returns null, checkNotNull throws a NullPointerException with this
        // message, because the provider method is not marked Nullable.
        return Preconditions.checkNotNull(
                instance.provideIsectionView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
