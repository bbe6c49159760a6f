/*
 * Lists the states shown for the Wi-Fi link and the server check, each tied at construction to the
 * Android string resource holding its text; getLabel returns that resource id.
 */
package com.seltaren.eezyandroidlib.enumeration;

import com.seltaren.eezyandroidlib.R;

/**
 * State of the Wi-Fi link of the tablet, then of the server test over it: RESPONSE_204 when the
 * server answered, RESPONSE_404 when it did not. Each state has the text shown to the user.
 */
public enum EnumWifiStates {

    CONNECTED(R.string.wifi_connection_active),
    DISACTIVATED(R.string.wifi_disactivated),
    NOT_AVAILABLE(R.string.wifi_not_available),
    INVALID_SSID(R.string.wifi_invalid_ssid),
    ERROR_CONNECTING(R.string.wifi_error_connection),
    RESPONSE_204(R.string.wifi_response_200),
    RESPONSE_404(R.string.wifi_response_404);

    /**
     * A resource id, to be resolved through a Context, for example with getString.
     */
    private final int mLabel;

    EnumWifiStates(int label) {
        mLabel = label;
    }

    /**
     * The string resource of the text of the state.
     */
    public int getLabel() {
        return mLabel;
    }
}
