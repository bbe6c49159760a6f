/*
 * Registers the identification activity for Dagger Android injection. The map entry keyed by
 * IdentificationActivity holds this subcomponent's factory, and the subcomponent takes its
 * bindings from IdentificationActivityModule.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.activity.IdentificationActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = GlobalModule_ContributesIdentificationActivity.IdentificationActivitySubcomponent.class)
public abstract class GlobalModule_ContributesIdentificationActivity {
    private GlobalModule_ContributesIdentificationActivity() {}

    /**
     * The lookup uses the instance's exact runtime class, so a subclass of IdentificationActivity
     * would not find this entry.
     */
    @Binds
    @IntoMap
    @ClassKey(IdentificationActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            IdentificationActivitySubcomponent.Factory builder);

    @Subcomponent(modules = IdentificationActivityModule.class)
    public interface IdentificationActivitySubcomponent extends AndroidInjector<IdentificationActivity> {

        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<IdentificationActivity> {
        }
    }
}
