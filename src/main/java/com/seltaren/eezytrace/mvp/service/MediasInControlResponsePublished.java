/*
 * Keeps one shared String bus, so a change of medias announced by one screen reaches all
 * subscribers, which can compare the uuid with their own.
 */
package com.seltaren.eezytrace.mvp.service;

/**
 * Lazy singleton bus for the uuid of a record or control whose medias changed.
 */
public class MediasInControlResponsePublished extends AbstractPublished<String> {

    private static MediasInControlResponsePublished sInstance;

    private MediasInControlResponsePublished() {
    }

    public static MediasInControlResponsePublished getInstance() {
        if (sInstance == null) {
            sInstance = new MediasInControlResponsePublished();
        }
        return sInstance;
    }

}
