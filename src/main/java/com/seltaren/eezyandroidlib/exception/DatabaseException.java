package com.seltaren.eezyandroidlib.exception;

import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * @category Permet de récupérer les erreurs liées à la base de données.
 */
public class DatabaseException extends PlatformException {

    /**
     * A fixed serial version keeps serialised instances compatible across builds.
     */
    private static final long serialVersionUID = 4935356130583628378L;

    /**
     * @category constructeur de DatabaseException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     * @param cause
     *        (Throwable) - exception à l'origine de la DatabaseException.
     */
    public DatabaseException(int codeException, String message, Throwable cause) {
        // Database errors wrap the SQLException given as the cause, so the original stack trace is
        // kept.
        super(codeException, message, cause);
    }

    /**
     * @category constructeur de DatabaseException.
     * @param codeException
     *        (int) - identifiant de l'exception
     * @param message
     *        (String) - message associé à l'exception
     */
    public DatabaseException(int codeException, String message) {
        // Use this form when no underlying exception caused the error.
        super(codeException, message);
    }
}
