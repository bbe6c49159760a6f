/*
 * Registers the activities, fragments and network receiver that use Dagger Android injection. Each
 * method gives one class its own subcomponent, built from the modules listed in its annotation.
 * When the framework injects one of these instances, it looks up that instance's class, takes the
 * matching subcomponent factory, creates a subcomponent for the instance and fills its injected
 * fields. Bindings in a listed module are visible only to that class's injection.
 */
package com.seltaren.eezytrace.mvp.dagger;

import com.seltaren.eezytrace.app.activity.ConnectActivity;
import com.seltaren.eezytrace.app.activity.IdentificationActivity;
import com.seltaren.eezytrace.app.fragment.alert.AlertEventListFragment;
import com.seltaren.eezytrace.app.fragment.alert.AlertsInformationBarFragment;
import com.seltaren.eezytrace.app.fragment.alert.TabletAlertListFragment;
import com.seltaren.eezytrace.app.fragment.connect.SectionFragment;
import com.seltaren.eezytrace.app.fragment.connect.UserFragment;
import com.seltaren.eezytrace.app.fragment.control.CashBalancingFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductSearchWithScanInterpreterFragment;
import com.seltaren.eezytrace.app.fragment.control.widget.CustomWidgetFragment;
import com.seltaren.eezytrace.mvp.dagger.module.alerts.AlertEventListFragmentModule;
import com.seltaren.eezytrace.mvp.dagger.module.alerts.AlertsInformationBarFragmentModule;
import com.seltaren.eezytrace.mvp.dagger.module.alerts.TabletAlertListFragmentModule;
import com.seltaren.eezytrace.mvp.dagger.module.widget.CustomWidgetFragmentModule;
import com.seltaren.eezytrace.receiver.NetworkReceiver;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class GlobalModule {

    /**
     * This is the only entry with two modules: the provider module that creates the section and
     * user fragments, and the binding module for the connect and network presenters and views.
     */
    @ContributesAndroidInjector(modules = {ConnectActivityModuleProvider.class, ConnectActivityModule.class})
    abstract ConnectActivity contributeConnectActivityInjector();

    @ContributesAndroidInjector(modules = SectionFragmentModule.class)
    abstract SectionFragment contributesSectionFragment();

    @ContributesAndroidInjector(modules = UserFragmentModule.class)
    abstract UserFragment contributeUserFragment();

    @ContributesAndroidInjector(modules = AlertsInformationBarFragmentModule.class)
    abstract AlertsInformationBarFragment contributesAlertsInformationBarFragment();

    @ContributesAndroidInjector(modules = AlertEventListFragmentModule.class)
    abstract AlertEventListFragment contributesAlertEventListFragment();

    @ContributesAndroidInjector(modules = TabletAlertListFragmentModule.class)
    abstract TabletAlertListFragment contributesTabletAlertListFragment();

    @ContributesAndroidInjector(modules = CashBalancingFragmentModule.class)
    abstract CashBalancingFragment contributesCashBalancingFragment();

    @ContributesAndroidInjector(modules = IdentificationActivityModule.class)
    abstract IdentificationActivity contributesIdentificationActivity();

    /**
     * With no modules, the receiver can only be given bindings that its parent component already
     * holds.
     */
    @ContributesAndroidInjector()
    abstract NetworkReceiver contributesNetworkReceiver();

    @ContributesAndroidInjector(modules = CustomWidgetFragmentModule.class)
    abstract CustomWidgetFragment contributesCustomWidgetFragment();

    /**
     * Dagger ignores method names here, so this method registers the fragment just as the others
     * do, despite lacking the contribute prefix.
     */
    @ContributesAndroidInjector(modules = ProductSearchWithScanFragmentModule.class)
    abstract ProductSearchWithScanInterpreterFragment productSearchWithScanInterpreterFragment();
}
