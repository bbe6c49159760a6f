/*
 * Casts an untyped object to the information bar view and passes it to the presenter's takeView.
 */
package com.seltaren.eezytrace.mvp.contract.alerts;

public final class IAlertsInformationBarContract$IAlertsInformationBarPresenter$_CC {
    public static void $default$takeView(
            IAlertsInformationBarContract.IAlertsInformationBarPresenter iAlertsInformationBarPresenter, Object obj) {
        // The cast throws ClassCastException when obj is not an information bar view, so takeView
        // is never reached.
        iAlertsInformationBarPresenter.takeView((IAlertsInformationBarContract.IAlertsInformationBarView) obj);
    }
}
