package com.seltaren.eezytrace.common.exception;

/**
 * @category Exception globale de la plateforme. Cette exception fournit un code d'erreur à chaque exception pour les
 *           identifier de façon certaine dans les logs.
 */
public class PlatformException extends Exception {

  /**
   * A fixed serial version keeps serialised subclasses compatible across builds.
   */
  private static final long serialVersionUID = -3726916226553649410L;
  /** @category code de l'exception. */
  private int mCodeException;

  /**
   * @category constructeur de PlatformException.
   * @param codeException
   *        (int) - identifiant de l'exception
   * @param message
   *        (String) - message associé à l'exception
   * @param cause
   *        (Throwable) - exception à l'origine de la PlatformException.
   */
  public PlatformException(int codeException, String message, Throwable cause) {
    super(message, cause);

    // The code is not checked; any int is accepted, including values not found in CodeException.
    mCodeException = codeException;
  }

  /**
   * @category constructeur de PlatformException.
   * @param codeException
   *        (int) - identifiant de l'exception
   * @param message
   *        (String) - message associé à l'exception
   */
  public PlatformException(int codeException, String message) {
    super(message);

    // With no cause given, getCause() returns null.
    mCodeException = codeException;
  }

  /**
   * @category retourne le code de l'exception.
   * @return le code de l'exception
   */
  public int getCodeException() {
    // Lets log handlers tell errors apart by number instead of by message text.
    return mCodeException;
  }
}
