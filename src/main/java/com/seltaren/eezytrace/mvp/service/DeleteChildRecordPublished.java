/*
 * Hands every caller the same String-typed bus, so code that deletes child records and code that
 * shows them share one channel keyed by parent uuid.
 */
package com.seltaren.eezytrace.mvp.service;

/**
 * Lazy singleton bus for the uuid of a parent record whose child records were deleted.
 */
public class DeleteChildRecordPublished extends AbstractPublished<String> {

    private static DeleteChildRecordPublished sInstance;

    private DeleteChildRecordPublished() {
    }

    public static DeleteChildRecordPublished getInstance() {
        if (sInstance == null) {
            sInstance = new DeleteChildRecordPublished();
        }
        return sInstance;
    }

}
