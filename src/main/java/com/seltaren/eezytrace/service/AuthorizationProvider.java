/*
 * Builds the text of an HTTP authorization header for the tablet. Each call copies the tablet code
 * and secret from SessionApplication into the AuthorizationSignature it was given and stamps it
 * with the current time. It then asks that object for the hashed signature. Finally it joins the
 * signature with device details (MAC address, ANDROID_ID, SDK level, app version name and code) as
 * key=value pairs separated by semicolons.
 */
package com.seltaren.eezytrace.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Create an authorization String for use with HTTP Request.
 */
public final class AuthorizationProvider {

    private static final String PREFIX_ALGORITHM = "EEZY-";

    private static final String SEPARATOR_KEY_VALUE = "=";

    private static final String SEPARATOR_PARAMS = ";";

    private static final String CREDENTIALS_KEY = "Credentials";

    private static final String SIGNATURE_KEY = "Signature";

    private static final String TIMESTAMP_KEY = "Timestamp";

    private static final String ADDRESSMAC_KEY = "AdressMac";

    private static final String ANDROID_ID_KEY = "androidId";

    private static final String SDK_VERSION_KEY = "sdkVersion";

    private static final String APP_VERSION_KEY = "appVersion";

    private static final String APP_CODE_KEY = "appCode";

    private static final Logger mLogger = Logger.getLogger(AuthorizationProvider.class);

    private AuthorizationSignature authorizationSignature;

    protected EezyTraceApplication mApplication;

    public AuthorizationProvider(EezyTraceApplication application, AuthorizationSignature signature) {
        this.authorizationSignature = signature;
        this.mApplication = application;
    }

    /**
     * Generate the authorization of requests
     * <p>
     * ex:<br>
     * EEZY-HMAC-SHA2 Credentials=dgfdsfg;
     * Signature=fg654hgj456jghfdgh;Timestamp=898988988;
     * AdressMac=jhkhhkjkj;
     * androidId=5654654;
     * sdkVersion=23;
     * appVersion=1.0;
     * appCode=1
     * </p>
     *
     * @return structure header
     */
    public String getAuthorization() throws PlatformException {

        // Error code 30 signals a provider built without a signature object.
        if (authorizationSignature == null) {
            throw new PlatformException(30, "Authorization Signature must not be null.");
        }

        // Copied on every call so a change of tablet in the session is picked up;
        // generateSignature reads these fields, so this must happen before it is called.
        authorizationSignature.setTabletCode(SessionApplication.getInstance().getTabletCode(mApplication));
        authorizationSignature.setTabletSecret(SessionApplication.getInstance().getTabletSecret(mApplication));

        String adressMac = NetworkHelper.getMacAddress(mApplication);
        String androidId = Settings.Secure.getString(mApplication.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        int sdkVersion = Build.VERSION.SDK_INT;
        // Defaults kept if the package lookup fails: appVersion stays empty, and appCode stays
        // null, which StringBuilder writes as the text null.
        String appVersion = "";
        Integer appCode = null;
        try {
            PackageInfo pinfo = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0);
            appVersion = pinfo.versionName;
            appCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, and the header is still built with the defaults.
            mLogger.error("Name application not found.",new PlatformException(1, "standard exception"));
        }

        String algo = authorizationSignature.getRequestAlgo().getAlgo();
        String credentials = authorizationSignature.getTabletCode();

        Calendar calendar = new GregorianCalendar();
        Date time = calendar.getTime();
        // Set before generateSignature because the signature hashes this time, and the Timestamp
        // pair reads back the same Date, so both carry the same milliseconds.
        authorizationSignature.setTimeRequest(time);

        StringBuilder builder = new StringBuilder(PREFIX_ALGORITHM);
        // With the default algorithm the result starts with EEZY-HMAC-SHA2, a space, then
        // Credentials=, the tablet code and a semicolon; the last pair, appCode, has no trailing
        // semicolon. A PlatformException from generateSignature passes straight to the caller.
        builder.append(algo).append(" ")
                .append(CREDENTIALS_KEY).append(SEPARATOR_KEY_VALUE).append(credentials).append(SEPARATOR_PARAMS)
                .append(SIGNATURE_KEY).append(SEPARATOR_KEY_VALUE).append(authorizationSignature.generateSignature()).append(SEPARATOR_PARAMS)
                .append(TIMESTAMP_KEY).append(SEPARATOR_KEY_VALUE).append(authorizationSignature.getTimeRequest().getTime()).append(SEPARATOR_PARAMS)
                .append(ADDRESSMAC_KEY).append(SEPARATOR_KEY_VALUE).append(adressMac).append(SEPARATOR_PARAMS)
                .append(ANDROID_ID_KEY).append(SEPARATOR_KEY_VALUE).append(androidId).append(SEPARATOR_PARAMS)
                .append(SDK_VERSION_KEY).append(SEPARATOR_KEY_VALUE).append(sdkVersion).append(SEPARATOR_PARAMS)
                .append(APP_VERSION_KEY).append(SEPARATOR_KEY_VALUE).append(appVersion).append(SEPARATOR_PARAMS)
                .append(APP_CODE_KEY).append(SEPARATOR_KEY_VALUE).append(appCode);

        return builder.toString();
    }
}
