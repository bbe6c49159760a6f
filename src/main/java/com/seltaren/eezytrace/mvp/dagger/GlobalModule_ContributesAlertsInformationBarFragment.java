/*
 * Registers the alerts information bar fragment for Dagger Android injection. The subcomponent
 * factory is placed in the injector map under that fragment's class key. Each injection then
 * builds a subcomponent for the fragment instance from AlertsInformationBarFragmentModule and
 * fills its fields.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.fragment.alert.AlertsInformationBarFragment;
import com.seltaren.eezytrace.mvp.dagger.module.alerts.AlertsInformationBarFragmentModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = GlobalModule_ContributesAlertsInformationBarFragment.AlertsInformationBarFragmentSubcomponent.class)
public abstract class GlobalModule_ContributesAlertsInformationBarFragment {
    private GlobalModule_ContributesAlertsInformationBarFragment() {}

    @Binds
    @IntoMap
    @ClassKey(AlertsInformationBarFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            AlertsInformationBarFragmentSubcomponent.Factory builder);

    /**
     * The fragment passed to the factory's create is bound inside this subcomponent, so module
     * bindings may ask for AlertsInformationBarFragment directly.
     */
    @Subcomponent(modules = AlertsInformationBarFragmentModule.class)
    public interface AlertsInformationBarFragmentSubcomponent
            extends AndroidInjector<AlertsInformationBarFragment> {

        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<AlertsInformationBarFragment> {
        }
    }
}
