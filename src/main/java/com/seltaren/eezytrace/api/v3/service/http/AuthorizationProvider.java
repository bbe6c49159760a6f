/*
 * Builds the authorization header value sent with HTTP requests. getAuthorization fills the
 * AuthorizationSignature with the session's tablet code and secret and a fresh request time. It
 * then asks the signature for its digest and writes a single string: a scheme prefix naming the
 * algorithm, followed by key=value pairs separated by semicolons. Device and app details are
 * collected along the way, and lookups that fail are logged and leave default values rather than
 * stopping the header.
 */
package com.seltaren.eezytrace.api.v3.service.http;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;

import java.lang.reflect.Method;
import java.util.GregorianCalendar;

public final class AuthorizationProvider {

    private static final Logger mLogger = Logger.getLogger(AuthorizationProvider.class);
    private static final String PREFIX_ALGORITHM = "EEZY-";
    private static final String CREDENTIALS_KEY = "Credentials";
    private static final String SIGNATURE_KEY = "Signature";
    private static final String TIMESTAMP_KEY = "Timestamp";
    private static final String ADDRESSMAC_KEY = "AdressMac";
    private static final String ANDROID_ID_KEY = "androidId";
    private static final String HARDWARE_SERIAL_NUMBER_KEY = "hardwareSerialNumber";
    private static final String DEVICE_MODEL_KEY = "deviceModel";
    private static final String DEVICE_MANUFACTURER_KEY = "deviceManufacturer";
    private static final String SDK_VERSION_KEY = "sdkVersion";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String APP_CODE_KEY = "appCode";
    private static final String SEPARATOR_KEY_VALUE = "=";
    private static final String SEPARATOR_PARAMS = ";";
    /**
     * Supplied by the caller and changed on every getAuthorization call (code, secret, time), so
     * calls sharing one instance overwrite each other's values.
     */
    private AuthorizationSignature authorizationSignature;
    protected EezyTraceApplication mApplication;

    public AuthorizationProvider(EezyTraceApplication application, AuthorizationSignature signature) {
        authorizationSignature = signature;
        mApplication = application;
    }

    @SuppressLint("HardwareIds")
	public String getAuthorization() throws PlatformException {
        // Checked first because every later step writes into or reads from the signature.
        if (authorizationSignature == null) {
            throw new PlatformException(30, "Authorization Signature must not be null.");
        }
        // Code and secret must be set before generateSignature is called below, since it reverses
        // and hashes both.
        authorizationSignature.setTabletCode(SessionApplication.getInstance().getTabletCode(mApplication));
        authorizationSignature.setTabletSecret(SessionApplication.getInstance().getTabletSecret(mApplication));
        String macAddress = NetworkHelper.getMacAddress();
        String android_id = Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        int sdkVersion = Build.VERSION.SDK_INT;
        // Defaults kept if the package lookup fails: the version stays empty and appCode stays
        // null, which StringBuilder appends as the text null.
        String appVersion = "";
        Integer appCode = null;
        try {
            PackageInfo pInfo = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0);
            appVersion = pInfo.versionName;
            appCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            mLogger.error("Name application not found.", new PlatformException(1, "standard exception"));
        }
        // Set once and then read twice, inside generateSignature and for the Timestamp field, so
        // the digest and the sent timestamp carry the same millisecond value the server can
        // recompute from.
        authorizationSignature.setTimeRequest(new GregorianCalendar().getTime());
        // Key order here is the output format, for example EEZY-HMAC-SHA2
        // Credentials=<code>;Signature=<base64>;Timestamp=<millis>;AdressMac=...;androidId=...;
        // with the remaining device and app fields appended after the serial lookup.
        StringBuilder authorisationBuilder = new StringBuilder()
                .append(PREFIX_ALGORITHM)
                .append(authorizationSignature.getRequestAlgo().getAlgo())
                .append(" ").append(CREDENTIALS_KEY).append("=")
                .append(authorizationSignature.getTabletCode())
                .append(SEPARATOR_PARAMS)
                .append(SIGNATURE_KEY).append(SEPARATOR_KEY_VALUE)
                .append(authorizationSignature.generateSignature())
                .append(SEPARATOR_PARAMS)
                .append(TIMESTAMP_KEY).append(SEPARATOR_KEY_VALUE)
                .append(authorizationSignature.getTimeRequest().getTime())
                .append(SEPARATOR_PARAMS)
                .append(ADDRESSMAC_KEY).append(SEPARATOR_KEY_VALUE).append(macAddress)
                .append(SEPARATOR_PARAMS)
                .append(ANDROID_ID_KEY).append(SEPARATOR_KEY_VALUE).append(android_id)
                .append(SEPARATOR_PARAMS)
                .append(HARDWARE_SERIAL_NUMBER_KEY).append(SEPARATOR_KEY_VALUE);

        // Serial number is read from the hidden SystemProperties class, falling back to the radio serial
        final String UNKNOWN_SERIAL = "error";
        // Stays empty if the reflective lookup throws, so the field is still written, just with no
        // value.
        String serialnumber = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);

            serialnumber = (String) (get.invoke(c, "sys.serialnumber", UNKNOWN_SERIAL));
            // The sentinel comes back when the first property has no value; only then is the
            // second property read, and if that also lacks one the sentinel text itself is sent.
            if (serialnumber.equals(UNKNOWN_SERIAL)) {
                serialnumber = (String) (get.invoke(c, "ril.serialnumber", UNKNOWN_SERIAL));
            }
        } catch (Exception e) {
            mLogger.error("Error during search serial number device", new PlatformException(1, "Error during search serial number device", e));
        }
        // Continues the same builder, so the serial value lands right after the
        // hardwareSerialNumber key written above.
        authorisationBuilder
                .append(serialnumber)
                .append(SEPARATOR_PARAMS)
                .append(DEVICE_MODEL_KEY).append(SEPARATOR_KEY_VALUE).append(Build.MODEL)
                .append(SEPARATOR_PARAMS)
                .append(DEVICE_MANUFACTURER_KEY).append(SEPARATOR_KEY_VALUE).append(Build.MANUFACTURER)
                .append(SEPARATOR_PARAMS)
                .append(SDK_VERSION_KEY).append(SEPARATOR_KEY_VALUE).append(sdkVersion)
                .append(SEPARATOR_PARAMS)
                .append(APP_VERSION_KEY).append(SEPARATOR_KEY_VALUE).append(appVersion)
                .append(SEPARATOR_PARAMS)
                .append(APP_CODE_KEY).append(SEPARATOR_KEY_VALUE).append(appCode);
        return authorisationBuilder.toString();
    }
}
