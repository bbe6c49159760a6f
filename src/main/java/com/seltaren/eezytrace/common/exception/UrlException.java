package com.seltaren.eezytrace.common.exception;

/**
 * @category Permet de lever des exceptions liées à des problèmes d'URL.
 */
public class UrlException extends PlatformException {

    /**
     * A fixed serial version keeps serialised instances compatible across builds.
     */
    private static final long serialVersionUID = -1204079009132336932L;

    /**
     * @category constructeur de UrlException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     * @param cause
     *        (Throwable) - exception à l'origine de la UrlException.
     */
    public UrlException(int codeException, String message, Throwable cause) {
        // The code is kept by PlatformException for reading back later.
        super(codeException, message, cause);
    }

    /**
     * @category constructeur de UrlException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     */
    public UrlException(int codeException, String message) {
        // Use this form when no underlying exception caused the error.
        super(codeException, message);
    }

}
