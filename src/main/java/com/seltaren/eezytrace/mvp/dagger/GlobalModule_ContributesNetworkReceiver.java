/*
 * Registers the network receiver for Dagger Android injection. Its subcomponent factory goes into
 * the injector map under the NetworkReceiver class key. The subcomponent declares no modules of
 * its own.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.receiver.NetworkReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = GlobalModule_ContributesNetworkReceiver.NetworkReceiverSubcomponent.class)
public abstract class GlobalModule_ContributesNetworkReceiver {
    private GlobalModule_ContributesNetworkReceiver() {}

    @Binds
    @IntoMap
    @ClassKey(NetworkReceiver.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            NetworkReceiverSubcomponent.Factory builder);

    /**
     * Without modules, this subcomponent holds only the receiver instance and the bindings it
     * inherits from its parent component.
     */
    @Subcomponent
    public interface NetworkReceiverSubcomponent extends AndroidInjector<NetworkReceiver> {

        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<NetworkReceiver> {
        }
    }
}
