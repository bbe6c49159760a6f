package com.seltaren.eezytrace.common.exception;

/**
 * @category Permet de lever des exceptions liées à des problèmes de cache.
 */
public class CacheException extends PlatformException {

    /**
     * A fixed serial version keeps serialised instances compatible across builds.
     */
    private static final long serialVersionUID = -156638218581178244L;

    /**
     * @category constructeur de CacheException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     * @param cause
     *        (Throwable) - exception à l'origine de la CacheException.
     */
    public CacheException(int codeException, String message, Throwable cause) {
        // The code is kept by PlatformException so the error can be found in the logs.
        super(codeException, message, cause);
    }

    /**
     * @category constructeur de CacheException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     */
    public CacheException(int codeException, String message) {
        // Use this form when no underlying exception caused the error.
        super(codeException, message);
    }

}
