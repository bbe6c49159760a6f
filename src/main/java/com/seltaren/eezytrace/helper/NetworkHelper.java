/*
 * Decides how the tablet can reach its server. isOnline(boolean) first asks whether the device has
 * any network; if so, probeServer sends a GET to the configured SiteURL, through the application's
 * proxy when one is set and optionally with the Authorization header. getStateFromResponseCode
 * then turns the HTTP status into an EnumConnectionState. The result is kept in one volatile field
 * of the singleton, so getConnectionState reads it without new network access. The static helpers
 * give the network type and the MAC address, read from the Wi-Fi service or from the network
 * interfaces.
 */
package com.seltaren.eezytrace.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.api.v3.service.http.AuthorizationProvider;
import com.seltaren.eezytrace.api.v3.service.http.AuthorizationSignature;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.jsonparam.SiteJsonParamBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Connection of the tablet to its server.
 * <p>
 * The probe that every service runs first: the device must be on a network, then the server
 * configured by "SiteURL" must answer a GET of that URL. The answer gives the state:
 * 200 RESPONSE_200 (the only state in which the services talk to the server), 401 RESPONSE_401,
 * 404 or no answer at all (refused, unknown host, timeout, no SiteURL) RESPONSE_404, 426
 * UPGRADE_REQUIRED, any other code RESPONSE_OTHER_CODES. With no network the state is
 * DISACTIVATED (Wi-Fi off) or NOT_AVAILABLE.
 * <p>
 * The probe that checks the application version also sends the Authorization header of every
 * request (it carries the appCode) once the tablet has its codes; the server answers 426 when
 * that version must be upgraded.
 */
public final class NetworkHelper {

    private static final Logger mLogger = Logger.getLogger(NetworkHelper.class);

    /** The probe must be quick: the connection screen shows its result. */
    private static final int PROBE_TIMEOUT_MILLIS = 10 * 1000;

    /** HTTP status "Upgrade Required". */
    private static final int HTTP_UPGRADE_REQUIRED = 426;

    /** The address Android gives when the real one is hidden. */
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static NetworkHelper mInstance;

    /** Last state found by the probe, null before the first probe. */
    private volatile EnumConnectionState mConnectionState;

    private NetworkHelper() {
    }

