/*
 * Names the connection outcomes, from network availability to specific HTTP responses.
 */
package com.seltaren.eezyandroidlib.enumeration;

public enum EnumConnectionState {
    CONNECTED, DISACTIVATED, NOT_AVAILABLE, INVALID_SSID, ERROR_CONNECTING, RESPONSE_200, RESPONSE_404, RESPONSE_401, UPGRADE_REQUIRED, RESPONSE_OTHER_CODES
}
