package com.seltaren.eezyandroidlib.exception;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * @category Permet de lever des exceptions liées à des problèmes de services.
 */
public class ServiceException extends PlatformException {

    /**
     * A fixed serial version keeps serialised instances compatible across builds.
     */
    private static final long serialVersionUID = -9025324205893085391L;

    /**
     * @category constructeur de ServiceException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     * @param cause
     *        (Throwable) - exception à l'origine de la ServiceException.
     */
    public ServiceException(int codeException, String message, Throwable cause) {
        // The code is kept by PlatformException for reading back later.
        super(codeException, message, cause);
    }

    /**
     * @category constructeur de ServiceException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     */
    public ServiceException(int codeException, String message) {
        // Use this form when no underlying exception caused the error.
        super(codeException, message);
    }

}
