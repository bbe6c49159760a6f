/*
 * Registers UserFragment for injection by placing its subcomponent factory in the injector map
 * under the UserFragment class key. The subcomponent takes its bindings from UserFragmentModule.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.fragment.connect.UserFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = GlobalModule_ContributeUserFragment.UserFragmentSubcomponent.class)
public abstract class GlobalModule_ContributeUserFragment {
    private GlobalModule_ContributeUserFragment() {}

    @Binds
    @IntoMap
    @ClassKey(UserFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(UserFragmentSubcomponent.Factory builder);

    @Subcomponent(modules = UserFragmentModule.class)
    public interface UserFragmentSubcomponent extends AndroidInjector<UserFragment> {

        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<UserFragment> {
        }
    }
}
