/*
 * Shared list contract that the alert-event and tablet-alert contracts extend. It adds detail
 * display, empty-state toggling, a counter refresh and a notification refresh on top of the
 * library single-list contract.
 */
package com.seltaren.eezytrace.mvp.contract.alerts;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezyandroidlib.mvp.contract.IListSingleContract;

public interface IAlertsListContract {

    interface IAlertsListView<X extends AbstractBean> extends IListSingleContract.IListSingleView<X> {

        void showDetails(X item);
        void changeVisibilityNoItem();
        void refreshCounter(int size);
    }

    interface IAlertsListPresenter<T, X extends AbstractBean> extends IListSingleContract.IListSinglePresenter<T, X> {

        void refreshNotification();
    }
}
