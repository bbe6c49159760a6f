/*
 * Wraps NetworkHelper's online check in Singles; the boolean passed to isOnline selects whether
 * the application version is checked too.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.helper.NetworkHelper;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Probes the connection to the server off the main thread; callers choose the thread they observe
 * the state on.
 */
@Singleton
public class NetworkStateService {

    @Inject
    public NetworkStateService() {
    }

    /**
     * State of the connection to the server, RESPONSE_200 when it answers.
     */
    public Single<EnumConnectionState> updateNetworkState() {
        // The check runs again for each subscription, so every subscriber triggers its own probe.
        // With no observeOn, results arrive on an io thread unless the caller adds one.
        return Single.fromCallable(() -> NetworkHelper.getInstance().isOnline(false))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same probe, also checking that the server accepts this version of the application
     * (UPGRADE_REQUIRED when it does not).
     */
    public Single<EnumConnectionState> updateNetworkStateWithCheckAppCodeVersion() {
        return Single.fromCallable(() -> NetworkHelper.getInstance().isOnline(true))
                .subscribeOn(Schedulers.io());
    }

}
