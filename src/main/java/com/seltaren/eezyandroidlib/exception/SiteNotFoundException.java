package com.seltaren.eezyandroidlib.exception;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * @category Exception levée lorsqu'un site est introuvable.
 */
public class SiteNotFoundException extends PlatformException {

    /**
     * This serial version differs from GedNotFoundException's only in its first digit; each class
     * keeps its own value.
     */
    private static final long serialVersionUID = -6049720763119233770L;

    /**
     * @category constructeur de SiteNotFoundException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     * @param cause
     *        (Throwable) - exception à l'origine de la SiteNotFoundException.
     */
    public SiteNotFoundException(int codeException, String message, Throwable cause) {
        // The code is kept by PlatformException for reading back later.
        super(codeException, message, cause);
    }

    /**
     * @category constructeur de SiteNotFoundException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     */
    public SiteNotFoundException(int codeException, String message) {
        // Use this form when no underlying exception caused the error.
        super(codeException, message);
    }

}
