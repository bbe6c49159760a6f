/*
 * Pairs the password view with a presenter that acts on its connect and disconnect buttons. The
 * presenter reads the typed password from the view and answers with identificationError or one of
 * the two redirections.
 */
package com.seltaren.eezytrace.mvp.contract;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.IBaseView;

/**
 * Contract for the tablet password screen of a user.
 */
public interface IIdentificationContract {

    interface IIdentificationView extends IBaseView {

        void identificationError();

        void setProgressIndicatorVisibility();

        /**
         * The password typed by the user.
         */
        String getPassWord();

        void redirectionToConnectActivity();

        void redirectionToProccessActivity();
    }

    interface IIdentificationPresenter extends IBasePresenter<IIdentificationView> {

        void connectClicked();

        void disconnectClicked();
    }
}
