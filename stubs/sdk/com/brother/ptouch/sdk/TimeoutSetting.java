/*
 * Stand-in for the Brother P-touch label printer SDK (not served by any registry): connection time
 * limits kept with the print settings.
 */
package com.brother.ptouch.sdk;

public class TimeoutSetting {

    public int receiveTimeoutSec;
}
