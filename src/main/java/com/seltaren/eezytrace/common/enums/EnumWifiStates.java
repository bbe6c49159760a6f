/*
 * Wi-Fi connection outcomes, including HTTP 200, 404 or other response codes.
 */
package com.seltaren.eezytrace.common.enums;

public enum EnumWifiStates {
    CONNECTED,
    DISACTIVATED,
    NOT_AVAILABLE,
    INVALID_SSID,
    ERROR_CONNECTING,
    RESPONSE_200,
    RESPONSE_404,
    RESPONSE_OTHER_CODES
}
