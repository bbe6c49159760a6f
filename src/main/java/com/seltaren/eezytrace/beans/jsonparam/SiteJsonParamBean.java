/*
 * Holds site-level settings: a proxy address and port, a screen-receiver switch, interval values
 * for download, upload, synchronization, update, purge and data update, and an IoT data switch. It
 * also checks whether a string is a dotted four-part IPv4 address. Every setting is a boxed or
 * reference type that no constructor sets, so each one is null until its setter is called.
 */
package com.seltaren.eezytrace.beans.jsonparam;

public class SiteJsonParamBean {

    /**
     * Le proxy du client si utilisé.
     */
    private String proxyAddress;

    /**
     * Kept as a string, not a number, like the address.
     */
    private String proxyPort;

    private Boolean useScreenReceiver;

    /**
     * The interval fields are boxed Longs, so null means unset; a caller that unboxes one before
     * it is set gets NullPointerException.
     */
    private Long timeBetweenTwoDownload;

    private Long timeBetweenTwoUpload;

    private Long timeBetweenTwoSynchronization;

    private Long timeBetweenTwoUpdate;

    private Long timeBetweenPurge;

    private Long timeBetweenTwoUpdateData;

    /**
     * A boxed Boolean, so unset (null) can be told apart from false; its getter returns the boxed
     * value too.
     */
    private Boolean isIotDataEnabled;

    public boolean validIP(String ip) {
        try {
            if (ip == null || ip.isEmpty()) return false;

            String[] parts = ip.split("\\.");
            if (parts.length != 4) return false;

            for (String s : parts) {
                int i = Integer.parseInt(s);
                if ((i < 0) || (i > 255)) return false;
            }
            // This check is needed because split drops trailing empty strings: "1.2.3.4." splits
            // into four valid parts, and only this line rejects it.
            return !ip.endsWith(".");
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Permet d'obtenir le proxy de l'utilisateur.
     *
     * @return L'adresse du proxy.
     */
    public String getProxyAddress() {
        return proxyAddress;
    }

    /**
     * Permet d'affecter le proxy de l'utilisateur.
     */
    public void setProxyAddress(String a_ProxyAddress) {
        this.proxyAddress = a_ProxyAddress;
    }

    /**
     * Permet d'obtenir le port utilisé par le proxy.
     *
     * @return Le numéro de port.
     */
    public String getProxyPort() {
        return proxyPort;
    }

    /**
     * Permet d'affecter le port du proxy.
     */
    public void setProxyPort(String a_ProxyPort) {
        this.proxyPort = a_ProxyPort;
    }

    public Boolean isUseScreenReceiver() {
        return useScreenReceiver;
    }

    public void setUseScreenReceiver(Boolean useScreenReceiver) {
        this.useScreenReceiver = useScreenReceiver;
    }

    public Long getTimeBetweenTwoDownload() {
        return timeBetweenTwoDownload;
    }

    public void setTimeBetweenTwoDownload(Long timeBetweenTwoDownload) {
        this.timeBetweenTwoDownload = timeBetweenTwoDownload;
    }

    public Long getTimeBetweenTwoUpload() {
        return timeBetweenTwoUpload;
    }

    public void setTimeBetweenTwoUpload(Long timeBetweenTwoUpload) {
        this.timeBetweenTwoUpload = timeBetweenTwoUpload;
    }

    public Long getTimeBetweenTwoSynchronization() {
        return timeBetweenTwoSynchronization;
    }

    public void setTimeBetweenTwoSynchronization(Long timeBetweenTwoSynchronization) {
        this.timeBetweenTwoSynchronization = timeBetweenTwoSynchronization;
    }

    public Long getTimeBetweenTwoUpdate() {
        return timeBetweenTwoUpdate;
    }

    public void setTimeBetweenTwoUpdate(Long timeBetweenTwoUpdate) {
        this.timeBetweenTwoUpdate = timeBetweenTwoUpdate;
    }

    public Long getTimeBetweenPurge() {
        return timeBetweenPurge;
    }

    public void setTimeBetweenPurge(Long timeBetweenPurge) {
        this.timeBetweenPurge = timeBetweenPurge;
    }

    public Long getTimeBetweenTwoUpdateData() {
        return timeBetweenTwoUpdateData;
    }

    public void setTimeBetweenTwoUpdateData(Long timeBetweenTwoUpdateData) {
        this.timeBetweenTwoUpdateData = timeBetweenTwoUpdateData;
    }

    public Boolean isIotDataEnabled() {
        return isIotDataEnabled;
    }

    public void setIotDataEnabled(Boolean iotDataEnabled) {
        isIotDataEnabled = iotDataEnabled;
    }
}
