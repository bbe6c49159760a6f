/*
 * Registers the alert-event list fragment for Dagger Android injection. The map entry keyed by
 * AlertEventListFragment points to this subcomponent's factory. The factory creates a subcomponent
 * for each fragment instance, using the bindings of AlertEventListFragmentModule.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.fragment.alert.AlertEventListFragment;
import com.seltaren.eezytrace.mvp.dagger.module.alerts.AlertEventListFragmentModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = GlobalModule_ContributesAlertEventListFragment.AlertEventListFragmentSubcomponent.class)
public abstract class GlobalModule_ContributesAlertEventListFragment {
    private GlobalModule_ContributesAlertEventListFragment() {}

    @Binds
    @IntoMap
    @ClassKey(AlertEventListFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            AlertEventListFragmentSubcomponent.Factory builder);

    /**
     * Bindings from AlertEventListFragmentModule exist only inside this subcomponent, so other
     * fragments' injections cannot see them.
     */
    @Subcomponent(modules = AlertEventListFragmentModule.class)
    public interface AlertEventListFragmentSubcomponent extends AndroidInjector<AlertEventListFragment> {

        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<AlertEventListFragment> {
        }
    }
}
