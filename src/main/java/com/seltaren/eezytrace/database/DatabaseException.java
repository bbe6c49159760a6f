package com.seltaren.eezytrace.database;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Database-layer error carrying a numeric code alongside the message, so callers can branch on the
 * code.
 */
public class DatabaseException extends PlatformException {
    private static final long serialVersionUID = 4935356130583628378L;

    /**
     * @param code    of the error
     * @param message of the error
     */
    public DatabaseException(int code, String message) {
        super(code, message);
    }

    public DatabaseException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
