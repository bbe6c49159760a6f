/*
 * Binds the shared alerts list contract to TabletAlertViewBean items and adds no view methods. The
 * presenter adds only a takeView typed to the tablet-alert view.
 */
package com.seltaren.eezytrace.mvp.contract.alerts.old;

import com.seltaren.eezytrace.mvp.contract.alerts.IAlertsListContract;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.old.TabletAlertViewBean;

public class ITabletAlertContract {

    public interface ITabletAlertView extends IAlertsListContract.IAlertsListView<TabletAlertViewBean> {
    }

    public interface ITabletAlertPresenter extends IAlertsListContract.IAlertsListPresenter<ITabletAlertView, TabletAlertViewBean> {

        void takeView(ITabletAlertView view);
    }
}
