/*
 * PlatformException subtype for failures in talking to the core system, carrying a numeric code, a
 * message and optionally a cause; TabletService throws it with codes 52, 53 and 54.
 */
package com.seltaren.eezytrace.service;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Exception use to communicate with eezy trace solution.
 */
public class ServiceException extends PlatformException {

    private static final long serialVersionUID = -9025324205893085391L;

    public ServiceException(int codeError, String message, Throwable error) {
        super(codeError, message, error);
    }

    /**
     * Construct an <code>ServiceException</code> with the specified detail message
     *
     * @param message The exception error message
     */
    public ServiceException(int codeError, String message) {
        super(codeError, message);
    }
}
