/*
 * Factory around the module's user-view method: get calls the module and checks the result for
 * null, so each injection of the user view passes through provideIuserView.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.mvp.contract.IUserContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectActivityModuleProvider_ProvideIuserViewFactory
        implements Factory<IUserContract.IUserView> {
    private final ConnectActivityModuleProvider module;

    public ConnectActivityModuleProvider_ProvideIuserViewFactory(ConnectActivityModuleProvider module) {
        this.module = module;
    }

    @Override
    public IUserContract.IUserView get() {
        // Because the module method is unscoped, each get call returns a fresh UserFragment.
        return provideIuserView(module);
    }

    public static ConnectActivityModuleProvider_ProvideIuserViewFactory create(
            ConnectActivityModuleProvider module) {
        return new ConnectActivityModuleProvider_ProvideIuserViewFactory(module);
    }

    public static IUserContract.IUserView provideIuserView(ConnectActivityModuleProvider instance) {
        // A null result from the module makes checkNotNull throw a NullPointerException with this
        // message instead of injecting null.
        return Preconditions.checkNotNull(
                instance.provideIuserView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
