/*
 * Six named states for a Bluetooth discovery and connection screen.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

public enum BlueToothFragmentState {
    CONNECTING,
    CONNECTED,
    RESTART,
    NOT_FOUND,
    DISCOVRY_FINISH,
    START
}
