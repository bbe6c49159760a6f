/*
 * Registers the connect activity for Dagger Android injection. Its subcomponent factory goes into
 * the injector map under the ConnectActivity class key. The subcomponent builds its graph from the
 * section and user provider module and the presenter and view binding module.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.activity.ConnectActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = GlobalModule_ContributeConnectActivityInjector.ConnectActivitySubcomponent.class)
public abstract class GlobalModule_ContributeConnectActivityInjector {
    /**
     * The private constructor keeps this holder of abstract declarations from ever being
     * instantiated.
     */
    private GlobalModule_ContributeConnectActivityInjector() {}

    @Binds
    @IntoMap
    @ClassKey(ConnectActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            ConnectActivitySubcomponent.Factory builder);

    @Subcomponent(modules = {ConnectActivityModuleProvider.class, ConnectActivityModule.class})
    public interface ConnectActivitySubcomponent extends AndroidInjector<ConnectActivity> {

        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<ConnectActivity> {
        }
    }
}
