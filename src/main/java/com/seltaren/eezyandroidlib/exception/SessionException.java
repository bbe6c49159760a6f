package com.seltaren.eezyandroidlib.exception;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * @category Permet de lever des exceptions liées à des problèmes de session.
 */
public class SessionException extends PlatformException {

    /**
     * A fixed serial version keeps serialised instances compatible across builds.
     */
    private static final long serialVersionUID = -8832390167943260385L;

    /**
     * @category constructeur de SessionException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     * @param cause
     *        (Throwable) - exception à l'origine de la SessionException.
     */
    public SessionException(int codeException, String message, Throwable cause) {
        // The code is kept by PlatformException for reading back later.
        super(codeException, message, cause);
    }

    /**
     * @category constructeur de SessionException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     */
    public SessionException(int codeException, String message) {
        // Use this form when no underlying exception caused the error.
        super(codeException, message);
    }
}
