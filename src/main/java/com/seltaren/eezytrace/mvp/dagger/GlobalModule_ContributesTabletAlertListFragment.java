/*
 * Sets up injection for TabletAlertListFragment: a subcomponent that installs
 * TabletAlertListFragmentModule, plus a map binding keyed by the fragment class that points to
 * that subcomponent's factory. Injecting the fragment then creates the subcomponent and fills the
 * fragment's members from it.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.fragment.alert.TabletAlertListFragment;
import com.seltaren.eezytrace.mvp.dagger.module.alerts.TabletAlertListFragmentModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
        subcomponents = GlobalModule_ContributesTabletAlertListFragment.TabletAlertListFragmentSubcomponent.class
)
public abstract class GlobalModule_ContributesTabletAlertListFragment {
    private GlobalModule_ContributesTabletAlertListFragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(TabletAlertListFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(GlobalModule_ContributesTabletAlertListFragment.TabletAlertListFragmentSubcomponent.Factory builder);

    @Subcomponent(
            modules = {TabletAlertListFragmentModule.class}
    )
    public interface TabletAlertListFragmentSubcomponent extends AndroidInjector<TabletAlertListFragment> {
        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<TabletAlertListFragment> {
        }
    }
}
