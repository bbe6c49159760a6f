/*
 * Declares the view and presenter sides of tablet initialisation. The presenter gathers the tablet
 * code, secret and environment from a QR code or from keyboard input, then reports back through
 * initSuccess or initFailed.
 */
package com.seltaren.eezyandroidlib.mvp.contract;

import com.seltaren.eezyandroidlib.beans.InitTabletBean;
import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.IBaseView;

public interface IEezyInitTabletContract {

    interface IEezyInitTabletView extends IBaseView {
        /**
         * Call by Presenter when takeView
         */
        void init();

        void initSuccess();

        /**
         * The base presenter passes null here when the QR bean is missing or the keyboard fields
         * are incomplete.
         */
        void initFailed(Exception e);

        void showError(EnumConnectionState enumConnectionState);

        void displayErrorNonExistentEnvironment();
        void displayErrorNetworkMissing();

        void displayInitTabletDialog();
        void dismissTabletDialog();
    }

    interface IEezyInitTabletPresenter extends IBasePresenter<IEezyInitTabletView> {

        /**
         * The base presenter turns true into initSuccess and false into initFailed(exception).
         */
        void onInitComplete(Boolean success, Exception exception);

        void initByQRCode(InitTabletBean initTabletBean);
        /**
         * Uses the values collected earlier by the three text-update callbacks.
         */
        void initByKeyboard();

        void tabletCodeTextUpdated(String s);

        void secretCodeTextUpdated(String s);

        void environmentTextUpdated(String s);

        void failedUpdate();


        void clearPreferences();

    }

}
