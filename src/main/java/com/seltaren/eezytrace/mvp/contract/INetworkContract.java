/*
 * Pairs a view that has three display states for a connection test with a presenter that starts
 * the test. The presenter turns each reported state into one of these: connectionOK, connectionKO
 * with the failing state, or connectionWait.
 */
package com.seltaren.eezytrace.mvp.contract;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.IBaseView;

/**
 * Contract for the test of the connection to the server.
 */
public interface INetworkContract {

    interface INetworkView extends IBaseView {

        void connectionOK();

        void connectionKO(EnumConnectionState enumConnectionState);

        void connectionWait();
    }

    interface INetworkPresenter extends IBasePresenter<INetworkView> {

        void startTestConnection();

        /**
         * RESPONSE_200 is OK, any other state KO, null still waiting.
         */
        void treatmentState(EnumConnectionState state);
    }
}
