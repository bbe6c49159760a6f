package com.seltaren.eezytrace.common.exception;

/**
 * @category Permet de lever des exceptions liées à un problème réseau.
 */
public class NetworkException extends PlatformException {

  /**
   * A fixed serial version keeps serialised instances compatible across builds.
   */
  private static final long serialVersionUID = -6071596858820759794L;

  /**
   * @category constructeur de NetworkException.
   * @param codeException
   *        (int) - identifiant de l'exception
   * @param message
   *        (String) - message associé à l'exception
   * @param cause
   *        (Throwable) - exception à l'origine de la NetworkException.
   */
  public NetworkException(int codeException, String message, Throwable cause) {
    // The code is kept by PlatformException for reading back later.
    super(codeException, message, cause);
  }

  /**
   * @category constructeur de NetworkException.
   * @param codeException
   *        (int) - identifiant de l'exception
   * @param message
   *        (String) - message associé à l'exception
   */
  public NetworkException(int codeException, String message) {
    // Use this form when no underlying exception caused the error.
    super(codeException, message);
  }
}
