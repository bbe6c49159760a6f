/*
 * Registers the cash balancing fragment for Dagger Android injection. Its subcomponent factory is
 * added to the injector map under the CashBalancingFragment class key, and
 * CashBalancingFragmentModule supplies the presenter binding.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.fragment.control.CashBalancingFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = GlobalModule_ContributesCashBalancingFragment.CashBalancingFragmentSubcomponent.class)
public abstract class GlobalModule_ContributesCashBalancingFragment {
    private GlobalModule_ContributesCashBalancingFragment() {}

    /**
     * The factory is exposed under the wider AndroidInjector.Factory type, so one map can hold
     * factories for many classes.
     */
    @Binds
    @IntoMap
    @ClassKey(CashBalancingFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            CashBalancingFragmentSubcomponent.Factory builder);

    @Subcomponent(modules = CashBalancingFragmentModule.class)
    public interface CashBalancingFragmentSubcomponent extends AndroidInjector<CashBalancingFragment> {

        @Subcomponent.Factory
        public interface Factory extends AndroidInjector.Factory<CashBalancingFragment> {
        }
    }
}
