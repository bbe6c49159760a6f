/*
 * Registers the custom widget fragment for Dagger Android injection. The subcomponent factory goes
 * into the injector map under the CustomWidgetFragment class key. Injection builds a subcomponent
 * from CustomWidgetFragmentModule for each fragment instance.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.fragment.control.widget.CustomWidgetFragment;
import com.seltaren.eezytrace.mvp.dagger.module.widget.CustomWidgetFragmentModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = GlobalModule_ContributesCustomWidgetFragment.CustomWidgetFragmentSubcomponent.class)
public abstract class GlobalModule_ContributesCustomWidgetFragment {
    private GlobalModule_ContributesCustomWidgetFragment() {}

    @Binds
    @IntoMap
    @ClassKey(CustomWidgetFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            CustomWidgetFragmentSubcomponent.Factory builder);

    @Subcomponent(modules = CustomWidgetFragmentModule.class)
    public interface CustomWidgetFragmentSubcomponent extends AndroidInjector<CustomWidgetFragment> {

        /**
         * Dagger implements this interface. Its create method takes the fragment instance, so no
         * methods need to be declared here.
         */
        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<CustomWidgetFragment> {
        }
    }
}
