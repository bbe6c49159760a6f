package com.seltaren.eezytrace.service.intent;

/**
 * This class used to store constants.
 *
 */
public final class ConstantsInterTablet
{
	/**
	 * Codes 1 and 2 are separate values; MESSAGE_READ shares neither.
	 */
	public static final int CREATE_CLIENT_SOCKET = 1;
	public static final int CREATE_SERVER_SOCKET = 2;
	
	/**
	 * Offset above 1024 keeps this code apart from the small socket command codes above.
	 */
	public static final int MESSAGE_READ = 1024 + 1;
	
	// Close all socket.
	public static final int CLOSE_ALL_SOCKET = 9;
	
	public static final int SEND_DATA = 10;

	public static final int WEB_SOCKET = 11;
}
