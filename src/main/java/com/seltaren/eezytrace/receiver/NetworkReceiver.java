/*
 * Reacts to each network broadcast by asking NetworkStateService to refresh the connection state
 * together with an app code version check. The result is handled on the main thread: it is
 * published through NetworkStatePublished, and the app's services are started only when the
 * session already knows a tablet. A failure is only logged.
 */
package com.seltaren.eezytrace.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.service.NetworkStatePublished;
import com.seltaren.eezytrace.mvp.service.NetworkStateService;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import javax.inject.Inject;

/**
 * Network events receiver.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final Logger mLogger = Logger.getLogger(NetworkReceiver.class);

    @Inject
    NetworkStateService mNetworkStateService;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fills mNetworkStateService through Dagger; it must come before the next call, which
        // would otherwise use a null field.
        AndroidInjection.inject(this,context);
        mNetworkStateService.updateNetworkStateWithCheckAppCodeVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<EnumConnectionState>() {
                    @Override
                    public void onSuccess(EnumConnectionState state) {
                        NetworkStatePublished.getInstance().publish(state);
                        // With no tablet in the session the new state is still published, but
                        // services are not started.
                        if(SessionApplication.getInstance().getTablet() != null) {
                            EezyTraceApplication.getInstance().startServices();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is wrapped in a PlatformException with code 1 and logged, and
                        // no state is published.
                        mLogger.error("Error during update network state from NetworkReceiver.", new PlatformException(1,"Error during update network state from NetworkReceiver.",e));
                    }
                });
    }
}
