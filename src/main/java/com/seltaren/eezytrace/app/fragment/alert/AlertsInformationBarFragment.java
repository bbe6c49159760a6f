/*
 * Tab bar of the alerts screen: it shows three alert counters and two buttons that switch the
 * container R.id.containerAlertLayout between the tablet-alert list and the alert-event list, each
 * kept under its own tag. The presenter is injected in onAttach, bound with takeView in
 * onActivityCreated and released in onDestroy. Button clicks go to the presenter, which calls back
 * changeTab, the init methods and the counter methods. While resumed, the fragment listens to the
 * ServiceNotification singleton. Each notification triggers a counter recount and is passed on to
 * the alert-event list when its section matches the session's.
 */
package com.seltaren.eezytrace.app.fragment.alert;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.activities.widget.EezyHeaderBarView;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.mvp.contract.alerts.IAlertsInformationBarContract;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

public class AlertsInformationBarFragment extends Fragment implements IAlertsInformationBarContract.IAlertsInformationBarView, ServiceNotification.INotification {
    private TextView mTabletAlertButton;
    private TextView mAlertEventButton;
    private TextView mNumberNewAlert;
    private TextView mNumberOldAlert;
    private TextView mNumberOtherProfilAlert;

    /**
     * Injected in onAttach; it is null before that point.
     */
    @Inject
    IAlertsInformationBarContract.IAlertsInformationBarPresenter mAlertsListPresenter;

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so the presenter is set before any later lifecycle
        // callback can use it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerts_list, container, false);
        mTabletAlertButton = view.findViewById(R.id.tabletAlertButton);
        mAlertEventButton = view.findViewById(com.seltaren.eezytrace.R.id.alertEventButton);
        mNumberOldAlert = view.findViewById(R.id.numberOldAlert);
        mNumberNewAlert = view.findViewById(R.id.numberNewAlert);
        mNumberOtherProfilAlert = view.findViewById(R.id.numberOtherProfilAlert);
        return view;
    }


    @Override
    public EezyHeaderBarView getEezyHeaderBarView() {
        // This view supplies no header bar; callers of the contract get null.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view is bound before the click listeners are set, so any click reaches a presenter
        // that already holds this view.
        mAlertsListPresenter.takeView(this);
        super.onActivityCreated(savedInstanceState);

        mTabletAlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertsListPresenter.onClickTabletAlertButton();
            }
        });

        mAlertEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertsListPresenter.onClickAlertEventButton();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check stops repeated resumes from registering twice; together with the removal in
        // onPause, notifications arrive only while the fragment is resumed.
        if (!ServiceNotification.getInstance().isAlreadyListener(this)) {
            initServiceNotification();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ServiceNotification.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        // Guards the case where the presenter was never injected.
        if (mAlertsListPresenter != null)
            mAlertsListPresenter.dropView();

        super.onDestroy();
    }

    @Override
    public void initServiceNotification() {
        ServiceNotification.getInstance().addListener(this, false);
    }

    @Override
    public void refreshNotification(AlertEventViewBean alertEventViewBean) {
        // Counters are recounted for every notification, whatever section it belongs to.
        mAlertsListPresenter.informationBarRecalculate();

        // With a session section set, only alerts whose section equals it go on to the list; with
        // no section set, every alert does.
        if (SessionApplication.getInstance().getSectionViewBean() != null) {
            if (alertEventViewBean.getSectionViewBean().equals(SessionApplication.getInstance().getSectionViewBean())) {
                this.refreshAlertEventListFragment(alertEventViewBean);
            }
        } else {
            this.refreshAlertEventListFragment(alertEventViewBean);
        }
    }

    private void refreshAlertEventListFragment(AlertEventViewBean alertEventViewBean) {
        // Looks in this fragment's own manager under the tag that initAlertEventListFragment used
        // when adding the list; the instanceof test also fails when nothing is found.
        Fragment fragment = getFragmentManager().findFragmentByTag("FragmentAlertEventList");
        if (fragment != null && fragment instanceof AlertEventListFragment) {
            ((AlertEventListFragment) fragment).refreshAlertEventBean(alertEventViewBean);
        }
    }

    @Override
    public void changeTab(boolean flag) {
        // Exactly one tab is selected: true marks the alert-event button, false the tablet-alert
        // button.
        mAlertEventButton.setSelected(flag);
        mTabletAlertButton.setSelected(!flag);
    }

    @Override
    public void initTabletAlertListFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("FragmentTabletAlertList");

        if (fragment != null) {
            // Detach then attach rebuilds the existing fragment's view rather than creating a new
            // instance, so its state is kept. They go in two transactions: in one, the fragment
            // library (1.3 and later) does neither, and the list stays in the old, gone view.
            getFragmentManager().beginTransaction().detach(fragment).commit();
            getFragmentManager().beginTransaction().attach(fragment).commit();
        } else {
            // replace clears whichever list currently fills the container and adds a new one under
            // the tag, so the next call finds it and reattaches it instead.
            getFragmentManager().beginTransaction().replace(R.id.containerAlertLayout, TabletAlertListFragment.newInstance(), "FragmentTabletAlertList").commit();
        }
    }

    @Override
    public void initAlertEventListFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("FragmentAlertEventList");

        // Same reuse-or-create rule as initTabletAlertListFragment, for the alert-event list.
        if (fragment != null) {
            getFragmentManager().beginTransaction().detach(fragment).commit();
            getFragmentManager().beginTransaction().attach(fragment).commit();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.containerAlertLayout, AlertEventListFragment.newInstance(), "FragmentAlertEventList").commit();
        }
    }

    @Override
    public void refreshCounterTabletAlertToAcknowledge(Long toAck) {
        // A null count shows the not-available string instead of a number.
        if (toAck != null)
            mNumberOldAlert.setText(String.valueOf(toAck));
        else
            mNumberOldAlert.setText(getString(R.string.alert_na));
    }

    @Override
    public void refreshCounterAlertEventToAcknowledge(Long toAck) {
        if (toAck != null)
            mNumberNewAlert.setText(String.valueOf(toAck));
        else
            mNumberNewAlert.setText(getString(R.string.alert_na));
    }

    @Override
    public void refreshCounterAlertEventByOtherProfileToAcknowledge(Long toAck) {
        if (toAck != null)
            mNumberOtherProfilAlert.setText(String.valueOf(toAck));
        else
            mNumberOtherProfilAlert.setText(getString(R.string.alert_na));
    }

    /**
     * Adds a delta to the number already shown, for example text "3" with numberNewAlert 2 becomes
     * "5"; if the text is not a plain integer, Integer.valueOf throws NumberFormatException.
     */
    public void refreshCounter(int numberNewAlert) {
        TextView counterNewAlert = mNumberNewAlert;
        Integer value = Integer.valueOf(counterNewAlert.getText().toString()) + numberNewAlert;
        counterNewAlert.setText(String.valueOf(value));
    }

    /**
     * Same arithmetic for the old-alert counter; TabletAlertListFragment.refreshCounter calls it
     * through the tag lookup.
     */
    public void refreshOldAlertCounter(int numberOldAlert) {
        TextView counterOldAlert = mNumberOldAlert;
        Integer value = Integer.valueOf(counterOldAlert.getText().toString()) + numberOldAlert;
        counterOldAlert.setText(String.valueOf(value));
    }
}
