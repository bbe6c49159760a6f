/*
 * Shares one bus of untyped payloads, so subscribers must check whether a value is an
 * EnumConnectionState before using it.
 */
package com.seltaren.eezytrace.mvp.service;

/**
 * Lazy singleton bus for the network state (an EnumConnectionState) and other network results.
 */
public class NetworkStatePublished extends AbstractPublished<Object> {

    private static NetworkStatePublished sInstance;

    private NetworkStatePublished() {
    }

    public static NetworkStatePublished getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkStatePublished();
        }
        return sInstance;
    }

}
