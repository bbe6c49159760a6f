/*
 * Builds and holds the app's object graph by hand-wired providers: one component instance keeps
 * cached providers for the DAOs and services, plus providers of per-target subcomponent factories
 * for eleven injection targets. The application is injected first and receives five dispatching
 * injectors that all share one class-keyed map of those factory providers. When a registered
 * activity, fragment or receiver is later injected, its class selects a factory, the factory
 * builds a subcomponent, and that subcomponent creates presenters and fills them with the
 * component-wide services. Services and DAOs are shared across every screen, while presenters
 * built through newInstance or new are fresh on each injection.
 */
package com.seltaren.eezytrace.mvp.dagger.component;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.EezyTraceApplication_MembersInjector;
import com.seltaren.eezytrace.app.activity.ConnectActivity;
import com.seltaren.eezytrace.app.activity.ConnectActivity_MembersInjector;
import com.seltaren.eezytrace.app.activity.IdentificationActivity;
import com.seltaren.eezytrace.app.activity.IdentificationActivity_MembersInjector;
import com.seltaren.eezytrace.app.fragment.alert.AlertEventListFragment;
import com.seltaren.eezytrace.app.fragment.alert.AlertEventListFragment_MembersInjector;
import com.seltaren.eezytrace.app.fragment.alert.AlertsInformationBarFragment;
import com.seltaren.eezytrace.app.fragment.alert.AlertsInformationBarFragment_MembersInjector;
import com.seltaren.eezytrace.app.fragment.alert.TabletAlertListFragment;
import com.seltaren.eezytrace.app.fragment.alert.TabletAlertListFragment_MembersInjector;
import com.seltaren.eezytrace.app.fragment.connect.SectionFragment;
import com.seltaren.eezytrace.app.fragment.connect.SectionFragment_MembersInjector;
import com.seltaren.eezytrace.app.fragment.connect.UserFragment;
import com.seltaren.eezytrace.app.fragment.connect.UserFragment_MembersInjector;
import com.seltaren.eezytrace.app.fragment.control.CashBalancingFragment;
import com.seltaren.eezytrace.app.fragment.control.CashBalancingFragment_MembersInjector;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductSearchWithScanInterpreterFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.ProductSearchWithScanInterpreterFragment_MembersInjector;
import com.seltaren.eezytrace.app.fragment.control.widget.CustomWidgetFragment;
import com.seltaren.eezytrace.app.fragment.control.widget.CustomWidgetFragment_MembersInjector;
import com.seltaren.eezytrace.app.fragment.dialog.WifiConnectionDialog;
import com.seltaren.eezytrace.app.fragment.dialog.WifiConnectionDialog_Factory;
import com.seltaren.eezytrace.app.fragment.dialog.WifiConnectionDialog_MembersInjector;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO_Factory;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO_Factory;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO_Factory;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO_Factory;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO_Factory;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO_Factory;
import com.seltaren.eezytrace.database.dao.widget.WidgetComponentDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetComponentDAO_Factory;
import com.seltaren.eezytrace.database.dao.widget.WidgetDAO;
import com.seltaren.eezytrace.database.dao.widget.WidgetDAO_Factory;
import com.seltaren.eezytrace.mvp.contract.ISectionContract;
import com.seltaren.eezytrace.mvp.contract.IUserContract;
import com.seltaren.eezytrace.mvp.dagger.ConnectActivityModuleProvider;
import com.seltaren.eezytrace.mvp.dagger.ConnectActivityModuleProvider_ProvideIsectionViewFactory;
import com.seltaren.eezytrace.mvp.dagger.ConnectActivityModuleProvider_ProvideIuserViewFactory;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributeConnectActivityInjector;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributeUserFragment;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributesAlertEventListFragment;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributesAlertsInformationBarFragment;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributesCashBalancingFragment;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributesCustomWidgetFragment;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributesIdentificationActivity;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributesNetworkReceiver;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributesSectionFragment;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ContributesTabletAlertListFragment;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule_ProductSearchWithScanInterpreterFragment;
import com.seltaren.eezytrace.mvp.presenter.CashBalancingPresenter_Factory;
import com.seltaren.eezytrace.mvp.presenter.ConnectPresenter;
import com.seltaren.eezytrace.mvp.presenter.ConnectPresenter_Factory;
import com.seltaren.eezytrace.mvp.presenter.ConnectPresenter_MembersInjector;
import com.seltaren.eezytrace.mvp.presenter.IdentificationPresenter;
import com.seltaren.eezytrace.mvp.presenter.IdentificationPresenter_Factory;
import com.seltaren.eezytrace.mvp.presenter.IdentificationPresenter_MembersInjector;
import com.seltaren.eezytrace.mvp.presenter.NetworkPresenter;
import com.seltaren.eezytrace.mvp.presenter.NetworkPresenter_Factory;
import com.seltaren.eezytrace.mvp.presenter.NetworkPresenter_MembersInjector;
import com.seltaren.eezytrace.mvp.presenter.ProductSearchWithScanPresenter;
import com.seltaren.eezytrace.mvp.presenter.SectionPresenter;
import com.seltaren.eezytrace.mvp.presenter.SectionPresenter_Factory;
import com.seltaren.eezytrace.mvp.presenter.UserPresenter;
import com.seltaren.eezytrace.mvp.presenter.UserPresenter_Factory;
import com.seltaren.eezytrace.mvp.presenter.UserPresenter_MembersInjector;
import com.seltaren.eezytrace.mvp.presenter.alerts.AlertsInformationBarPresenter;
import com.seltaren.eezytrace.mvp.presenter.alerts.AlertsInformationBarPresenter_Factory;
import com.seltaren.eezytrace.mvp.presenter.alerts.AlertsInformationBarPresenter_MembersInjector;
import com.seltaren.eezytrace.mvp.presenter.alerts.alertEvent.AlertEventPresenter;
import com.seltaren.eezytrace.mvp.presenter.alerts.alertEvent.AlertEventPresenter_Factory;
import com.seltaren.eezytrace.mvp.presenter.alerts.alertEvent.AlertEventPresenter_MembersInjector;
import com.seltaren.eezytrace.mvp.presenter.alerts.old.TabletAlertPresenter;
import com.seltaren.eezytrace.mvp.presenter.alerts.old.TabletAlertPresenter_Factory;
import com.seltaren.eezytrace.mvp.presenter.alerts.old.TabletAlertPresenter_MembersInjector;
import com.seltaren.eezytrace.mvp.presenter.widget.CustomWidgetPresenter;
import com.seltaren.eezytrace.mvp.presenter.widget.CustomWidgetPresenter_Factory;
import com.seltaren.eezytrace.mvp.service.AlertEventService;
import com.seltaren.eezytrace.mvp.service.AlertEventService_Factory;
import com.seltaren.eezytrace.mvp.service.BackgroundTodoService;
import com.seltaren.eezytrace.mvp.service.BackgroundTodoService_Factory;
import com.seltaren.eezytrace.mvp.service.ConnectionService;
import com.seltaren.eezytrace.mvp.service.ConnectionService_Factory;
import com.seltaren.eezytrace.mvp.service.NetworkStateService;
import com.seltaren.eezytrace.mvp.service.NetworkStateService_Factory;
import com.seltaren.eezytrace.mvp.service.PasswordCheckService;
import com.seltaren.eezytrace.mvp.service.PasswordCheckService_Factory;
import com.seltaren.eezytrace.mvp.service.SectionService;
import com.seltaren.eezytrace.mvp.service.SectionService_Factory;
import com.seltaren.eezytrace.mvp.service.TabletAlertService;
import com.seltaren.eezytrace.mvp.service.TabletAlertService_Factory;
import com.seltaren.eezytrace.mvp.service.UserService;
import com.seltaren.eezytrace.mvp.service.UserService_Factory;
import com.seltaren.eezytrace.mvp.service.widget.CustomWidgetService;
import com.seltaren.eezytrace.mvp.service.widget.CustomWidgetService_Factory;
import com.seltaren.eezytrace.receiver.NetworkReceiver;
import com.seltaren.eezytrace.receiver.NetworkReceiver_MembersInjector;
import com.google.common.collect.ImmutableMap;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Raw-type and unchecked warnings are silenced because the map values and several lazy presenter
 * wrappers cast typed providers to raw Provider; Java generics are invariant, so a Provider of a
 * specific factory type is not a Provider of AndroidInjector.Factory<?> without that cast.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerGlobalComponent implements GlobalComponent {
  // These eleven factory-provider fields are read only by getMapOfClassOfAndProviderOfFactoryOf,
  // where each becomes the value for one target class; no inject method touches them directly.
  private Provider<GlobalModule_ContributeConnectActivityInjector.ConnectActivitySubcomponent.Factory> connectActivitySubcomponentFactoryProvider;

  private Provider<GlobalModule_ContributesCashBalancingFragment.CashBalancingFragmentSubcomponent.Factory> cashBalancingFragmentSubcomponentFactoryProvider;

  private Provider<GlobalModule_ContributesSectionFragment.SectionFragmentSubcomponent.Factory> sectionFragmentSubcomponentFactoryProvider;

  private Provider<GlobalModule_ContributeUserFragment.UserFragmentSubcomponent.Factory> userFragmentSubcomponentFactoryProvider;

  private Provider<GlobalModule_ContributesNetworkReceiver.NetworkReceiverSubcomponent.Factory> networkReceiverSubcomponentFactoryProvider;

  private Provider<GlobalModule_ContributesIdentificationActivity.IdentificationActivitySubcomponent.Factory> identificationActivitySubcomponentFactoryProvider;

  private Provider<GlobalModule_ContributesAlertsInformationBarFragment.AlertsInformationBarFragmentSubcomponent.Factory> alertsInformationBarFragmentSubcomponentFactoryProvider;

  private Provider<GlobalModule_ContributesTabletAlertListFragment.TabletAlertListFragmentSubcomponent.Factory> tabletAlertListFragmentSubcomponentFactoryProvider;

  private Provider<GlobalModule_ContributesAlertEventListFragment.AlertEventListFragmentSubcomponent.Factory> alertEventListFragmentSubcomponentFactoryProvider;

  private Provider<GlobalModule_ProductSearchWithScanInterpreterFragment.ProductSearchWithScanInterpreterFragmentSubcomponent.Factory> productSearchWithScanInterpreterFragmentSubcomponentFactoryProvider;

  private Provider<GlobalModule_ContributesCustomWidgetFragment.CustomWidgetFragmentSubcomponent.Factory> customWidgetFragmentSubcomponentFactoryProvider;

  // Every provider from here down is wrapped in DoubleCheck.provider, so its first get() builds
  // the object and each later get() on this component returns that same instance; a second
  // component would own a separate set.
  private Provider<NetworkStateService> networkStateServiceProvider;

  private Provider<AlertEventDAO> alertEventDAOProvider;

  private Provider<AlertEventService> alertEventServiceProvider;

  private Provider<SectionDAO> sectionDAOProvider;

  private Provider<SectionService> sectionServiceProvider;

  private Provider<RecordDAO> recordDAOProvider;

  private Provider<ProductTrackingRecordDAO> productTrackingRecordDAOProvider;

  private Provider<ConnectionService> connectionServiceProvider;

  private Provider<BackgroundTodoService> backgroundTodoServiceProvider;

  private Provider<UserDAO> userDAOProvider;

  private Provider<UserService> userServiceProvider;

  private Provider<PasswordCheckService> passwordCheckServiceProvider;

  private Provider<TabletAlertService> tabletAlertServiceProvider;

  private Provider<WidgetComponentDAO> widgetComponentDAOProvider;

  private Provider<WidgetDAO> widgetDAOProvider;

  private Provider<CustomWidgetService> customWidgetServiceProvider;

  // Construction goes only through Builder or create(), and initialize() must run here because
  // every inject path reads provider fields that stay null until it assigns them.
  private DaggerGlobalComponent() {

    initialize();

  }

  // The builder has no module setters, so build() is its only step and yields the same result as
  // create().
  public static Builder builder() {
    return new Builder();
  }

  // Each call makes a new component with its own cached services and DAOs, so services obtained
  // through two components are never the same objects.
  public static GlobalComponent create() {
    return new Builder().build();
  }

  // Each call builds a new DispatchingAndroidInjector over a freshly built class map; the
  // String-keyed map is empty, so lookup happens by class object alone.
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  // Uses the same shared map as the other four injectors; a service is dispatched only if its
  // concrete class is one of the eleven keys.
  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  // Typed for the androidx Fragment; the map is identical, and the type parameter only decides
  // which field of the application receives it.
  private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  // Typed for the framework android.app.Fragment, a different class from the androidx Fragment
  // above, so the application gets a separate injector for each fragment family.
  private DispatchingAndroidInjector<android.app.Fragment> getDispatchingAndroidInjectorOfAndroidFragment() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  private DispatchingAndroidInjector<BroadcastReceiver> getDispatchingAndroidInjectorOfBroadcastReceiver() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  // Builds a new immutable map on every call, five times per application injection, all pointing
  // at the same provider fields; builderWithExpectedSize(11) matches the eleven put calls, and
  // ImmutableMap's build rejects a repeated key, so registering one class twice would fail when
  // the application is injected.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf(
      ) {
    // Keys are concrete classes. Injecting a UserFragment looks up UserFragment.class, whose
    // provider's get() returns a new UserFragmentSubcomponentFactory; create(fragment) then yields
    // a UserFragmentSubcomponentImpl, and its inject fills the fragment's presenter.
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(11).put(ConnectActivity.class, (Provider) connectActivitySubcomponentFactoryProvider).put(SectionFragment.class, (Provider) sectionFragmentSubcomponentFactoryProvider).put(CashBalancingFragment.class, (Provider) cashBalancingFragmentSubcomponentFactoryProvider).put(UserFragment.class, (Provider) userFragmentSubcomponentFactoryProvider).put(NetworkReceiver.class, (Provider) networkReceiverSubcomponentFactoryProvider).put(IdentificationActivity.class, (Provider) identificationActivitySubcomponentFactoryProvider).put(AlertsInformationBarFragment.class, (Provider) alertsInformationBarFragmentSubcomponentFactoryProvider).put(TabletAlertListFragment.class, (Provider) tabletAlertListFragmentSubcomponentFactoryProvider).put(AlertEventListFragment.class, (Provider) alertEventListFragmentSubcomponentFactoryProvider).put(ProductSearchWithScanInterpreterFragment.class, (Provider) productSearchWithScanInterpreterFragmentSubcomponentFactoryProvider).put(CustomWidgetFragment.class, (Provider) customWidgetFragmentSubcomponentFactoryProvider).build();
  }

  // Order matters: each Factory.create call receives the current value of the provider fields
  // passed to it, so a dependency's field must already be assigned. For example,
  // alertEventServiceProvider is set before sectionServiceProvider and userServiceProvider, which
  // both take it; placing it after them would pass null into those factories.
  private void initialize() {
    // The subcomponent factory providers are plain anonymous classes, not DoubleCheck-wrapped, so
    // each get() allocates a new factory; they need no other field and can be assigned in any
    // order.
    this.connectActivitySubcomponentFactoryProvider = new Provider<GlobalModule_ContributeConnectActivityInjector.ConnectActivitySubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributeConnectActivityInjector.ConnectActivitySubcomponent.Factory get(
          ) {
        return new ConnectActivitySubcomponentFactory();
      }
    };
    this.sectionFragmentSubcomponentFactoryProvider = new Provider<GlobalModule_ContributesSectionFragment.SectionFragmentSubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributesSectionFragment.SectionFragmentSubcomponent.Factory get() {
        return new SectionFragmentSubcomponentFactory();
      }
    };
    this.cashBalancingFragmentSubcomponentFactoryProvider = new Provider<GlobalModule_ContributesCashBalancingFragment.CashBalancingFragmentSubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributesCashBalancingFragment.CashBalancingFragmentSubcomponent.Factory get(
          ) {
        return new CashBalancingFragmentSubcomponentFactory();
      }
    };
    this.userFragmentSubcomponentFactoryProvider = new Provider<GlobalModule_ContributeUserFragment.UserFragmentSubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributeUserFragment.UserFragmentSubcomponent.Factory get() {
        return new UserFragmentSubcomponentFactory();
      }
    };
    this.networkReceiverSubcomponentFactoryProvider = new Provider<GlobalModule_ContributesNetworkReceiver.NetworkReceiverSubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributesNetworkReceiver.NetworkReceiverSubcomponent.Factory get() {
        return new NetworkReceiverSubcomponentFactory();
      }
    };
    this.identificationActivitySubcomponentFactoryProvider = new Provider<GlobalModule_ContributesIdentificationActivity.IdentificationActivitySubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributesIdentificationActivity.IdentificationActivitySubcomponent.Factory get(
          ) {
        return new IdentificationActivitySubcomponentFactory();
      }
    };
    this.alertsInformationBarFragmentSubcomponentFactoryProvider = new Provider<GlobalModule_ContributesAlertsInformationBarFragment.AlertsInformationBarFragmentSubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributesAlertsInformationBarFragment.AlertsInformationBarFragmentSubcomponent.Factory get(
          ) {
        return new AlertsInformationBarFragmentSubcomponentFactory();
      }
    };
    this.tabletAlertListFragmentSubcomponentFactoryProvider = new Provider<GlobalModule_ContributesTabletAlertListFragment.TabletAlertListFragmentSubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributesTabletAlertListFragment.TabletAlertListFragmentSubcomponent.Factory get(
          ) {
        return new TabletAlertListFragmentSubcomponentFactory();
      }
    };
    this.alertEventListFragmentSubcomponentFactoryProvider = new Provider<GlobalModule_ContributesAlertEventListFragment.AlertEventListFragmentSubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributesAlertEventListFragment.AlertEventListFragmentSubcomponent.Factory get(
          ) {
        return new AlertEventListFragmentSubcomponentFactory();
      }
    };
    this.productSearchWithScanInterpreterFragmentSubcomponentFactoryProvider = new Provider<GlobalModule_ProductSearchWithScanInterpreterFragment.ProductSearchWithScanInterpreterFragmentSubcomponent.Factory>() {
      @Override
      public GlobalModule_ProductSearchWithScanInterpreterFragment.ProductSearchWithScanInterpreterFragmentSubcomponent.Factory get(
          ) {
        return new ProductSearchWithScanInterpreterFragmentSubcomponentFactory();
      }
    };
    this.customWidgetFragmentSubcomponentFactoryProvider = new Provider<GlobalModule_ContributesCustomWidgetFragment.CustomWidgetFragmentSubcomponent.Factory>() {
      @Override
      public GlobalModule_ContributesCustomWidgetFragment.CustomWidgetFragmentSubcomponent.Factory get(
          ) {
        return new CustomWidgetFragmentSubcomponentFactory();
      }
    };
    // One NetworkStateService is shared by ConnectPresenter, every NetworkPresenter made for the
    // Wi-Fi dialog, and NetworkReceiver, so all of them hold the same object.
    this.networkStateServiceProvider = DoubleCheck.provider(NetworkStateService_Factory.create());
    this.alertEventDAOProvider = DoubleCheck.provider(AlertEventDAO_Factory.create());
    // One AlertEventService over the single AlertEventDAO; it feeds SectionService, UserService,
    // SectionPresenter, AlertsInformationBarPresenter and AlertEventPresenter, so all of them see
    // one instance.
    this.alertEventServiceProvider = DoubleCheck.provider(AlertEventService_Factory.create(alertEventDAOProvider));
    this.sectionDAOProvider = DoubleCheck.provider(SectionDAO_Factory.create());
    // Both inputs, alertEventServiceProvider and sectionDAOProvider, are assigned just above, as
    // the ordering rule requires.
    this.sectionServiceProvider = DoubleCheck.provider(SectionService_Factory.create(alertEventServiceProvider, sectionDAOProvider));
    this.recordDAOProvider = DoubleCheck.provider(RecordDAO_Factory.create());
    this.productTrackingRecordDAOProvider = DoubleCheck.provider(ProductTrackingRecordDAO_Factory.create());
    // ConnectionService is built over the record and product-tracking DAOs; among the code here,
    // only ConnectPresenter receives it.
    this.connectionServiceProvider = DoubleCheck.provider(ConnectionService_Factory.create(recordDAOProvider, productTrackingRecordDAOProvider));
    // Has no dependencies, so its position only has to precede its use by ConnectPresenter, which
    // happens later at injection time.
    this.backgroundTodoServiceProvider = DoubleCheck.provider(BackgroundTodoService_Factory.create());
    this.userDAOProvider = DoubleCheck.provider(UserDAO_Factory.create());
    // Takes the same alertEventServiceProvider as SectionService, so a user presenter's two
    // services share one AlertEventService.
    this.userServiceProvider = DoubleCheck.provider(UserService_Factory.create(alertEventServiceProvider, userDAOProvider));
    // Consumed only by IdentificationPresenter within this component.
    this.passwordCheckServiceProvider = DoubleCheck.provider(PasswordCheckService_Factory.create());
    // The TabletAlertDAO factory is passed without DoubleCheck and kept in no field, so the
    // component holds no single DAO of its own; only the TabletAlertService built over it is
    // cached, and that one service is shared by the alerts bar and the tablet alert list
    // presenters.
    this.tabletAlertServiceProvider = DoubleCheck.provider(TabletAlertService_Factory.create(TabletAlertDAO_Factory.create()));
    this.widgetComponentDAOProvider = DoubleCheck.provider(WidgetComponentDAO_Factory.create());
    this.widgetDAOProvider = DoubleCheck.provider(WidgetDAO_Factory.create());
    // Both widget DAOs are assigned just above; the resulting service reaches screens only through
    // CustomWidgetPresenter's provider in the widget subcomponent.
    this.customWidgetServiceProvider = DoubleCheck.provider(CustomWidgetService_Factory.create(widgetComponentDAOProvider, widgetDAOProvider));
  }

  // The application obtains its five dispatching injectors only through this call, so it has to
  // run before any of the eleven targets is dispatched through them.
  @Override
  public void inject(EezyTraceApplication application) {
    injectEezyTraceApplication(application);
  }

  // Each setter receives its own new DispatchingAndroidInjector and its own copy of the class map;
  // the five objects are distinct but resolve the same classes to the same factory providers.
  private EezyTraceApplication injectEezyTraceApplication(EezyTraceApplication instance) {
    EezyTraceApplication_MembersInjector.injectDispatchingActivityInjector(instance, getDispatchingAndroidInjectorOfActivity());
    EezyTraceApplication_MembersInjector.injectDispatchingServiceInjector(instance, getDispatchingAndroidInjectorOfService());
    EezyTraceApplication_MembersInjector.injectFragmentV4DispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfFragment());
    EezyTraceApplication_MembersInjector.injectFragmentDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfAndroidFragment());
    EezyTraceApplication_MembersInjector.injectMBroadcastReceiverDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
    return instance;
  }

  // Holds no state; no setters are needed because the only module instance used,
  // ConnectActivityModuleProvider, is constructed inside the ConnectActivity factory.
  public static final class Builder {
    private Builder() {
    }

    public GlobalComponent build() {
      return new DaggerGlobalComponent();
    }
  }

  // The factories are non-static inner classes, so the subcomponents they create can reach the
  // outer component's cached providers through DaggerGlobalComponent.this.
  private final class ConnectActivitySubcomponentFactory implements GlobalModule_ContributeConnectActivityInjector.ConnectActivitySubcomponent.Factory {
    @Override
    public GlobalModule_ContributeConnectActivityInjector.ConnectActivitySubcomponent create(
        ConnectActivity activity) {
      // Preconditions.checkNotNull throws NullPointerException for a null activity before any
      // module or subcomponent is built.
      Preconditions.checkNotNull(activity);
      // A new ConnectActivityModuleProvider per call means each activity's subcomponent gets its
      // own module, so view providers are never shared between two ConnectActivity instances.
      return new ConnectActivitySubcomponentImpl(new ConnectActivityModuleProvider(), activity);
    }
  }

  private final class SectionFragmentSubcomponentFactory implements GlobalModule_ContributesSectionFragment.SectionFragmentSubcomponent.Factory {
    @Override
    public GlobalModule_ContributesSectionFragment.SectionFragmentSubcomponent create(
        SectionFragment fragment) {
      // The fragment is checked here, but the subcomponent keeps no reference to it; the object to
      // fill arrives again through inject().
      Preconditions.checkNotNull(fragment);
      return new SectionFragmentSubcomponentImpl(fragment);
    }
  }

  private final class CashBalancingFragmentSubcomponentFactory implements GlobalModule_ContributesCashBalancingFragment.CashBalancingFragmentSubcomponent.Factory {
    @Override
    public GlobalModule_ContributesCashBalancingFragment.CashBalancingFragmentSubcomponent create(
        CashBalancingFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new CashBalancingFragmentSubcomponentImpl(fragment);
    }
  }

  private final class UserFragmentSubcomponentFactory implements GlobalModule_ContributeUserFragment.UserFragmentSubcomponent.Factory {
    @Override
    public GlobalModule_ContributeUserFragment.UserFragmentSubcomponent create(UserFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new UserFragmentSubcomponentImpl(fragment);
    }
  }

  // The receiver is the only registered target that is neither an activity nor a fragment; its
  // subcomponent supplies just the shared NetworkStateService.
  private final class NetworkReceiverSubcomponentFactory implements GlobalModule_ContributesNetworkReceiver.NetworkReceiverSubcomponent.Factory {
    @Override
    public GlobalModule_ContributesNetworkReceiver.NetworkReceiverSubcomponent create(
        NetworkReceiver receiver) {
      Preconditions.checkNotNull(receiver);
      return new NetworkReceiverSubcomponentImpl(receiver);
    }
  }

  private final class IdentificationActivitySubcomponentFactory implements GlobalModule_ContributesIdentificationActivity.IdentificationActivitySubcomponent.Factory {
    @Override
    public GlobalModule_ContributesIdentificationActivity.IdentificationActivitySubcomponent create(
        IdentificationActivity activity) {
      Preconditions.checkNotNull(activity);
      return new IdentificationActivitySubcomponentImpl(activity);
    }
  }

  private final class AlertsInformationBarFragmentSubcomponentFactory implements GlobalModule_ContributesAlertsInformationBarFragment.AlertsInformationBarFragmentSubcomponent.Factory {
    @Override
    public GlobalModule_ContributesAlertsInformationBarFragment.AlertsInformationBarFragmentSubcomponent create(
        AlertsInformationBarFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new AlertsInformationBarFragmentSubcomponentImpl(fragment);
    }
  }

  private final class TabletAlertListFragmentSubcomponentFactory implements GlobalModule_ContributesTabletAlertListFragment.TabletAlertListFragmentSubcomponent.Factory {
    @Override
    public GlobalModule_ContributesTabletAlertListFragment.TabletAlertListFragmentSubcomponent create(
        TabletAlertListFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new TabletAlertListFragmentSubcomponentImpl(fragment);
    }
  }

  private final class AlertEventListFragmentSubcomponentFactory implements GlobalModule_ContributesAlertEventListFragment.AlertEventListFragmentSubcomponent.Factory {
    @Override
    public GlobalModule_ContributesAlertEventListFragment.AlertEventListFragmentSubcomponent create(
        AlertEventListFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new AlertEventListFragmentSubcomponentImpl(fragment);
    }
  }

  private final class ProductSearchWithScanInterpreterFragmentSubcomponentFactory implements GlobalModule_ProductSearchWithScanInterpreterFragment.ProductSearchWithScanInterpreterFragmentSubcomponent.Factory {
    @Override
    public GlobalModule_ProductSearchWithScanInterpreterFragment.ProductSearchWithScanInterpreterFragmentSubcomponent create(
        ProductSearchWithScanInterpreterFragment fragment) {
      // Same null check as the other factories; this subcomponent needs nothing from the outer
      // component, since its presenter is built with new.
      Preconditions.checkNotNull(fragment);
      return new ProductSearchWithScanInterpreterFragmentSubcomponentImpl(fragment);
    }
  }

  private final class CustomWidgetFragmentSubcomponentFactory implements GlobalModule_ContributesCustomWidgetFragment.CustomWidgetFragmentSubcomponent.Factory {
    @Override
    public GlobalModule_ContributesCustomWidgetFragment.CustomWidgetFragmentSubcomponent create(
        CustomWidgetFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new CustomWidgetFragmentSubcomponentImpl(fragment);
    }
  }

  // Its two view providers are created once per subcomponent from that activity's module, while
  // the dialog and presenters are built anew on every inject call.
  private final class ConnectActivitySubcomponentImpl implements GlobalModule_ContributeConnectActivityInjector.ConnectActivitySubcomponent {
    /**
     * Not memoized itself; caching happens per injection through the DoubleCheck.lazy wrapper in
     * injectConnectActivity.
     */
    private Provider<ISectionContract.ISectionView> provideIsectionViewProvider;

    private Provider<IUserContract.IUserView> provideIuserViewProvider;

    private ConnectActivitySubcomponentImpl(ConnectActivityModuleProvider connectActivityModuleProviderParam,
        ConnectActivity activity) {

      initialize(connectActivityModuleProviderParam, activity);

    }

    /**
     * Returns a new NetworkPresenter on every call, filled with the component-wide
     * NetworkStateService.
     */
    private NetworkPresenter getNetworkPresenter() {
      return injectNetworkPresenter(NetworkPresenter_Factory.newInstance());
    }

    /**
     * The dialog is created first and then handed its own NetworkPresenter, so each dialog gets a
     * distinct presenter over the shared network state service.
     */
    private WifiConnectionDialog getWifiConnectionDialog() {
      return injectWifiConnectionDialog(WifiConnectionDialog_Factory.newInstance());
    }

    /**
     * Built fresh each call; only the four services it receives are shared with other screens.
     */
    private ConnectPresenter getConnectPresenter() {
      return injectConnectPresenter(ConnectPresenter_Factory.newInstance());
    }

    /**
     * Both providers are built from the module alone, so the section and user views come from
     * module methods rather than from the activity passed in.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ConnectActivityModuleProvider connectActivityModuleProviderParam,
        final ConnectActivity activity) {
      this.provideIsectionViewProvider = ConnectActivityModuleProvider_ProvideIsectionViewFactory.create(connectActivityModuleProviderParam);
      this.provideIuserViewProvider = ConnectActivityModuleProvider_ProvideIuserViewFactory.create(connectActivityModuleProviderParam);
    }

    @Override
    public void inject(ConnectActivity activity) {
      injectConnectActivity(activity);
    }

    private NetworkPresenter injectNetworkPresenter(NetworkPresenter instance) {
      NetworkPresenter_MembersInjector.injectMNetworkStateService(instance, DaggerGlobalComponent.this.networkStateServiceProvider.get());
      return instance;
    }

    private WifiConnectionDialog injectWifiConnectionDialog(WifiConnectionDialog instance) {
      WifiConnectionDialog_MembersInjector.injectMNetworkPresenter(instance, getNetworkPresenter());
      return instance;
    }

    /**
     * Services are set by field injection after newInstance, so the presenter's constructor runs
     * before any of them is present and cannot use them.
     */
    private ConnectPresenter injectConnectPresenter(ConnectPresenter instance) {
      ConnectPresenter_MembersInjector.injectSectionService(instance, DaggerGlobalComponent.this.sectionServiceProvider.get());
      ConnectPresenter_MembersInjector.injectMConnectionService(instance, DaggerGlobalComponent.this.connectionServiceProvider.get());
      ConnectPresenter_MembersInjector.injectMNetworkStateService(instance, DaggerGlobalComponent.this.networkStateServiceProvider.get());
      ConnectPresenter_MembersInjector.injectMBackgroundTodoService(instance, DaggerGlobalComponent.this.backgroundTodoServiceProvider.get());
      return instance;
    }

    /**
     * The dialog and presenter are built eagerly here, while the section and user views are
     * wrapped in DoubleCheck.lazy, so each module method runs on the activity's first get() and
     * that Lazy reuses the result; injecting the same activity twice creates two Lazy objects that
     * call the module independently.
     */
    private ConnectActivity injectConnectActivity(ConnectActivity instance) {
      ConnectActivity_MembersInjector.injectMWifiConnectionDialog(instance, getWifiConnectionDialog());
      ConnectActivity_MembersInjector.injectMConnectPresenter(instance, getConnectPresenter());
      ConnectActivity_MembersInjector.injectMSectionFragment(instance, DoubleCheck.lazy(provideIsectionViewProvider));
      ConnectActivity_MembersInjector.injectMUserFragment(instance, DoubleCheck.lazy(provideIuserViewProvider));
      return instance;
    }
  }

  // The subcomponent holds no fields, because its only dependency comes from a factory that takes
  // no providers.
  private final class CashBalancingFragmentSubcomponentImpl implements GlobalModule_ContributesCashBalancingFragment.CashBalancingFragmentSubcomponent {
    private CashBalancingFragmentSubcomponentImpl(CashBalancingFragment fragment) {

    }

    @Override
    public void inject(CashBalancingFragment fragment) {
      injectCashBalancingFragment(fragment);
    }

    private CashBalancingFragment injectCashBalancingFragment(CashBalancingFragment instance) {
      // Each injection wraps a new Lazy around the presenter factory, so the presenter is created
      // on the fragment's first get() and cached only inside that Lazy; a recreated fragment gets
      // a new presenter.
      CashBalancingFragment_MembersInjector.injectMCashBalancingPresenter(instance, DoubleCheck.lazy((Provider) CashBalancingPresenter_Factory.create()));
      return instance;
    }
  }

  private final class UserFragmentSubcomponentImpl implements GlobalModule_ContributeUserFragment.UserFragmentSubcomponent {
    private UserFragmentSubcomponentImpl(UserFragment fragment) {

    }

    /**
     * A new UserPresenter per call; this subcomponent caches nothing between inject calls.
     */
    private UserPresenter getUserPresenter() {
      return injectUserPresenter(UserPresenter_Factory.newInstance());
    }

    @Override
    public void inject(UserFragment fragment) {
      injectUserFragment(fragment);
    }

    /**
     * SectionService and UserService both hold the same AlertEventService, so the presenter
     * reaches one alert event service through either of them.
     */
    private UserPresenter injectUserPresenter(UserPresenter instance) {
      UserPresenter_MembersInjector.injectMSectionService(instance, DaggerGlobalComponent.this.sectionServiceProvider.get());
      UserPresenter_MembersInjector.injectMUserService(instance, DaggerGlobalComponent.this.userServiceProvider.get());
      return instance;
    }

    private UserFragment injectUserFragment(UserFragment instance) {
      UserFragment_MembersInjector.injectMUserPresenter(instance, getUserPresenter());
      return instance;
    }
  }

  private final class SectionFragmentSubcomponentImpl implements GlobalModule_ContributesSectionFragment.SectionFragmentSubcomponent {
    /**
     * Created once per subcomponent and not DoubleCheck-wrapped, so this subcomponent keeps no
     * single presenter; caching happens only inside each Lazy handed to a fragment.
     */
    private Provider<SectionPresenter> sectionPresenterProvider;

    private SectionFragmentSubcomponentImpl(SectionFragment fragment) {

      initialize(fragment);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SectionFragment fragment) {
      // The factory receives the outer providers themselves, not instances, so the services are
      // fetched only when a presenter is created, on the first Lazy get(); they are still the
      // component-wide cached objects.
      this.sectionPresenterProvider = SectionPresenter_Factory.create(DaggerGlobalComponent.this.sectionServiceProvider, DaggerGlobalComponent.this.alertEventServiceProvider);
    }

    @Override
    public void inject(SectionFragment fragment) {
      injectSectionFragment(fragment);
    }

    private SectionFragment injectSectionFragment(SectionFragment instance) {
      // The raw cast adapts the typed provider to DoubleCheck.lazy; the fragment receives a Lazy,
      // so the presenter is not built during injection at all.
      SectionFragment_MembersInjector.injectMSectionPresenter(instance, DoubleCheck.lazy((Provider) sectionPresenterProvider));
      return instance;
    }
  }

  private final class NetworkReceiverSubcomponentImpl implements GlobalModule_ContributesNetworkReceiver.NetworkReceiverSubcomponent {
    private NetworkReceiverSubcomponentImpl(NetworkReceiver receiver) {

    }

    @Override
    public void inject(NetworkReceiver receiver) {
      injectNetworkReceiver(receiver);
    }

    private NetworkReceiver injectNetworkReceiver(NetworkReceiver instance) {
      // Receives the same NetworkStateService object as ConnectPresenter and NetworkPresenter.
      NetworkReceiver_MembersInjector.injectMNetworkStateService(instance, DaggerGlobalComponent.this.networkStateServiceProvider.get());
      return instance;
    }
  }

  private final class IdentificationActivitySubcomponentImpl implements GlobalModule_ContributesIdentificationActivity.IdentificationActivitySubcomponent {
    private IdentificationActivitySubcomponentImpl(IdentificationActivity activity) {

    }

    private IdentificationPresenter getIdentificationPresenter() {
      // A new IdentificationPresenter on each call, so every injected activity gets its own
      // presenter.
      return injectIdentificationPresenter(IdentificationPresenter_Factory.newInstance());
    }

    @Override
    public void inject(IdentificationActivity activity) {
      injectIdentificationActivity(activity);
    }

    private IdentificationPresenter injectIdentificationPresenter(IdentificationPresenter instance) {
      // The shared PasswordCheckService is the presenter's only injected dependency.
      IdentificationPresenter_MembersInjector.injectMPasswordCheckService(instance, DaggerGlobalComponent.this.passwordCheckServiceProvider.get());
      return instance;
    }

    private IdentificationActivity injectIdentificationActivity(IdentificationActivity instance) {
      IdentificationActivity_MembersInjector.injectMIIdentificationPresenter(instance, getIdentificationPresenter());
      return instance;
    }
  }

  private final class AlertsInformationBarFragmentSubcomponentImpl implements GlobalModule_ContributesAlertsInformationBarFragment.AlertsInformationBarFragmentSubcomponent {
    private AlertsInformationBarFragmentSubcomponentImpl(AlertsInformationBarFragment fragment) {

    }

    /**
     * A fresh presenter per call, built before the fragment's field is set in
     * injectAlertsInformationBarFragment.
     */
    private AlertsInformationBarPresenter getAlertsInformationBarPresenter() {
      return injectAlertsInformationBarPresenter(AlertsInformationBarPresenter_Factory.newInstance());
    }

    @Override
    public void inject(AlertsInformationBarFragment fragment) {
      injectAlertsInformationBarFragment(fragment);
    }

    private AlertsInformationBarPresenter injectAlertsInformationBarPresenter(
        AlertsInformationBarPresenter instance) {
      // Both alert services come from the outer component, so this presenter shares its
      // TabletAlertService with TabletAlertPresenter and its AlertEventService with
      // AlertEventPresenter.
      AlertsInformationBarPresenter_MembersInjector.injectMTabletAlertService(instance, DaggerGlobalComponent.this.tabletAlertServiceProvider.get());
      AlertsInformationBarPresenter_MembersInjector.injectMAlertEventService(instance, DaggerGlobalComponent.this.alertEventServiceProvider.get());
      return instance;
    }

    private AlertsInformationBarFragment injectAlertsInformationBarFragment(
        AlertsInformationBarFragment instance) {
      AlertsInformationBarFragment_MembersInjector.injectMAlertsListPresenter(instance, getAlertsInformationBarPresenter());
      return instance;
    }
  }

  private final class TabletAlertListFragmentSubcomponentImpl implements GlobalModule_ContributesTabletAlertListFragment.TabletAlertListFragmentSubcomponent {
    private TabletAlertListFragmentSubcomponentImpl(TabletAlertListFragment fragment) {

    }

    private TabletAlertPresenter getTabletAlertPresenter() {
      // A fresh TabletAlertPresenter per call, filled before the fragment receives it.
      return injectTabletAlertPresenter(TabletAlertPresenter_Factory.newInstance());
    }

    @Override
    public void inject(TabletAlertListFragment fragment) {
      injectTabletAlertListFragment(fragment);
    }

    private TabletAlertPresenter injectTabletAlertPresenter(TabletAlertPresenter instance) {
      // The same cached TabletAlertService that the alerts bar presenter receives.
      TabletAlertPresenter_MembersInjector.injectMTabletAlertService(instance, DaggerGlobalComponent.this.tabletAlertServiceProvider.get());
      return instance;
    }

    private TabletAlertListFragment injectTabletAlertListFragment(TabletAlertListFragment instance) {
      TabletAlertListFragment_MembersInjector.injectMTabletAlertPresenter(instance, getTabletAlertPresenter());
      return instance;
    }
  }

  private final class AlertEventListFragmentSubcomponentImpl implements GlobalModule_ContributesAlertEventListFragment.AlertEventListFragmentSubcomponent {
    private AlertEventListFragmentSubcomponentImpl(AlertEventListFragment fragment) {

    }

    private AlertEventPresenter getAlertEventPresenter() {
      // A fresh presenter per call; only the service inside it is shared.
      return injectAlertEventPresenter(AlertEventPresenter_Factory.newInstance());
    }

    @Override
    public void inject(AlertEventListFragment fragment) {
      injectAlertEventListFragment(fragment);
    }

    private AlertEventPresenter injectAlertEventPresenter(AlertEventPresenter instance) {
      // The AlertEventService passed here is the same object held by SectionService, UserService
      // and the alerts bar presenter.
      AlertEventPresenter_MembersInjector.injectMAlertEventService(instance, DaggerGlobalComponent.this.alertEventServiceProvider.get());
      return instance;
    }

    private AlertEventListFragment injectAlertEventListFragment(AlertEventListFragment instance) {
      AlertEventListFragment_MembersInjector.injectMAlertEventPresenter(instance, getAlertEventPresenter());
      return instance;
    }
  }

  private final class ProductSearchWithScanInterpreterFragmentSubcomponentImpl implements GlobalModule_ProductSearchWithScanInterpreterFragment.ProductSearchWithScanInterpreterFragmentSubcomponent {
    private ProductSearchWithScanInterpreterFragmentSubcomponentImpl(
        ProductSearchWithScanInterpreterFragment fragment) {

    }

    @Override
    public void inject(ProductSearchWithScanInterpreterFragment fragment) {
      injectProductSearchWithScanInterpreterFragment(fragment);
    }

    private ProductSearchWithScanInterpreterFragment injectProductSearchWithScanInterpreterFragment(
        ProductSearchWithScanInterpreterFragment instance) {
      // The presenter is created with its no-arg constructor, with no factory or members
      // injection, so this component supplies it no dependencies; each inject call gives the
      // fragment a new one.
      ProductSearchWithScanInterpreterFragment_MembersInjector.injectMProductSearchWithScanPresenter(instance, new ProductSearchWithScanPresenter());
      return instance;
    }
  }

  private final class CustomWidgetFragmentSubcomponentImpl implements GlobalModule_ContributesCustomWidgetFragment.CustomWidgetFragmentSubcomponent {
    /**
     * Assigned once in initialize(); like the section presenter provider, it is not memoized, so
     * sharing happens only within each Lazy.
     */
    private Provider<CustomWidgetPresenter> customWidgetPresenterProvider;

    private CustomWidgetFragmentSubcomponentImpl(CustomWidgetFragment fragment) {

      initialize(fragment);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final CustomWidgetFragment fragment) {
      // Receives the outer customWidgetServiceProvider itself, so the cached CustomWidgetService
      // is fetched when a presenter is first created, not when the subcomponent is built.
      this.customWidgetPresenterProvider = CustomWidgetPresenter_Factory.create(DaggerGlobalComponent.this.customWidgetServiceProvider);
    }

    @Override
    public void inject(CustomWidgetFragment fragment) {
      injectCustomWidgetFragment(fragment);
    }

    private CustomWidgetFragment injectCustomWidgetFragment(CustomWidgetFragment instance) {
      // Each injection hands the fragment a new Lazy, so the presenter is built on the fragment's
      // first get() and reused only by that fragment.
      CustomWidgetFragment_MembersInjector.injectMCustomWidgetPresenterLazy(instance, DoubleCheck.lazy((Provider) customWidgetPresenterProvider));
      return instance;
    }
  }
}
