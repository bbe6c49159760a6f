/*
 * Specializes the shared alerts list contract for AlertEventViewBean items. The view gains replace
 * and remove by position, a total-count update and sorting. The presenter gains a refresh for a
 * single bean and a takeView typed to the alert-event view.
 */
package com.seltaren.eezytrace.mvp.contract.alerts.alertEvent;

import com.seltaren.eezytrace.mvp.contract.alerts.IAlertsListContract;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;

public class IAlertEventContract {

    public interface IAlertEventView extends IAlertsListContract.IAlertsListView<AlertEventViewBean> {

        void replaceItem(int position, AlertEventViewBean viewBean);
        void removeItem(Integer position);
        void updateCountTotalElements(long totalElements);
        void sortList();
    }

    public interface IAlertEventPresenter extends IAlertsListContract.IAlertsListPresenter<IAlertEventView, AlertEventViewBean> {

        void refreshAlertEventBean(AlertEventViewBean viewBean);
        void takeView(IAlertEventView view);
    }

}
