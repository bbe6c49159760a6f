/*
 * Binds both sides of the identification contract: the presenter interface to
 * IdentificationPresenter and the view interface to IdentificationActivity. Whichever component
 * installs this module must already have the activity instance bound.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.activity.IdentificationActivity;
import com.seltaren.eezytrace.mvp.contract.IIdentificationContract;
import com.seltaren.eezytrace.mvp.presenter.IdentificationPresenter;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class IdentificationActivityModule {

    @Binds
    abstract IIdentificationContract.IIdentificationPresenter bindConnectIIdentificationPresenter(IdentificationPresenter connectIdentificationPresenter);


    @Binds
    abstract IIdentificationContract.IIdentificationView bindIIdentificationView(IdentificationActivity identificationView);


}
