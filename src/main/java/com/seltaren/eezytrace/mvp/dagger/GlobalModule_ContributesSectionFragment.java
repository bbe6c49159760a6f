/*
 * Sets up injection for SectionFragment: a subcomponent that installs SectionFragmentModule, plus
 * a binding that puts that subcomponent's factory into the class-keyed map of injector factories.
 * When this module is part of a component, injecting a SectionFragment builds this subcomponent
 * for it.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.fragment.connect.SectionFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = GlobalModule_ContributesSectionFragment.SectionFragmentSubcomponent.class)
public abstract class GlobalModule_ContributesSectionFragment {
    /**
     * The private constructor is there because the module is only read for its annotations and
     * never instantiated.
     */
    private GlobalModule_ContributesSectionFragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(SectionFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SectionFragmentSubcomponent.Factory builder);

    @Subcomponent(modules = SectionFragmentModule.class)
    public interface SectionFragmentSubcomponent extends AndroidInjector<SectionFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SectionFragment> {
        }
    }
}
