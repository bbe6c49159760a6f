/*
 * Container of the alerts screen. onViewCreated places an AlertsInformationBarFragment into
 * alertsFragmentContainer through the activity's fragment manager, under the tag that the list
 * fragments use to find it. The close button pops the activity back stack. When only one entry is
 * left, it first removes both list fragments by tag.
 */
package com.seltaren.eezytrace.app.fragment.alert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

public class AlertsMenuFragment extends Fragment {
    private View mRootView;

    public static AlertsMenuFragment newInstance() {
        return new AlertsMenuFragment();
    }

    private View.OnClickListener mBtnCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only with exactly one back-stack entry left are both lists removed before the pop.
            // With more entries, such as a details screen added by showDetails, only the pop runs.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                Fragment fragment = getFragmentManager().findFragmentByTag("FragmentTabletAlertList");
                if (fragment != null)
                    getFragmentManager().beginTransaction().remove(fragment).commit();

                fragment = getFragmentManager().findFragmentByTag("FragmentAlertEventList");
                if (fragment != null)
                    getFragmentManager().beginTransaction().remove(fragment).commit();
            }

            // The pop runs at once, while the removals above are committed asynchronously.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_alerts_menu, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((Button) mRootView.findViewById(R.id.close)).setOnClickListener(mBtnCloseListener);
        // Layouts without this container skip adding the information bar.
        if ((FrameLayout) mRootView.findViewById(R.id.alertsFragmentContainer) != null) {
            AlertsInformationBarFragment informationBarFragment;
            informationBarFragment = new AlertsInformationBarFragment();

            // Uses the activity's manager rather than a child manager, so the tag
            // "alertsInformationBarFragment" can be found from TabletAlertListFragment through
            // getFragmentManager.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.alertsFragmentContainer, informationBarFragment, "alertsInformationBarFragment").commit();

        }
    }
}
