/*
 * Binds the section presenter interface to SectionPresenter, for the SectionFragment subcomponent
 * that installs this module.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.mvp.contract.ISectionContract;
import com.seltaren.eezytrace.mvp.presenter.SectionPresenter;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class SectionFragmentModule {

    @Binds
    abstract ISectionContract.ISectionPresenter providePresenter(SectionPresenter sectionPresenter);


}
