/*
 * Stand-in for the Brother P-touch label printer SDK (not served by any registry): a printer found
 * on the network.
 */
package com.brother.ptouch.sdk;

public class NetPrinter {

    public String modelName;
    public String serNo;
    public String ipAddress;
    public String macAddress;
    public String nodeName;
}
