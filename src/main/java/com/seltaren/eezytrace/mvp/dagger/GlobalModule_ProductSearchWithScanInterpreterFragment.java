/*
 * Sets up injection for ProductSearchWithScanInterpreterFragment: a subcomponent that installs
 * ProductSearchWithScanFragmentModule, which binds the product search presenter interface. A
 * class-keyed map entry points to the subcomponent's factory, so the fragment's injector is looked
 * up by its class.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductSearchWithScanInterpreterFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
        subcomponents = GlobalModule_ProductSearchWithScanInterpreterFragment.ProductSearchWithScanInterpreterFragmentSubcomponent.class
)
public abstract class GlobalModule_ProductSearchWithScanInterpreterFragment {
    private GlobalModule_ProductSearchWithScanInterpreterFragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(ProductSearchWithScanInterpreterFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(GlobalModule_ProductSearchWithScanInterpreterFragment.ProductSearchWithScanInterpreterFragmentSubcomponent.Factory builder);

    @Subcomponent(
            modules = {ProductSearchWithScanFragmentModule.class}
    )
    public interface ProductSearchWithScanInterpreterFragmentSubcomponent extends AndroidInjector<ProductSearchWithScanInterpreterFragment> {
        // The factory's create takes the fragment instance, and the subcomponent binds it for that
        // one injection. Each injected fragment therefore gets its own subcomponent.
        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<ProductSearchWithScanInterpreterFragment> {
        }
    }
}
