/*
 * Relays the network connection state to an attached view. takeView stores the view and shows a
 * waiting state right away. startTestConnection asks NetworkStateService for a state checked
 * against the app code version and delivers it on the Android main thread to treatmentState.
 * treatmentState turns that state into a view call. The view field is the only shared state, and
 * dropView clears it so that later results are ignored.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.INetworkContract;
import com.seltaren.eezytrace.mvp.service.NetworkStateService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import javax.inject.Inject;

public class NetworkPresenter extends AbstractPresenter implements INetworkContract.INetworkPresenter {

    private static final Logger mLogger = Logger.getLogger(NetworkPresenter.class);

    @Inject NetworkStateService mNetworkStateService;

    private INetworkContract.INetworkView mNetworkView;

    @Inject
    public NetworkPresenter() {
    }

    protected void start() {
        // Passing null shows the waiting state until a test result arrives.
        treatmentState(null);
    }

    @Override
    public void startTestConnection() {
        // Results are observed on the main thread so that the view callbacks run on the UI thread.
        mNetworkStateService.updateNetworkStateWithCheckAppCodeVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<EnumConnectionState>() {
                    @Override
                    public void onSuccess(EnumConnectionState state) {
                        treatmentState(state);
                        this.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is only logged, wrapped with code 1; the view is not
                        // updated, so it keeps whatever state it last showed, such as waiting.
                        mLogger.error("Error during update network state.", new PlatformException(1, "Error during update network state.", e));
                        this.dispose();
                    }
                });
    }

    @Override
    public void treatmentState(EnumConnectionState state) {
        // When no view is attached, for example after dropView, the state is silently ignored.
        if (mNetworkView != null) {
            if (state != null) {
                // Only RESPONSE_200 counts as success; any other non-null value is passed to
                // connectionKO.
                if (state == EnumConnectionState.RESPONSE_200) {
                    mNetworkView.connectionOK();
                } else {
                    mNetworkView.connectionKO(state);
                }
            } else {
                mNetworkView.connectionWait();
            }
        }
    }


    /**
     * A view must be taken before startTestConnection for a result to reach it, and each call
     * resets the display to waiting.
     */
    public void takeView(INetworkContract.INetworkView cycleUpgradeView) {
        this.mNetworkView = cycleUpgradeView;
        start();
    }

    public void dropView() {
        mNetworkView = null;
    }

    public List<Observable> getObservableUnsubscribes() {
        return null;
    }

}
