/*
 * Builds the value of an authorization header from the kiosk session, the device and the installed
 * package. getAuthorization copies the tablet code and secret from the session into the
 * EezyAuthorizationSignature, stamps the current time on it, and has it compute a signature from
 * those three values. The result joins the algorithm label, credentials, signature, timestamp, MAC
 * address, SDK level, app version name and version code into one string. The signature object is
 * changed on every call, so it holds the values of the most recent header.
 */
package com.seltaren.eezyandroidlib.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.seltaren.eezyandroidlib.EezyApplication;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.log.Logger;

import java.util.GregorianCalendar;

/**
 * Fournit un générateur pour créer une autorisation.
 * Format d'autorisation
 * <p>EEZY-{REQUEST-ALGO} Credentials={Credentials};Signature={signature};Timestamp={timestamp};AdressMac={macAddress};sdkVersion={sdkVersion};appVersion={appVersion};appCode={appCode} </p>
 */
public class EezyAuthorizationProvider {

    private final static Logger mLogger = Logger.getLogger(EezyAuthorizationProvider.class);
    /**
     * Préfix de l'algorithme.
     */
    private static final String PREFIX_ALGORITHM = "EEZY-";

    /**
     * Argument de l'autorisation.
     */
    private static final String CREDENTIALS_KEY = "Credentials";
    private static final String SEPARATOR_PARAMS = ";";
    private static final String SEPARATOR_KEY_VALUE = "=";

    private static final String SIGNATURE_KEY = "Signature";
    private static final String TIMESTAMP_KEY = "Timestamp";
    private static final String ADDRESSMAC_KEY = "AdressMac";
    private static final String SDK_VERSION_KEY = "sdkVersion";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String APP_CODE_KEY = "appCode";

    protected EezyApplication mApplication;
    private EezyAuthorizationSignature authorizationSignature;

    /**
     * Both references are kept as given; a null signature is only detected later, when
     * getAuthorization runs.
     */
    public EezyAuthorizationProvider(EezyApplication mApplication, EezyAuthorizationSignature authorizationSignature) {
        this.authorizationSignature = authorizationSignature;
        this.mApplication = mApplication;
    }

    /**
     * Each call makes a new timestamp and so a new signature, even when nothing else has changed.
     */
    public String getAuthorization() throws PlatformException {

        // Checked first, before the session is read or anything is written to the signature.
        if(authorizationSignature == null)
            throw new PlatformException(CodeException.AUTHORIZATION_SIGNATURE, "Authorization Signature must not be null.");

        // The code and secret must be set before generateSignature runs, because the signature is
        // hashed from them; the code also becomes the Credentials value.
        authorizationSignature.setTabletCode(mApplication.getSession().getTabletCode(mApplication));
        authorizationSignature.setTabletSecret(mApplication.getSession().getTabletSecret(mApplication));

        final String macAddress = mApplication.getMacAddress();
        final int sdkVersion = Build.VERSION.SDK_INT;
        String appVersion = "";
        Integer appCode = null;
        try {
            // Flag 0 asks only for the basic package data, which includes the version name and
            // code.
            final PackageInfo packageInfo = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the header is still built: appVersion stays empty and appCode
            // stays null, which StringBuilder writes as "null".
            mLogger.error("Name application not found.", new PlatformException(CodeException.STANDARD_EXCEPTION, "standard exception"));
        }

        final String algo = authorizationSignature.getRequestAlgo().getAlgo();
        final String credentials = authorizationSignature.getTabletCode();
        // The time is set before the builder runs, so the hashed time and the Timestamp field are
        // the same milliseconds value.
        authorizationSignature.setTimeRequest(new GregorianCalendar().getTime());
        // With algorithm HMAC-SHA2, code T1 and time 1000, the result starts with "EEZY-HMAC-SHA2
        // Credentials=T1;Signature=" and then contains ";Timestamp=1000;AdressMac=". Only the
        // algorithm is separated by a space; every other pair is joined by "=" and split by ";".
        return new StringBuilder()
                .append(PREFIX_ALGORITHM)
                .append(algo)
                .append(" ")
                .append(CREDENTIALS_KEY)
                .append(SEPARATOR_KEY_VALUE)
                .append(credentials)
                .append(SEPARATOR_PARAMS)
                .append(SIGNATURE_KEY)
                .append(SEPARATOR_KEY_VALUE)
                .append(authorizationSignature.generateSignature())
                .append(SEPARATOR_PARAMS)
                .append(TIMESTAMP_KEY)
                .append(SEPARATOR_KEY_VALUE)
                .append(authorizationSignature.getTimeRequest().getTime())
                .append(SEPARATOR_PARAMS)
                .append(ADDRESSMAC_KEY)
                .append(SEPARATOR_KEY_VALUE)
                .append(macAddress)
                .append(SEPARATOR_PARAMS)
                .append(SDK_VERSION_KEY)
                .append(SEPARATOR_KEY_VALUE)
                .append(sdkVersion)
                .append(SEPARATOR_PARAMS)
                .append(APP_VERSION_KEY)
                .append(SEPARATOR_KEY_VALUE)
                .append(appVersion)
                .append(SEPARATOR_PARAMS)
                .append(APP_CODE_KEY)
                .append(SEPARATOR_KEY_VALUE)
                .append(appCode)
                .toString();
    }
}
