/*
 * Binds the user presenter interface to UserPresenter, so injecting the interface yields a
 * UserPresenter built through its own injection.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.mvp.contract.IUserContract;
import com.seltaren.eezytrace.mvp.presenter.UserPresenter;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class UserFragmentModule {

    @Binds
    abstract IUserContract.IUserPresenter providePresenter(UserPresenter userPresenter);


}
