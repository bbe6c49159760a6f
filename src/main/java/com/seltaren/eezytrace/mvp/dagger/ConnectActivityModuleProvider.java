/*
 * Dagger module that supplies the section and user views for the connect screen. Neither method
 * has a scope, so each injection creates a new fragment.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.fragment.connect.SectionFragment;
import com.seltaren.eezytrace.app.fragment.connect.UserFragment;
import com.seltaren.eezytrace.mvp.contract.ISectionContract;
import com.seltaren.eezytrace.mvp.contract.IUserContract;

import dagger.Provides;

@dagger.Module
public class ConnectActivityModuleProvider {

    @Provides
    ISectionContract.ISectionView provideIsectionView() {
        return new SectionFragment();
    }

    @Provides
    IUserContract.IUserView provideIuserView() {
        return new UserFragment();
    }
}
