/*
 * Casts an untyped object to the tablet-alert view and passes it to the presenter's typed
 * takeView.
 */
package com.seltaren.eezytrace.mvp.contract.alerts.old;

public final class ITabletAlertContract$ITabletAlertPresenter$_CC {
    public static void $default$takeView(
            ITabletAlertContract.ITabletAlertPresenter iTabletAlertPresenter, Object obj) {
        iTabletAlertPresenter.takeView((ITabletAlertContract.ITabletAlertView) obj);
    }
}
