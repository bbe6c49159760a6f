package com.seltaren.eezyandroidlib.exception;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * @category Exception levée lorsqu'une GED est introuvable.
 */
public class GedNotFoundException extends PlatformException {

    /**
     * A fixed serial version keeps serialised instances compatible across builds.
     */
    private static final long serialVersionUID = -5049720763119233770L;

    /**
     * @category constructeur de GedNotFoundException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     * @param cause
     *        (Throwable) - exception à l'origine de la GedNotFoundException.
     */
    public GedNotFoundException(int codeException, String message, Throwable cause) {
        // The code passed in is kept by PlatformException and can be read back with
        // getCodeException.
        super(codeException, message, cause);
    }

    /**
     * @category constructeur de GedNotFoundException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     */
    public GedNotFoundException(int codeException, String message) {
        // Use this form when no underlying exception caused the error.
        super(codeException, message);
    }

}
