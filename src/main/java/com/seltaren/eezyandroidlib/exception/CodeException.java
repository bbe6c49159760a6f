/*
 * Holds the integer codes passed to PlatformException and its subclasses; getCodeException returns
 * them so that errors can be told apart. Most codes are grouped by tens per area: 1 to 4 standard,
 * 20s database, 30 authorization, 40s network, 50s user interface, 60s session, 70s file, 80s IO
 * and 90s cache. A few values sit outside their group's range.
 */
package com.seltaren.eezyandroidlib.exception;

/**
 * @category Permet de conserver en un seul objet les différents codes de PlatformException.
 */
public class CodeException {

    /** @category Standard */

    public static final int STANDARD_EXCEPTION = 1;

    public static final int STANDARD_NOT_IMPLEMENTED = 2;

    public static final int STANDARD_BAD_SIZE = 3;

    /**
     * There are three separate no-tablet codes: 4 here, DATABASE_NO_TABLET 25 and
     * SESSION_NO_TABLET 63. A check against one of them does not match the other two.
     */
    public static final int NO_TABLET_EXCEPTION = 4;

    /**
     * 110 lies outside the 1 to 4 range of the other standard codes.
     */
    public static final int THREAD_INTERRUPED = 110;

    /** @category database  */

    public static final int DATABASE_STANDARD = 20;

    public static final int DATABASE_DELETE = 21;

    public static final int DATABASE_CREATE_OR_UPDATE = 22;

    public static final int DATABASE_UPDATE = 23;

    /**
     * The DAOs in this package attach this code to failed searches.
     */
    public static final int DATABASE_SEARCH = 24;

    public static final int DATABASE_NO_TABLET = 25;

    public static final int DATABASE_PURGE = 26;

    /** @category Authorization  */

    public final static int AUTHORIZATION_SIGNATURE = 30;

    /** @category Session  */

    public static final int SESSION_NO_USER = 60;

    public static final int SESSION_NO_PROCESSUS = 61;

    public static final int SESSION_NO_PROFILE = 62;

    public static final int SESSION_NO_TABLET = 63;

    public static final int SESSION_NO_SECTION = 64;

    /** @category User Interface */

    public static final int UI_NOT_NULL = 50;

    public static final int UI_NOT_EXISTS = 51;

    public static final int UI_TABLET_INIT = 52;

    public static final int UI_TABLET_ALREADY_INITIALIZED = 53;

    public static final int UI_TABLET_ANOTHER_INIT = 54;

    public static final int UI_OBJECT_BAD_TYPE = 55;

    public static final int UI_OBJECT_UNKNOWN = 56;

    public static final int UI_OBJECT_UNMANAGED = 57;

    /**
     * Has the same value as UI_TABLET_INIT, 52, so the code alone cannot tell an update error from
     * an init error.
     */
    public static final int UI_TABLET_UPDATE = UI_TABLET_INIT;

    /** @category Network */

    public static final int NETWORK_STANDARD = 40;

    public static final int NETWORK_NOT_EXIST = 41;

    public static final int NETWORK_NO_CONNEXION = 42;

    public static final int NETWORK_NO_PROTOCOLE = 43;

    public static final int NETWORK_BAD_URL = 44;

    public static final int NETWORK_NO_SERVER_CONNEXION = 45;

    /** @category HTTP response Status code  */

    public static final int HTTP_STATUS_UNSUPPORTED_TYPE = 415;

    /**
     * 415 and 426 match the standard HTTP statuses Unsupported Media Type and Upgrade Required.
     */
    public static final int HTTP_STATUS_UPGRADE_REQUIRED = 426;

    /** @category File  */

    public static final int FILE_CREATION_ERROR = 70;

    public static final int FILE_CLEAR_ERROR = 71;

    public static final int FILE_READ_ERROR = 72;

    public static final int NO_PDF_READER = 73;

    public static final int DOWNLOAD_ERROR = 77;

    public static final int UPLOAD_ERROR = 78;

    /** @category IO */

    public static final int IO_ERROR = 80;

    /**
     * 75, like PURGE_ERROR 76 below, falls in the 70s used by the file codes rather than the 80s
     * of this group.
     */
    public static final int SYNCHRONIZE_ERROR = 75;

    public static final int PRINT_ERROR = 81;

    public static final int CAMERA_ERROR = 82;

    public static final int PURGE_ERROR = 76;

    /** @category Cache */

    public static final int CACHE_STANDARD = 90;

    public static final int CACHE_CREATION_ERROR = 91;

    public static final int CACHE_EXTERNAL_STORAGE_NOT_WRITABLE = 92;

    public static final int CACHE_EXTERNAL_STORAGE_NOT_READABLE = 93;

    /**
     * 460 falls outside every group's range.
     */
    public static final int HTTP_CODE_FILE_NOT_FOUND = 460;
}
