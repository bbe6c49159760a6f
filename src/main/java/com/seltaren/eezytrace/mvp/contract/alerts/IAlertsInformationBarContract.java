/*
 * Contract between the alerts information bar screen and its presenter. The presenter receives the
 * two button clicks, recalculation requests and its typed view. The view offers tab switching,
 * setup of the alert-event and tablet-alert list fragments, and three counters of items to
 * acknowledge. The counters take boxed Long values.
 */
package com.seltaren.eezytrace.mvp.contract.alerts;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.IBaseView;

public interface IAlertsInformationBarContract {

    interface IAlertsInformationBarView extends IBaseView {

        void changeTab(boolean isTabletAlert);
        void initAlertEventListFragment();
        void initTabletAlertListFragment();
        void refreshCounterAlertEventToAcknowledge(Long counterAlertEvent);
        void refreshCounterAlertEventByOtherProfileToAcknowledge(Long counterAlertEvent);
        void refreshCounterTabletAlertToAcknowledge(Long counterTabletAlert);
    }

    interface IAlertsInformationBarPresenter extends IBasePresenter<IAlertsInformationBarView> {

        void informationBarRecalculate();
        void onClickAlertEventButton();
        void onClickTabletAlertButton();
        void takeView(IAlertsInformationBarView view);
    }
}
