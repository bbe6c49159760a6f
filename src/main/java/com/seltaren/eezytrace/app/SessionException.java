package com.seltaren.eezytrace.app;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Error raised for session problems; it carries a numeric code like every PlatformException.
 */
public class SessionException extends PlatformException {
    /**
     * Fixed serial version, so serialized instances stay compatible as long as the fields do not
     * change.
     */
    private static final long serialVersionUID = -8832390167943260385L;

    /* ******************************************************* */
    /* *** Constructor ************************************** */
    /* ******************************************************* */

    /**
     * Constructor method. Initialize an instance of {@link SessionException} class.
     * 
     * @param code: Code of the exception.
     * @param message: Message of the exception.
     * @param cause: Cause of the exception.
     */
    public SessionException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }

    /**
     * Constructor method. Initialize an instance of {@link SessionException} class.
     * 
     * @param code: Code of the exception.
     * @param message: Message of the exception.
     */
    public SessionException(int code, String message) {
        super(code, message);
    }
}
