/*
 * Stand-in for the ThermaLib Bluetooth thermometer SDK (not served by any registry): the checked
 * exception its connection calls declare.
 */
package uk.co.etiltd.thermalib;

public class ThermaLibException extends Exception {

    public ThermaLibException() {
        super();
    }

    public ThermaLibException(String message) {
        super(message);
    }
}
