/*
 * Casts an untyped object to the alert-event view and passes it to the presenter's typed takeView.
 */
package com.seltaren.eezytrace.mvp.contract.alerts.alertEvent;

public final class IAlertEventContract$IAlertEventPresenter$_CC {
    public static void $default$takeView(IAlertEventContract.IAlertEventPresenter iAlertEventPresenter, Object obj) {
        iAlertEventPresenter.takeView((IAlertEventContract.IAlertEventView) obj);
    }
}