    public static synchronized NetworkHelper getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkHelper();
        }
        return mInstance;
    }

    /**
     * @return the state found by the last probe (null before the first one); no network access
     */
    public EnumConnectionState getConnectionState() {
        return mConnectionState;
    }

    /**
     * Probes the connection to the server. Network access: never call it on the main thread.
     *
     * @param checkAppCodeVersion true to let the server check the version of the application
     *                            (UPGRADE_REQUIRED when it must be upgraded)
     * @return the state of the connection, also kept for {@link #getConnectionState()}
     */
    public EnumConnectionState isOnline(boolean checkAppCodeVersion) {
        final Context context = EezyTraceApplication.getInstance();
        EnumConnectionState state;
        // Without an application context, the network check is skipped and the server is probed
        // directly; probeServer then uses no proxy and sends no Authorization header.
        if (context != null && !isOnline(context)) {
            state = getNoNetworkState(context);
        } else {
            state = probeServer(context, checkAppCodeVersion);
        }
        mLogger.debug("Connection state : " + state);
        // Stored after every probe, whatever the outcome, so getConnectionState always returns the
        // latest result, failures included.
        mConnectionState = state;
        return state;
    }

    /**
     * Whether the device is connected to a network (Wi-Fi, mobile or ethernet); no server call.
     */
    public static boolean isOnline(final Context context) {
        return com.seltaren.eezyandroidlib.helper.NetworkHelper.isOnline(context);
    }

    /**
     * Type of the network in use ("WIFI", "MOBILE", "ETHERNET"...), "-" when there is none.
     */
    public static String getConnectionType(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both lead to "-".
        final NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "-";
        }
        return networkInfo.getTypeName();
    }

    /**
     * MAC address of the Wi-Fi interface (wlan0), else of the first interface that has one, e.g.
     * "a4:5e:60:12:34:56"; 02:00:00:00:00:00 when the system hides it.
     */
    public static String getMacAddress() {
        String found = null;
        try {
            final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                final byte[] address = networkInterface.getHardwareAddress();
                // Interfaces without a hardware address, with an address that is not six bytes
                // long, or that are the loopback are skipped.
                if (address == null || address.length != 6 || networkInterface.isLoopback()) {
                    continue;
                }
                final StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Masking with 0xff turns the signed byte into 0 to 255, so %02x prints
                    // exactly two digits: the byte -96 gives "a0" rather than a sign-extended
                    // value.
                    builder.append(String.format("%02x", b & 0xff));
                }
                // wlan0 wins as soon as it is seen; any other interface is only remembered when it
                // is the first one with a usable address.
                if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    return builder.toString();
                }
                if (found == null) {
                    found = builder.toString();
                }
            }
        } catch (Exception e) {
            // A failure while listing the interfaces is logged, and the address found so far, or
            // the placeholder, is returned.
            mLogger.error("Unable to read the mac address.", new PlatformException(1, "Unable to read the mac address.", e));
        }
        return found != null ? found : DEFAULT_MAC_ADDRESS;
    }

    /**
     * MAC address of the Wi-Fi of the device as the system gives it, the one of the interfaces when
     * the system hides it.
     */
    public static String getMacAddress(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            final String macAddress = wifiManager.getConnectionInfo().getMacAddress();
            // The system value is kept unless it is null or the placeholder 02:00:00:00:00:00; in
            // those cases the interfaces are scanned instead.
            if (macAddress != null && !DEFAULT_MAC_ADDRESS.equals(macAddress)) {
                return macAddress;
            }
        }
        return getMacAddress();
    }

    private static EnumConnectionState getNoNetworkState(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With no network, Wi-Fi switched off gives DISACTIVATED. Wi-Fi switched on but not
        // connected, or no Wi-Fi service at all, gives NOT_AVAILABLE.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            return EnumConnectionState.DISACTIVATED;
        }
        return EnumConnectionState.NOT_AVAILABLE;
    }

    /**
     * GET of the "SiteURL" of the configuration; the status of the answer gives the state.
     */
    private static EnumConnectionState probeServer(final Context context, boolean checkAppCodeVersion) {
        final String siteUrl = ConfigHelper.getInstance().getConfigValue(Constants.CONFIG_SITE_URL);
        // A missing SiteURL is reported as RESPONSE_404, the same state as an unreachable server,
        // after PlatformException code 43 is logged.
        if (siteUrl == null) {
            mLogger.error("No SiteURL in the configuration.", new PlatformException(43, "No SiteURL in the configuration."));
            return EnumConnectionState.RESPONSE_404;
        }
        HttpURLConnection connection = null;
        try {
            final URL url = new URL(UrlHelper.formatURL(siteUrl));
            final SiteJsonParamBean proxyBean = context instanceof EezyTraceApplication ? ((EezyTraceApplication) context).getProxyBean() : null;
            // The proxy is used only when both its address and its port are set; the port is a
            // string parsed with Integer.valueOf.
            if (proxyBean != null && proxyBean.getProxyAddress() != null && proxyBean.getProxyPort() != null) {
                final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyBean.getProxyAddress(), Integer.valueOf(proxyBean.getProxyPort())));
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            // Connecting and reading are each limited to ten seconds, so a probe can last about
            // twenty seconds before the IOException path returns RESPONSE_404.
            connection.setConnectTimeout(PROBE_TIMEOUT_MILLIS);
            connection.setReadTimeout(PROBE_TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");
            // The header is added only when the version check is asked for and the tablet has both
            // its code and its secret; a tablet that is not yet initialised still probes without
            // it.
            if (checkAppCodeVersion && context instanceof EezyTraceApplication && hasTabletCodes(context)) {
                connection.setRequestProperty("Authorization",
                        new AuthorizationProvider((EezyTraceApplication) context, new AuthorizationSignature()).getAuthorization());
            }
            // getResponseCode sends the request and reads the status; the body of the answer is
            // never read.
            return getStateFromResponseCode(connection.getResponseCode());
        } catch (IOException e) {
            // Refused connections, unknown hosts, timeouts and malformed URLs are all
            // IOExceptions, and all end as RESPONSE_404.
            mLogger.warn("No answer from the server " + siteUrl + " : " + e.getMessage());
            return EnumConnectionState.RESPONSE_404;
        } catch (PlatformException e) {
            // A PlatformException raised while the request is prepared also ends as RESPONSE_404.
            mLogger.error("Unable to probe the server " + siteUrl, e);
            return EnumConnectionState.RESPONSE_404;
        } finally {
            // The connection is released on every path, including the returns inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean hasTabletCodes(final Context context) {
        return SessionApplication.getInstance().getTabletCode(context) != null
                && SessionApplication.getInstance().getTabletSecret(context) != null;
    }

    /**
     * State given by the HTTP status of the server's answer.
     */
    public static EnumConnectionState getStateFromResponseCode(int responseCode) {
        // Only 200, 401, 404 and 426 have a state of their own; any other status, e.g. 500 or 403,
        // gives RESPONSE_OTHER_CODES.
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                return EnumConnectionState.RESPONSE_200;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return EnumConnectionState.RESPONSE_401;
            case HttpURLConnection.HTTP_NOT_FOUND:
                return EnumConnectionState.RESPONSE_404;
            case HTTP_UPGRADE_REQUIRED:
                return EnumConnectionState.UPGRADE_REQUIRED;
            default:
                return EnumConnectionState.RESPONSE_OTHER_CODES;
        }
    }
}
