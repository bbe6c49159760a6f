/*
 * Shares one bus among all record forms and ensures every publication carries a value.
 */
package com.seltaren.eezytrace.mvp.service;

/**
 * Lazy singleton bus telling the open record forms that the user leaves them. Callers publish null,
 * which a subject does not carry, so an empty event stands for it.
 */
public class ExitRecordPublished extends AbstractPublished<Object> {

    /**
     * A single shared sentinel: every null publication reaches subscribers as this same object,
     * while non-null payloads pass through unchanged.
     */
    private static final Object EXIT = new Object();

    private static ExitRecordPublished sInstance;

    private ExitRecordPublished() {
    }

    public static ExitRecordPublished getInstance() {
        if (sInstance == null) {
            sInstance = new ExitRecordPublished();
        }
        return sInstance;
    }

    @Override
    public void publish(Object e) {
        super.publish(e != null ? e : EXIT);
    }

}
