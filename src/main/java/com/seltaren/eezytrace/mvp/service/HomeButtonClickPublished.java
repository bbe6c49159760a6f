/*
 * Returns one shared bus of untyped payloads, so a home click on any record form reaches every
 * subscriber, which must cast the payload itself.
 */
package com.seltaren.eezytrace.mvp.service;

/**
 * Lazy singleton bus for a click on the home button of a record form (the record id on the tablet).
 */
public class HomeButtonClickPublished extends AbstractPublished<Object> {

    private static HomeButtonClickPublished sInstance;

    private HomeButtonClickPublished() {
    }

    public static HomeButtonClickPublished getInstance() {
        if (sInstance == null) {
            sInstance = new HomeButtonClickPublished();
        }
        return sInstance;
    }

}
